/*
 * Holds the PermissionRequest for a granted permission; from builds one out of a bare name, and
 * getPermissionName reads that name back through the wrapped request.
 */
package com.belvara.xoom.dexter.listener;

public final class PermissionGrantedResponse {

  private final PermissionRequest requestedPermission;

  public PermissionGrantedResponse(PermissionRequest requestedPermission) {
    this.requestedPermission = requestedPermission;
  }

  public static PermissionGrantedResponse from(String permissionName) {
    return new PermissionGrantedResponse(new PermissionRequest(permissionName));
  }

  public PermissionRequest getRequestedPermission() {
    return requestedPermission;
  }

  public String getPermissionName() {
    return requestedPermission.getName();
  }
}
