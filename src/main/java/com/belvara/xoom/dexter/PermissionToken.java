package com.belvara.xoom.dexter;

/** Lets a rationale listener go on with, or drop, a permission request. */
public interface PermissionToken {
  void continuePermissionRequest();

  void cancelPermissionRequest();
}
