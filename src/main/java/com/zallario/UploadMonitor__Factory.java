/*
 * Toothpick factory that assembles an UploadMonitor from eight dependencies resolved in the
 * requesting scope, creating a new instance per call since no singleton flag is set.
 */
package com.zallario;

import android.content.Context;

import com.valtelor.governor.BackgroundGovernor;
import com.core.CorePreferences;
import com.dalvetec.JourneyPartStore;
import com.dalvetec.JourneyStore;
import com.tormeria.WakeScheduler;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

final public class UploadMonitor__Factory implements Factory<UploadMonitor> {
    @Override
    public UploadMonitor createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        WakeScheduler ws = targetScope.getInstance(WakeScheduler.class);
        Context ctx = targetScope.getInstance(Context.class);
        BackgroundGovernor bg = targetScope.getInstance(BackgroundGovernor.class);
        CorePreferences prefs = targetScope.getInstance(CorePreferences.class);
        // The sanitiser is not built here directly; whatever binding the scope holds for
        // JourneySanitiser supplies it.
        JourneySanitiser sanitiser = targetScope.getInstance(JourneySanitiser.class);
        JourneyStore js = targetScope.getInstance(JourneyStore.class);
        JourneyPartStore jps = targetScope.getInstance(JourneyPartStore.class);
        // The coroutine scope is looked up by the name "coreBackgroundCoroutineScope"; an unnamed
        // CoroutineScope binding would not satisfy this lookup.
        CoroutineScope scope1 = targetScope.getInstance(CoroutineScope.class, "coreBackgroundCoroutineScope");
        // Arguments are positional and must follow the constructor's order, from wake scheduler
        // through coroutine scope.
        return new UploadMonitor(ws, ctx, bg, prefs, sanitiser, js, jps, scope1);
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
