/*
 * Toothpick injector for PositionWatcher that fills its wakeupScheduler field with the
 * WakeScheduler the given scope provides.
 */
package com.alvobex;

import com.tormeria.WakeScheduler;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Injects dependencies into {@link PositionWatcher}'s members. */
public final class PositionWatcher__MemberInjector implements MemberInjector<PositionWatcher> {
  @Override public void inject(PositionWatcher target, Scope scope) {
    target.wakeupScheduler = scope.getInstance(WakeScheduler.class);
  }
}
