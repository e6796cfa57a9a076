/*
 * Builds ScoreDetailsRepository instances for Toothpick: createInstance resolves PrefsStore,
 * PreferenceStore and RequestExecutor from the given scope by class and passes them to the
 * constructor in that order. Every annotation query returns false, so this factory ties the
 * repository to no scope and makes no singleton.
 */
package com.beltetro;

import com.dralafen.PrefsStore;
import com.dralafen.RequestExecutor;
import com.calveto.PreferenceStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ScoreDetailsRepository__Factory implements Factory<ScoreDetailsRepository> {
  @Override
  public ScoreDetailsRepository createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so all three lookups use the caller's scope.
    scope = getTargetScope(scope);
    PrefsStore prefsStore = scope.getInstance(PrefsStore.class);
    PreferenceStore preferenceStore = scope.getInstance(PreferenceStore.class);
    RequestExecutor requestExecutor = scope.getInstance(RequestExecutor.class);
    return new ScoreDetailsRepository(prefsStore, preferenceStore, requestExecutor);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
