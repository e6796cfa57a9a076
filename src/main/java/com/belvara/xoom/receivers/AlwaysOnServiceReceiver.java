/*
 * Answers broadcast commands sent to this app about its always-on services, which are listed in
 * XStore.AlwaysOnServices with statuses in XStore.AlwaysOnServiceStatus. An intent is acted on
 * only when its "aon.action.to" extra equals this app's package name. The two check commands count
 * services whose status is 1 and broadcast that count and the total back through sendToXHome. The
 * run command starts every service whose status is missing or 0.
 */
package com.belvara.xoom.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvara.xoom.XStore;
import com.belvara.xoom.helpers.ErrorServiceHandler;

import kotlin.Unit;

public class AlwaysOnServiceReceiver extends BroadcastReceiver
{
    /**
     * Action of every reply intent built in sendToXHome.
     */
    private static String AlwaysOnXHomeId="com.belvara.xhome.aon.service.receiver";

    /**
     * One string extra on a reply; counts are turned into strings with String.valueOf before they
     * are attached.
     */
    private static class ExtraPair
    {
        private String key;
        private String value;
        private ExtraPair(String key,String value)
        {
            this.key=key;
            this.value=value;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.wtf("XYZ", "AlwaysOnServiceReceiver - OnReceive");
        Integer i;

        String to = intent.getStringExtra("aon.action.to");
        String pn =context.getPackageName();

        // The null check comes first, so an intent without a target is ignored, and so is one
        // naming any other package.
        if (null != to && to.equals(pn))
        {
            int count;
            String action = intent.getStringExtra("aon.action.type");

            switch (action)
            {
                case "aon.check.run":
                {
                    // Only a status of exactly 1 is counted; a missing entry or any other value is
                    // not. E.g. three services with statuses 1, 0 and none give run=1 and size=3.
                    count = 0;
                    for (Class<?> serviceClass : XStore.AlwaysOnServices)
                    {
                        i = XStore.AlwaysOnServiceStatus.get(serviceClass);
                        if (null != i && i == 1)
                        {
                            count++;
                        }
                    }

                    sendToXHome(context,
                            "aon.result.check.run",
                            new ExtraPair("param.package",pn),
                            new ExtraPair("param.service.run",String.valueOf(count)),
                            new ExtraPair("param.service.size",String.valueOf(XStore.AlwaysOnServices.size())));
                    break;
                }
                case "aon.run.all":
                {
                    for (Class<?> serviceClass : XStore.AlwaysOnServices)
                    {
                        i = XStore.AlwaysOnServiceStatus.get(serviceClass);

                        // Services marked 1 are skipped, and a null or 0 status is treated as
                        // stopped.
                        if (null == i || i == 0)
                        {

                            // The lambda returns Unit.INSTANCE to match the Kotlin function type
                            // that ErrorServiceHandler.WhileTry.run takes.
                            ErrorServiceHandler.WhileTry.INSTANCE.run(()  -> {
                                context.startService(new Intent(context,serviceClass));

                                return Unit.INSTANCE;
                            });
                        }
                    }
                    break;
                }
                case "aon.check.turning.on":
                {
                    // Counts the same way as the check.run case; only the reply action differs.
                    count = 0;
                    for (Class<?> serviceClass : XStore.AlwaysOnServices)
                    {
                        i = XStore.AlwaysOnServiceStatus.get(serviceClass);
                        if (null != i && i == 1)
                        {
                            count++;
                        }
                    }

                    sendToXHome(context,
                            "aon.result.check.turning.on",
                            new ExtraPair("param.package",pn),
                            new ExtraPair("param.service.run",String.valueOf(count)),
                            new ExtraPair("param.service.size",String.valueOf(XStore.AlwaysOnServices.size())));
                    break;
                }
            }
        }
    }

    /**
     * Puts the reply action in "aon.action.type" and each pair in a string extra; a repeated key
     * overwrites the earlier value.
     */
    private void sendToXHome(Context context, String action, ExtraPair... extras)
    {
        Intent intent = new Intent(AlwaysOnXHomeId);

        intent.putExtra("aon.action.type", action);

        for(ExtraPair extra: extras)
            intent.putExtra(extra.key, extra.value);

        context.sendBroadcast(intent);
    }
}
