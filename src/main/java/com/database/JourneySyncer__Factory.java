/*
 * Toothpick factory for JourneySyncer. It resolves a Context, CorePreferences, WakeScheduler,
 * BackgroundGovernor, UploadMonitor and JourneyStore from the given scope, plus a named
 * CoroutineScope, and passes all seven to the constructor in that order.
 */
package com.database;

import android.content.Context;

import com.valtelor.governor.BackgroundGovernor;
import com.core.CorePreferences;
import com.dalvetec.JourneyStore;
import com.zallario.UploadMonitor;
import com.tormeria.WakeScheduler;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class JourneySyncer__Factory implements Factory<JourneySyncer> {
  @Override
  @SuppressWarnings("unchecked")
  public JourneySyncer createInstance(Scope scope) {

        Scope targetScope = getTargetScope(scope);
        Context context = targetScope
                .getInstance(android.content.Context.class);
        CorePreferences corePreferences = targetScope
                .getInstance(CorePreferences.class);
        WakeScheduler wakeScheduler = targetScope
                .getInstance(WakeScheduler.class);
        BackgroundGovernor backgroundGovernor = targetScope
                .getInstance(BackgroundGovernor.class);
        UploadMonitor uploadMonitor = targetScope
                .getInstance(UploadMonitor.class);
        JourneyStore journeyStore = targetScope
                .getInstance(JourneyStore.class);
        // The lookup uses the name coreBackgroundCoroutineScope, so a CoroutineScope binding
        // registered under that name must exist in the scope. An unnamed binding would not satisfy
        // it.
        CoroutineScope coroutineScope = targetScope.getInstance(kotlinx.coroutines.CoroutineScope.class, "coreBackgroundCoroutineScope");
        return new JourneySyncer(context, corePreferences, wakeScheduler, backgroundGovernor, uploadMonitor, journeyStore, coroutineScope);
  }

  /**
   * Resolves in the caller's scope. Every annotation query below returns false, so no singleton or
   * releasable handling applies to the instance created.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
