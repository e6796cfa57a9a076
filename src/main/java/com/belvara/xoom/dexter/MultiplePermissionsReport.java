package com.belvara.xoom.dexter;

import com.belvara.xoom.dexter.listener.PermissionDeniedResponse;
import com.belvara.xoom.dexter.listener.PermissionGrantedResponse;

import java.util.ArrayList;
import java.util.List;

/** The outcome of a request of several permissions. */
public final class MultiplePermissionsReport {
  private final List<PermissionGrantedResponse> granted = new ArrayList<>();
  private final List<PermissionDeniedResponse> denied = new ArrayList<>();

  MultiplePermissionsReport() {
  }

  public List<PermissionGrantedResponse> getGrantedPermissionResponses() {
    return granted;
  }

  public List<PermissionDeniedResponse> getDeniedPermissionResponses() {
    return denied;
  }

  public boolean areAllPermissionsGranted() {
    return denied.isEmpty();
  }
}
