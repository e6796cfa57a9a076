/*
 * Builds a JourneyListSyncHandler for Toothpick by resolving its four dependencies from the scope
 * it is handed and passing them to the constructor. Every annotation query returns false, so the
 * factory marks the handler as neither singleton, releasable nor scoped.
 */
package com.bridaren;

import toothpick.Factory;
import toothpick.Scope;

/**
 * {@link toothpick.Factory} for {@link com.bridaren.JourneyListSyncHandler}.
 */
@SuppressWarnings("unused")
public final class JourneyListSyncHandler__Factory implements Factory<JourneyListSyncHandler> {
  @Override
  public com.bridaren.JourneyListSyncHandler createInstance(Scope scope) {
    // getTargetScope returns the given scope unchanged, so every dependency is looked up in the
    // caller's scope.
    Scope scope1 = getTargetScope(scope);
    com.drarorio.repository.internal.RepositoryDb it = scope1.getInstance(com.drarorio.repository.internal.RepositoryDb.class);
    com.dralafen.RequestExecutor it1 = scope1.getInstance(com.dralafen.RequestExecutor.class);
    com.dalvetec.JourneyEventSource it2 = scope1.getInstance(com.dalvetec.JourneyEventSource.class);
    com.calveto.PreferenceStore it3 = scope1.getInstance(com.calveto.PreferenceStore.class);
    // Arguments must follow the constructor's parameter order: repository database, request
    // executor, event source, preference store.
    com.bridaren.JourneyListSyncHandler journeylistsynchandler = new com.bridaren.JourneyListSyncHandler(it ,it1 ,it2 ,it3);
    return journeylistsynchandler;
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
    // Returning the same scope means the handler is not moved to a different scope.
    return scope;
  }
}
