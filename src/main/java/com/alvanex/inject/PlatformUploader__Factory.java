/*
 * Toothpick factory that builds a PlatformUploader from a JourneyPartStore fetched out of the
 * given scope. Each annotation query returns false, so instances are neither scoped, singleton nor
 * releasable. getTargetScope returns the scope it is handed, so the store comes from that same
 * scope.
 */
package com.alvanex.inject;

import com.dalvetec.JourneyPartStore;

import toothpick.Factory;
import toothpick.Scope;

public final class PlatformUploader__Factory implements Factory<PlatformUploader> {
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @SuppressWarnings("unchecked") @Override public PlatformUploader createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    JourneyPartStore journeyStore = targetScope.getInstance(JourneyPartStore.class);
    return new PlatformUploader(journeyStore);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
