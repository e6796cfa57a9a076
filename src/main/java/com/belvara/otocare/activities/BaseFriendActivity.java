/*
 * Saves the lastActiveMine value carried by RefreshList local broadcasts into the Parameter table
 * for activities that extend this class. The receiver is added in onResume and removed in onPause,
 * so values arrive only while the screen is in front.
 */
package com.belvara.otocare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Parameter;

public class BaseFriendActivity extends BaseYActivity {
    /**
     * Intents without the extra are ignored; otherwise the value is written as the LastActiveMine
     * parameter through an insert-or-replace query. A failed write is printed, and the value is
     * still logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("lastActiveMine")!=null) {
                String q;
                Parameter data = new Parameter();
                data.ParameterType = "LastActiveMine";
                data.Value = intent.getStringExtra("lastActiveMine");

                try {
                    q = Util.generateInsertOrReplaceQuery(data);
                    db().execute(q);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Log.e("lastActive", intent.getStringExtra("lastActiveMine"));
            }


        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter lastActiveIF = new IntentFilter("RefreshList");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, lastActiveIF);

    }


    @Override
    protected void onPause() {
        // Removing before super.onPause keeps registrations paired one to one with onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();

    }
}
