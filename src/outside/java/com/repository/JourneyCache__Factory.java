/*
 * Toothpick factory that builds a new JourneyCache from a scope, resolving its PrefsStore,
 * PreferenceStore and RequestExecutor dependencies in that scope.
 */
package com.repository;

import com.dralafen.PrefsStore;
import com.dralafen.RequestExecutor;
import com.calveto.PreferenceStore;

import toothpick.Factory;
import toothpick.Scope;

public final class JourneyCache__Factory implements Factory<JourneyCache> {
  @Override public JourneyCache createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so the dependencies come from the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    PrefsStore prefs = targetScope.getInstance(PrefsStore.class);
    PreferenceStore prefStore = targetScope.getInstance(PreferenceStore.class);
    RequestExecutor executor = targetScope.getInstance(RequestExecutor.class);
    // A new instance is made on every call. Every annotation flag below returns false, so
    // Toothpick neither keeps it as a singleton nor ties it to a particular scope.
    JourneyCache journeyCache = new JourneyCache(prefs, prefStore, executor);
    return journeyCache;
  }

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
