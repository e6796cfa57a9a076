/*
 * Creates a JourneyRepositoryImpl for Toothpick by pulling a prefs store, an Android Context, a
 * request executor and a named coroutine dispatcher from the given scope. All annotation flags
 * return false, so the factory declares no singleton, releasable or scope binding.
 */
package com.bridaren;

import toothpick.Factory;
import toothpick.Scope;

/**
 * {@link toothpick.Factory} for {@link com.bridaren.JourneyRepositoryImpl}.
 */
@SuppressWarnings("unused")
public final class JourneyRepositoryImpl__Factory implements Factory<JourneyRepositoryImpl> {
  @Override
  public com.bridaren.JourneyRepositoryImpl createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    com.dralafen.PrefsStore it = scope1.getInstance(com.dralafen.PrefsStore.class);
    android.content.Context it1 = scope1.getInstance(android.content.Context.class);
    com.dralafen.RequestExecutor it2 = scope1.getInstance(com.dralafen.RequestExecutor.class);
    // The dispatcher is looked up under the name qualifier, so only a CoroutineDispatcher bound
    // with that exact name satisfies this lookup.
    kotlinx.coroutines.CoroutineDispatcher it3 = scope1.getInstance(kotlinx.coroutines.CoroutineDispatcher.class, "RepoIoDispatcher");
    // Argument order must match the constructor: prefs store, context, request executor,
    // dispatcher.
    com.bridaren.JourneyRepositoryImpl journeyrepositoryimpl = new com.bridaren.JourneyRepositoryImpl(it ,it1 ,it2 ,it3);
    return journeyrepositoryimpl;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Dependencies are resolved directly in the scope passed in.
    return scope;
  }
}
