package com.belvara.xoom.dexter.listener;

/** A denied permission, and whether the user asked never to be asked again. */
public final class PermissionDeniedResponse {
  private final PermissionRequest requestedPermission;
  private final boolean permanentlyDenied;

  public PermissionDeniedResponse(PermissionRequest requestedPermission, boolean permanentlyDenied) {
    this.requestedPermission = requestedPermission;
    this.permanentlyDenied = permanentlyDenied;
  }

  public static PermissionDeniedResponse from(String permissionName, boolean permanentlyDenied) {
    return new PermissionDeniedResponse(new PermissionRequest(permissionName), permanentlyDenied);
  }

  public String getPermissionName() {
    return requestedPermission.getName();
  }

  public boolean isPermanentlyDenied() {
    return permanentlyDenied;
  }
}
