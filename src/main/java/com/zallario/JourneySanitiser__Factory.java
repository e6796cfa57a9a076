/*
 * Toothpick factory that builds a JourneySanitiser from three dependencies looked up in the
 * requesting scope.
 */
package com.zallario;

import com.app.di.Repository;
import com.dalvetec.JourneyPartStore;
import com.dalvetec.JourneyStore;

import toothpick.Factory;
import toothpick.Scope;

final public class JourneySanitiser__Factory implements Factory<JourneySanitiser> {
    @Override
    public JourneySanitiser createInstance(Scope scope) {
        // Dependencies are resolved through getTargetScope, which is the requesting scope itself,
        // so a missing binding for any of them fails creation before the constructor runs.
        Scope targetScope = getTargetScope(scope);
        Repository repo = targetScope.getInstance(Repository.class);
        JourneyStore js = targetScope.getInstance(JourneyStore.class);
        JourneyPartStore jps = targetScope.getInstance(JourneyPartStore.class);
        // Argument order must match the constructor: repository, journey store, then part store.
        return new JourneySanitiser(repo, js, jps);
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
