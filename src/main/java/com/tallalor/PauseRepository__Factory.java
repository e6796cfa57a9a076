/*
 * Builds PauseRepository instances for the toothpick injector. It fetches a RepositoryDb and a
 * RequestExecutor from the given scope and passes them to the constructor. getTargetScope returns
 * the caller's scope unchanged, and every annotation query answers false, so no singleton,
 * releasable or scope annotation applies to this type.
 */
package com.tallalor;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory to create {@link PauseRepository} objects.
 */
public final class PauseRepository__Factory implements Factory<com.tallalor.PauseRepository> {
  @Override
  public PauseRepository createInstance(Scope scope) {
    // Dependencies are looked up in the target scope, which here is the same scope that was passed
    // in.
    Scope targetScope = getTargetScope(scope);
    com.drarorio.repository.internal.RepositoryDb repositoryDB = (com.drarorio.repository.internal.RepositoryDb) targetScope.getInstance(com.drarorio.repository.internal.RepositoryDb.class);
    com.dralafen.RequestExecutor requestExecutor = (com.dralafen.RequestExecutor) targetScope.getInstance(com.dralafen.RequestExecutor.class);
    // The arguments are passed in the constructor's order: the database first, then the executor.
    return new com.tallalor.PauseRepository(repositoryDB, requestExecutor);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
