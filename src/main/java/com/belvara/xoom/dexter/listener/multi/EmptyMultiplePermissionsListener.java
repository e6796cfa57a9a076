/*
 * No-op MultiplePermissionsListener: both callbacks ignore their arguments, so the token given to
 * the rationale callback is neither continued nor cancelled.
 */
package com.belvara.xoom.dexter.listener.multi;

import com.belvara.xoom.dexter.MultiplePermissionsReport;
import com.belvara.xoom.dexter.PermissionToken;
import com.belvara.xoom.dexter.listener.PermissionRequest;

import java.util.List;

/**
 * Not final, so a subclass can override just the callback it needs and inherit the empty other
 * one.
 */
public class EmptyMultiplePermissionsListener implements MultiplePermissionsListener {

  public EmptyMultiplePermissionsListener() {
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionsChecked(MultiplePermissionsReport report) {
    // Empty on purpose
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
    // Empty on purpose
  }
}
