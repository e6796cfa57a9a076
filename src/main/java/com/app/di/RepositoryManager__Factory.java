/*
 * Toothpick factory that builds a RepositoryManager with a no-argument constructor and never reads
 * the scope it is given. Every annotation flag returns false, so this factory does not mark the
 * instance as scoped or singleton, and each createInstance call returns a new object.
 */
package com.app.di;

import toothpick.Factory;
import toothpick.Scope;

public final class RepositoryManager__Factory implements Factory<RepositoryManager> {

    @Override
    public RepositoryManager createInstance(Scope scope) {
      return new RepositoryManager();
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
