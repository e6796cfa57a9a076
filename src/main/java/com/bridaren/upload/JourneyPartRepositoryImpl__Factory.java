/*
 * Builds JourneyPartRepositoryImpl instances for the Toothpick injector. It resolves a
 * RepositoryDb and a RequestExecutor from the scope it is given and passes them to the
 * constructor.
 */
package com.bridaren.upload;

import com.dralafen.RequestExecutor;
import com.drarorio.repository.internal.RepositoryDb;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class JourneyPartRepositoryImpl__Factory implements Factory<JourneyPartRepositoryImpl> {
  @Override
  public JourneyPartRepositoryImpl createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so both dependencies come from whichever scope
    // asked for the instance.
    Scope toothpick_Scope = getTargetScope(scope);
    RepositoryDb repositoryDb = toothpick_Scope.getInstance(RepositoryDb.class);
    RequestExecutor requestExecutor = toothpick_Scope.getInstance(RequestExecutor.class);
    return new JourneyPartRepositoryImpl(repositoryDb, requestExecutor);
  }

  // Every annotation check returns false, so the injector does not bind the class to a scope or
  // cache it as a singleton.
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
