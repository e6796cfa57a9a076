/*
 * Toothpick member injector that fills TelematicsCore's journeySyncer, timeOffset, syncManager
 * (resolved as Syncer) and uploadMonitor from the given scope, so these fields must be visible
 * within this package.
 */
package com.drarorio.core;

import com.callanix.TimeOffset;
import com.database.JourneySyncer;
import com.caltanix.Syncer;
import com.zallario.UploadMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TelematicsCore__MemberInjector implements MemberInjector<TelematicsCore> {
  @Override public void inject(TelematicsCore target, Scope scope) {
    target.journeySyncer = scope.getInstance(JourneySyncer.class);
    target.timeOffset = scope.getInstance(TimeOffset.class);
    target.syncManager = scope.getInstance(Syncer.class);
    target.uploadMonitor = scope.getInstance(UploadMonitor.class);
  }
}
