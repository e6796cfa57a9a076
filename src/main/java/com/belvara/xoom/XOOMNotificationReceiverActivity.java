/*
 * A pass-through activity. On creation it sets its layout and reads an activity class name from
 * the XOOMActivityActionName extra. It starts that activity with all of its own extras copied,
 * then finishes whether or not the launch worked.
 */
package com.belvara.xoom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class XOOMNotificationReceiverActivity extends Activity
{

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoomnotification_receiver);
        process();
        finish();
    }

    // forwards the notification extras to the activity named in the intent
    private void process()
    {
        Intent iRecieve = getIntent();
        String ActivityActionName = iRecieve.getStringExtra("XOOMActivityActionName");

        // A null or empty name skips the launch; onCreate still finishes this activity.
        if(ActivityActionName != null && !ActivityActionName.equals(""))
        {
            try
            {
                // The name must be fully qualified, for example "com.belvara.xoom.XExitActivity";
                // a short class name fails here and is only logged.
                Class ClassAct = Class.forName(ActivityActionName);
                Intent iActivity = new Intent(this,ClassAct);
                iActivity.putExtras(iRecieve.getExtras());
                startActivity(iActivity);
            }
            catch (Exception e)
            {
                // Any failure, whether an unknown class or a failed start, is logged with the
                // name. The exception does not propagate.
                Log.e("XOOMNotificationReceiver", "Unable to open activity " + ActivityActionName, e);
            }
        }
    }
}
