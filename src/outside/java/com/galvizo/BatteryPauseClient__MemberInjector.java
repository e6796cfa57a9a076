/*
 * Sets the batteryPauseTracker field of a BatteryPauseClient to the BatteryPauseTracker found in
 * the given Toothpick scope.
 */
package com.galvizo;

import com.dalvetec.BatteryPauseTracker;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BatteryPauseClient__MemberInjector implements MemberInjector<BatteryPauseClient> {
  @Override
  public void inject(BatteryPauseClient target, Scope scope) {
    target.batteryPauseTracker = scope.getInstance(BatteryPauseTracker.class);
  }
}
