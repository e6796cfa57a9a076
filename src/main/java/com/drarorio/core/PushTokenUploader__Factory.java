/*
 * Toothpick factory that builds a new PushTokenUploader on each createInstance call, first
 * resolving CoreApiProvider and then WakeScheduler from the target scope. Every has-annotation
 * method returns false, so the factory marks no scope, singleton or releasable behaviour.
 */
package com.drarorio.core;

import com.di2.CoreApiProvider;
import com.tormeria.WakeScheduler;

import toothpick.Factory;
import toothpick.Scope;

public final class PushTokenUploader__Factory implements Factory<PushTokenUploader> {
  @Override
  public PushTokenUploader createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CoreApiProvider coreApiProvider = targetScope.getInstance(CoreApiProvider.class);
    WakeScheduler wakeScheduler = targetScope.getInstance(WakeScheduler.class);
    return new PushTokenUploader(coreApiProvider,wakeScheduler);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * The target scope is the scope passed in, so dependencies resolve from whichever scope
   * requested the uploader.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
