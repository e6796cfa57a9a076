package com.belvara.xoom.dexter.listener;

/** One requested permission, by its name. */
public final class PermissionRequest {
  private final String name;

  public PermissionRequest(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
