/*
 * Creates a JourneyRepository for Toothpick from four dependencies resolved in the given scope,
 * one of them a JourneyListSyncHandler. Every annotation query returns false, so the factory marks
 * the repository as neither singleton, releasable nor scoped.
 */
package com.bridaren;

import toothpick.Factory;
import toothpick.Scope;

/**
 * {@link toothpick.Factory} for {@link com.bridaren.JourneyRepository}.
 */
@SuppressWarnings("unused")
public final class JourneyRepository__Factory implements Factory<JourneyRepository> {
  @Override
  public com.bridaren.JourneyRepository createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    com.drarorio.repository.internal.RepositoryDb it = scope1.getInstance(com.drarorio.repository.internal.RepositoryDb.class);
    com.dralafen.RequestExecutor it1 = scope1.getInstance(com.dralafen.RequestExecutor.class);
    com.dalvetec.BatteryPauseTracker it2 = scope1.getInstance(com.dalvetec.BatteryPauseTracker.class);
    // The sync handler is itself built through the scope, and it also resolves RepositoryDb and
    // RequestExecutor from that same scope.
    com.bridaren.JourneyListSyncHandler it3 = scope1.getInstance(com.bridaren.JourneyListSyncHandler.class);
    // Argument order follows the constructor: database, request executor, battery pause tracker,
    // sync handler.
    com.bridaren.JourneyRepository journeyrepository = new com.bridaren.JourneyRepository(it ,it1 ,it2 ,it3);
    return journeyrepository;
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

  @Override
  public Scope getTargetScope(Scope scope) {
    // No target scope change; lookups stay in the caller's scope.
    return scope;
  }
}
