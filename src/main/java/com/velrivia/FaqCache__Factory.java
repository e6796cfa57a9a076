/*
 * Toothpick factory that builds a FaqCache by fetching a PrefsStore, a RepositoryDb and a
 * RequestExecutor from the target scope and passing them to the constructor in that order.
 * getTargetScope returns the given scope unchanged, so the lookups use exactly that scope. All
 * annotation flags return false, so this factory does not cache the instance, and each
 * createInstance call builds a new FaqCache.
 */
package com.velrivia;

import com.dralafen.PrefsStore;
import com.dralafen.RequestExecutor;
import com.drarorio.repository.internal.RepositoryDb;

import toothpick.Factory;
import toothpick.Scope;

public final class FaqCache__Factory implements Factory<FaqCache> {

  @Override
  public FaqCache createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    Object param0 = currentScope.getInstance(PrefsStore.class);
    Object param1 = currentScope.getInstance(RepositoryDb.class);
    Object param2 = currentScope.getInstance(RequestExecutor.class);
    // The casts match the classes requested just above. Changing a requested class without
    // changing its cast would fail at runtime with a ClassCastException.
    return new FaqCache(
        (PrefsStore) param0,
        (RepositoryDb) param1,
        (RequestExecutor) param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}
