/*
 * Fills a JourneyListenerHolder's journeyListener field with the JourneyManager instance that the
 * given Toothpick scope supplies.
 */
package com.bridaren.logging;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated. Do not modify.
public final class JourneyListenerHolder__MemberInjector implements MemberInjector<JourneyListenerHolder> {
  @Override
  public void inject(JourneyListenerHolder target, Scope scope) {
    target.journeyListener = scope.getInstance(JourneyManager.class);
  }
}
