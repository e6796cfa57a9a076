/*
 * Receives the result of the pre-logout sync for a Main2Activity. On success it logs out and
 * clears local user data; on failure it shows an API error. In both cases it resets
 * default_language, unregisters itself and dismisses the progress dialog.
 */
package com.belvara.otocare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.xoom.Interfaces;

// Handles the result of the sync that runs before logout
class LogoutSyncReceiver extends BroadcastReceiver {
  final Main2Activity activity;
  final Interfaces.ProgDialog progressDialog;

  LogoutSyncReceiver(Main2Activity activity, Interfaces.ProgDialog progressDialog) {
    this.activity = activity;
    this.progressDialog = progressDialog;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts with any other action are ignored, and the receiver stays registered.
    if ("com.belvara.otocare.SYNC_ON_LOGOUT".equals(intent.getAction())) {
      if (intent.getBooleanExtra("result_code", false)) {
        this.activity.doLogout();
        Util.cleanUpUserData(this.activity.context(), this.activity.db());
      } else {
        this.activity.msg().msgParams(this.activity.res().getString(R.string.error_api)).runOnUI().show();
      } 
      Util.saveParameter(this.activity.db(), "default_language", "id");
      // Unregistering here makes the receiver handle one sync result only.
      LocalBroadcastManager.getInstance(this.activity.context()).unregisterReceiver(this);
      // The dismiss is posted through OnUI so the dialog is closed on the UI thread.
      this.activity.OnUI(this.progressDialog::dismiss);
    } 
  }
}
