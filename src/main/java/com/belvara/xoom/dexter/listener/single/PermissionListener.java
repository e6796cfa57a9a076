package com.belvara.xoom.dexter.listener.single;

import com.belvara.xoom.dexter.PermissionToken;
import com.belvara.xoom.dexter.listener.PermissionDeniedResponse;
import com.belvara.xoom.dexter.listener.PermissionGrantedResponse;
import com.belvara.xoom.dexter.listener.PermissionRequest;

/**
 * Callback notified of the result of a single permission request
 *
 * @see PermissionRequest
 */
public interface PermissionListener {

  /**
   * Called when a permission request has been granted by the user
   *
   * @param response A response containing the permission name
   */
  void onPermissionGranted(PermissionGrantedResponse response);

  /**
   * Called when a permission request has been denied by the user
   *
   * @param response A response containing the permission name
   */
  void onPermissionDenied(PermissionDeniedResponse response);

  /**
   * Called when the user should be told why the permission is needed
   *
   * @param request The requested permission
   * @param token A token for continuing/cancelling the permission request
   */
  void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token);
}
