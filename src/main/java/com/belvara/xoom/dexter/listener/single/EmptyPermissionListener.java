package com.belvara.xoom.dexter.listener.single;

import com.belvara.xoom.dexter.PermissionToken;
import com.belvara.xoom.dexter.listener.PermissionDeniedResponse;
import com.belvara.xoom.dexter.listener.PermissionGrantedResponse;
import com.belvara.xoom.dexter.listener.PermissionRequest;

/**
 * Empty implementation of {@link PermissionListener}
 *
 * @see PermissionListener
 */
public class EmptyPermissionListener implements PermissionListener {

  /** {@inheritDoc} */
  @Override
  public void onPermissionGranted(PermissionGrantedResponse response) {
    // Empty on purpose
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    // Empty on purpose
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
    // Empty on purpose
  }
}
