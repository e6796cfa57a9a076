/*
 * Toothpick factory that creates a JourneyDetector through its no-argument injectable constructor,
 * taking nothing from the scope. Every annotation query returns false, so each createInstance call
 * yields a new instance.
 */
package com.bridaren.activity;

import toothpick.Factory;
import toothpick.Scope;

public final class JourneyDetector__Factory implements Factory<JourneyDetector> {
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

  @SuppressWarnings("unchecked") @Override public JourneyDetector createInstance(Scope scope) {
    return new JourneyDetector();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
