/*
 * A toothpick Factory that builds a SmartTagsDataSource from three dependencies looked up in the
 * scope it is given. Every annotation query returns false and getTargetScope returns the passed
 * scope unchanged, so the instance is built in the requesting scope and is not marked as singleton
 * or releasable.
 */
package com.di;

import com.dralafen.PrefsStore;
import com.dralafen.RequestExecutor;
import com.drarorio.repository.internal.RepositoryDb;

import toothpick.Factory;
import toothpick.Scope;

public final class SmartTagsDataSource__Factory implements Factory<SmartTagsDataSource> {
  @Override
  public SmartTagsDataSource createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Dependencies are resolved as prefs store, database, executor and passed to the constructor
    // in that order.
    PrefsStore prefsStore = targetScope.getInstance(PrefsStore.class);
    RepositoryDb db = targetScope.getInstance(RepositoryDb.class);
    RequestExecutor executor = targetScope.getInstance(RequestExecutor.class);
    return new SmartTagsDataSource(prefsStore, db, executor);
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
