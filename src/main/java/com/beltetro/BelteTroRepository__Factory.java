/*
 * Builds BelteTroRepository instances for Toothpick: createInstance resolves PrefsStore,
 * RepositoryDb and RequestExecutor from the given scope by class and passes them to the
 * constructor in that order. Every annotation query returns false, so this factory ties the
 * repository to no scope and makes no singleton.
 */
package com.beltetro;

import com.dralafen.PrefsStore;
import com.dralafen.RequestExecutor;
import com.drarorio.repository.internal.RepositoryDb;

import toothpick.Factory;
import toothpick.Scope;

public final class BelteTroRepository__Factory implements Factory<BelteTroRepository> {
  @Override
  public BelteTroRepository createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the dependencies come from the caller's
    // scope.
    scope = getTargetScope(scope);
    PrefsStore prefsStore = scope.getInstance(PrefsStore.class);
    RepositoryDb repositoryDb = scope.getInstance(RepositoryDb.class);
    RequestExecutor requestExecutor = scope.getInstance(RequestExecutor.class);
    return new BelteTroRepository(prefsStore, repositoryDb, requestExecutor);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
