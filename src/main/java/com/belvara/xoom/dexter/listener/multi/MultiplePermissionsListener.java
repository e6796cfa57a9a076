/*
 * Callback pair for a multi-permission request: one receives the outcome report, the other the
 * permissions needing a rationale plus a token for going on with the request.
 */
package com.belvara.xoom.dexter.listener.multi;

import com.belvara.xoom.dexter.MultiplePermissionsReport;
import com.belvara.xoom.dexter.PermissionToken;
import com.belvara.xoom.dexter.listener.PermissionRequest;

import java.util.List;

public interface MultiplePermissionsListener {

  void onPermissionsChecked(MultiplePermissionsReport report);

  void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token);
}
