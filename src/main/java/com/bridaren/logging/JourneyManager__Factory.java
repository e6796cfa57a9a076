/*
 * Builds a JourneyManager for the Toothpick injector by taking a JourneyStore, a JourneyPartStore
 * and the CoroutineScope bound under the name "coreBackgroundCoroutineScope" from the requesting
 * scope and passing them to the constructor. Every annotation query answers false, so the injector
 * is told there is no scope, singleton or releasable binding for this type.
 */
package com.bridaren.logging;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class JourneyManager__Factory implements Factory<com.bridaren.logging.JourneyManager> {
  @Override public com.bridaren.logging.JourneyManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.dalvetec.JourneyStore journeyStore = targetScope.getInstance(com.dalvetec.JourneyStore.class);
    com.dalvetec.JourneyPartStore journeyPartStore = targetScope.getInstance(com.dalvetec.JourneyPartStore.class);
    // The named lookup only matches a CoroutineScope bound under exactly this name; an unnamed
    // CoroutineScope binding is not used here.
    kotlinx.coroutines.CoroutineScope coreBackgroundCoroutineScope = targetScope.getInstance(kotlinx.coroutines.CoroutineScope.class, "coreBackgroundCoroutineScope");
    return new com.bridaren.logging.JourneyManager(journeyStore, journeyPartStore, coreBackgroundCoroutineScope);
  }

  /**
   * Dependencies are resolved in the scope the request came from, with no move to a parent or
   * annotated scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

}
