/*
 * Fills a PauseManager's battery pause tracker and its coroutine scope from the given scope. The
 * scope is the binding named "coreBackgroundCoroutineScope".
 */
package com.norrivan;

import com.dalvetec.BatteryPauseTracker;

import kotlinx.coroutines.CoroutineScope;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PauseManager__MemberInjector implements MemberInjector<PauseManager> {
  @Override public void inject(PauseManager target, Scope scope) {
    target.pauseRepo = scope.getInstance(BatteryPauseTracker.class);
    target.coroutineScope = scope.getInstance(CoroutineScope.class, "coreBackgroundCoroutineScope");
  }
}
