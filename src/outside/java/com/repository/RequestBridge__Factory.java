/*
 * Toothpick factory that creates a RequestBridge around the RequestExecutor found in the given
 * scope.
 */
package com.repository;

import com.dralafen.RequestExecutor;

import toothpick.Factory;
import toothpick.Scope;

public final class RequestBridge__Factory implements Factory<RequestBridge> {
  @Override public RequestBridge createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RequestExecutor currentRequestExecutor = targetScope.getInstance(RequestExecutor.class);
    // Each call builds a new RequestBridge, since every annotation flag returns false and no scope
    // or singleton handling applies.
    RequestBridge requestBridge = new RequestBridge(currentRequestExecutor);
    return requestBridge;
  }

  /**
   * Uses the scope it is handed, without moving to a parent or annotated scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
