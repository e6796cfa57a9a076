/*
 * Builds a DatabaseScoreStore for Toothpick: createInstance looks up the RepositoryDb in the scope
 * it is given and passes it to the constructor. The target scope is the caller's own scope, and
 * every annotation flag returns false, so no singleton, scope or releasable handling applies.
 */
package com.beltetro;

import com.drarorio.repository.internal.RepositoryDb;

import toothpick.Factory;
import toothpick.Scope;

public final class DatabaseScoreStore__Factory implements Factory<com.beltetro.DatabaseScoreStore> {
  @Override
  public com.beltetro.DatabaseScoreStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RepositoryDb repo = targetScope.getInstance(com.drarorio.repository.internal.RepositoryDb.class);
    return new com.beltetro.DatabaseScoreStore(repo);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
      return false;
  }

  @Override public boolean hasScopeAnnotation() {
      return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
      return false;
  }

  @Override public boolean hasSingletonAnnotation() {
      return false;
  }
}
