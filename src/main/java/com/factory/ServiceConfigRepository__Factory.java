/*
 * Builds a ServiceConfigRepository for Toothpick by fetching a PrefsStore, a PreferenceStore and a
 * RequestExecutor from the scope it is given and passing them to the constructor in that order.
 * The target scope is the caller's own, and all annotation flags are false, so no singleton, scope
 * or releasable handling applies.
 */
package com.factory;

import com.dralafen.PrefsStore;
import com.dralafen.RequestExecutor;
import com.calveto.PreferenceStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ServiceConfigRepository__Factory implements Factory<com.factory.ServiceConfigRepository> {
  @Override
  public com.factory.ServiceConfigRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PrefsStore prefsStore = targetScope.getInstance(com.dralafen.PrefsStore.class);
    PreferenceStore preferences = targetScope.getInstance(com.calveto.PreferenceStore.class);
    RequestExecutor requestExecutor = targetScope.getInstance(com.dralafen.RequestExecutor.class);
    return new com.factory.ServiceConfigRepository(prefsStore,preferences,requestExecutor);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
      return false;
  }

  @Override public boolean hasScopeAnnotation() {
      return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
      return false;
  }

  @Override public boolean hasSingletonAnnotation() {
      return false;
  }
}
