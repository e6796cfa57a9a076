package com.drarorio.sdk.internal;

import com.dalvetec.ConfigSource;

import kotlinx.coroutines.CoroutineScope;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Toothpick member injector of ServiceConfigHelper: its configuration source and the repository's coroutine scope. */
public final class ServiceConfigHelper__MemberInjector implements MemberInjector<ServiceConfigHelper> {
    @Override public void inject(ServiceConfigHelper target, Scope scope) {
        target.repo = scope.getInstance(ConfigSource.class);
        target.repoCoroutineScope = scope.getInstance(CoroutineScope.class, "RepoCoroutineScope");
    }
}
