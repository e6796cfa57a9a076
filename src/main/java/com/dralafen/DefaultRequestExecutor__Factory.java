package com.dralafen;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for creating {@link DefaultRequestExecutor} instances.
 * <p>
 * This is intended for internal use by {@link toothpick.Toothpick}. Do not use this class
 * directly.
 */
@SuppressWarnings({
    "unused",
    "unchecked",
    "deprecation"
})
public final class DefaultRequestExecutor__Factory implements Factory<DefaultRequestExecutor> {
  // Builds a new DefaultRequestExecutor on every call. With no scope, singleton or releasable
  // annotation, each injection gets its own instance, bound in the requesting scope.
  @Override
  public DefaultRequestExecutor createInstance(Scope scope) {
    com.dralafen.DefaultRequestExecutor target__ = new com.dralafen.DefaultRequestExecutor();
    return target__;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
