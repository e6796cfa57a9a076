package com.drarorio.core;

import com.di2.CoreApiProvider;
import com.tormeria.WakeScheduler;

import toothpick.Factory;
import toothpick.Scope;

public final class PushTokenUploader__Factory implements Factory<PushTokenUploader> {
  @Override
  public PushTokenUploader createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so both dependencies come from the caller's
    // scope.
    Scope scope1 = getTargetScope(scope);
    CoreApiProvider coreApiProvider = scope1.getInstance(CoreApiProvider.class);
    WakeScheduler wakeScheduler = scope1.getInstance(WakeScheduler.class);
    PushTokenUploader pushTokenUploader = new PushTokenUploader(coreApiProvider,wakeScheduler);
    
    return pushTokenUploader;
  }

  /**
   * All annotation flags are false, so no singleton, releasable or scope annotation is reported.
   */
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
