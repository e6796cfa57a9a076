/*
 * Toothpick factory that builds a JourneyListSyncer. It pulls a JourneyStore and CorePreferences
 * from the scope it is given and passes them to the constructor.
 */
package com.database;

import com.core.CorePreferences;
import com.dalvetec.JourneyStore;

import toothpick.Factory;
import toothpick.Scope;

public final class JourneyListSyncer__Factory implements Factory<JourneyListSyncer> {
  @Override
  @SuppressWarnings("unchecked")
  public JourneyListSyncer createInstance(Scope scope) {

        Scope targetScope = getTargetScope(scope);
        JourneyStore journeyStore = targetScope
                .getInstance(JourneyStore.class);
        CorePreferences corePreferences = targetScope
                .getInstance(CorePreferences.class);
        return new JourneyListSyncer(journeyStore, corePreferences);
  }

  /**
   * Dependencies resolve in the caller's own scope. All five annotation queries return false, so
   * neither singleton nor releasable handling applies to the result.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
