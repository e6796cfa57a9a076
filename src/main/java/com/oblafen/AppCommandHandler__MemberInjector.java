/*
 * Toothpick member injector that sets AppCommandHandler's repo field to the scope's ConfigSource
 * and its repoCoroutineScope field to the CoroutineScope bound under the name
 * "RepoCoroutineScope".
 */
package com.oblafen;

import com.dalvetec.ConfigSource;

import kotlinx.coroutines.CoroutineScope;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AppCommandHandler__MemberInjector implements MemberInjector<AppCommandHandler> {
    @Override public void inject(AppCommandHandler target, Scope scope) {
        target.repo = scope.getInstance(ConfigSource.class);
        target.repoCoroutineScope = scope.getInstance(CoroutineScope.class, "RepoCoroutineScope");
    }
}
