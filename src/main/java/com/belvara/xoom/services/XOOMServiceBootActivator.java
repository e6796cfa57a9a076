/*
 * Forwards the boot broadcast to the application's static listener, passing VoidOnDeviceReboot and
 * nothing from the intent.
 */
package com.belvara.xoom.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvara.xoom.XPTypes;
import com.belvara.xoom.api.XOOMApplication;

//notifies the application that the device has rebooted
public class XOOMServiceBootActivator extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        XOOMApplication.xaGETListener.run(XPTypes.XAG.VoidOnDeviceReboot);
    }
}
