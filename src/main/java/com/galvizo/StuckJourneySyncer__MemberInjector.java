/*
 * Fills the journeys and details fields of a StuckJourneySyncer with the JourneyStore and
 * JourneyEventSource found in the given scope.
 */
package com.galvizo;

import com.dalvetec.JourneyEventSource;
import com.dalvetec.JourneyStore;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class StuckJourneySyncer__MemberInjector implements MemberInjector<StuckJourneySyncer> {
  @Override
  public void inject(StuckJourneySyncer target, Scope scope) {
    target.journeys = scope.getInstance(JourneyStore.class);
    target.details = scope.getInstance(JourneyEventSource.class);
  }
}
