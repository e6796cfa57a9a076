/*
 * Toothpick factory that constructs a new PushManager with no injected dependencies each time it
 * is asked.
 */
package com.melvirex;

import toothpick.Factory;
import toothpick.Scope;

final public class PushManager__Factory implements Factory<PushManager> {
    @Override
    public PushManager createInstance(Scope scope) {
        return new PushManager();
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The requesting scope is used as is; nothing redirects creation elsewhere.
        return scope;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        // These false flags tell Toothpick not to cache the instance as a singleton or treat it as
        // releasable.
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
