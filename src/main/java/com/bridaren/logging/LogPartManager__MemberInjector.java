package com.bridaren.logging;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated. Do not modify.
public final class LogPartManager__MemberInjector implements MemberInjector<LogPartManager> {
  /**
   * Fills journeyListener from the scope when LogPartManager is injected.
   */
  @Override
  public void inject(LogPartManager target, Scope scope) {
    target.journeyListener = scope.getInstance(JourneyManager.class);
  }
}
