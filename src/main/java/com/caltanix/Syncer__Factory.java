/*
 * Builds Syncer instances for Toothpick from the application Context, a CoroutineScope bound under
 * the name coreBackgroundCoroutineScope and a WakeScheduler, all looked up in the caller's scope.
 * The factory reports no scope, singleton or releasable annotation.
 */
package com.caltanix;

import android.content.Context;

import com.tormeria.WakeScheduler;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class Syncer__Factory implements Factory<Syncer> {
  @Override
  public Syncer createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Context appContext = scope.getInstance(Context.class);
    // Looked up by name, so only a CoroutineScope bound with exactly this name is injected; an
    // unnamed binding is not used.
    CoroutineScope coreBackgroundCoroutineScope = scope.getInstance(CoroutineScope.class, "coreBackgroundCoroutineScope");
    WakeScheduler wakeScheduler = scope.getInstance(WakeScheduler.class);
    return new Syncer(appContext, coreBackgroundCoroutineScope, wakeScheduler);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
