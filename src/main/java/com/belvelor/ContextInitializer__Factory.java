/*
 * Toothpick factory that builds a ContextInitializer through its no-argument constructor, drawing
 * nothing from the scope.
 */
package com.belvelor;

import toothpick.Factory;
import toothpick.Scope;

final public class ContextInitializer__Factory implements Factory<ContextInitializer> {
    @Override
    public ContextInitializer createInstance(Scope scope) {
        return new ContextInitializer();
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The requesting scope is returned unchanged, so creation happens wherever the lookup was
        // made.
        return scope;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        // With every flag false, Toothpick treats the class as unscoped and builds a fresh
        // instance on each request.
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
