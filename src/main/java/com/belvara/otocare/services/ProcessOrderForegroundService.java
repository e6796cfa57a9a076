/*
 * Sends one order to the process-order endpoint from a foreground service and marks the matching
 * local order as synced when the server accepts it. onStartCommand stores the order JSON from the
 * start intent and shows a high-priority foreground notification at once; start then runs
 * processOrder on a background task. processOrder deserializes the stored JSON into
 * ProcessOrderModel, posts it and reports success or failure through a callback. After that the
 * service stops, whatever the outcome.
 */
package com.belvara.otocare.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.generic.OtocareResponse2;
import com.belvara.otocare.models.db.CustomerGardaOtoDigital;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XService;

public class ProcessOrderForegroundService extends XService {
    /**
     * Raw order JSON taken from the orderdata_thxpage_extra extra; processOrder reads it, so
     * onStartCommand has to set it first.
     */
    String models;
    ProcessOrderModel processOrderModel;
    String action;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        models = intent.getStringExtra("orderdata_thxpage_extra");
        // The service goes to the foreground before the superclass start handling runs.
        startForegroundService();
        return super.onStartCommand(intent, flags, startId);
    }

    private void processOrder(OnTaskCompleted onOrderProcessCompleted) {
        processOrderModel = json().deserialize(models, ProcessOrderModel.class);
        service().setHeader(Util.getAuthenticationHeader(service(), json()))
                .setURL(Constants.API_PROCESS_ORDER_URL)
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(processOrderModel)
                .setListener((result, dialog) -> {
                    // Success needs all of these: a non-empty body, metadata code 200, and a
                    // response with a non-null result and isSuccess true. Every other case reports
                    // false.
                    if (!util().isNullOrEmpty(result)) {
                        GenericResponse<OtocareResponse2<String>> response = json().deserialize(result, new ProcessOrderResponseType(this));

                        if (response != null && response.metadata != null
                                && response.metadata.Code == 200) {
                            OtocareResponse2 otocareResponse = response.response;
                            if (otocareResponse != null && otocareResponse.result != null && otocareResponse.isSuccess) {
                                try {
                                    // Marks the order as synced by trimmed OrderNo and sets
                                    // LastModified to local time with fractional seconds. If this
                                    // update throws, the exception is only logged and the callback
                                    // still reports true.
                                    db().execute("UPDATE CustomerGardaOtoDigital SET IsSync = 1, LastModified = strftime('%Y-%m-%d %H:%M:%f','now','localtime') WHERE TRIM(OrderNo) = " + Util.sqlEscapeString(processOrderModel.SyncData.OrderNo.trim()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onOrderProcessCompleted.run(true);
                            } else
                                onOrderProcessCompleted.run(false);
                        } else {
                            onOrderProcessCompleted.run(false);
                        }
                    } else {
                        onOrderProcessCompleted.run(false);
                    }
                }).execute();
    }

    @Override
    protected void start() {
        OnBackground(() -> {
            // The callback's boolean is ignored: on success or failure, the notification is
            // removed and the service stops.
            processOrder(onOrderProcessCompleted -> {
                stopForeground(true);
                stopSelf();
            });
        });
    }

    /**
     * Builds a max-priority notification on the po_fs channel and shows it with notification id 1;
     * the channel is created first so it exists on Android O and later.
     */
    private void startForegroundService() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "po_fs");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(res().getString(R.string.chatbot_processing_order));
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setFullScreenIntent(pendingIntent, true);
        Notification notification = mBuilder.build();
        startForeground(1, notification);
    }

    /**
     * High-importance channel for the order notification, created only on Android O and later.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "po_fs",
                    "po_foreground_service",
                    NotificationManager.IMPORTANCE_HIGH
            );
            serviceChannel.setDescription("process_order_foreground_service");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Shape of the order JSON in the start extra, which is also sent whole as the request body.
     */
    protected class ProcessOrderModel {
        protected CustomerGardaOtoDigital SyncData;
        protected String ReferenceNo;
        protected String Transactionid;
    }
}
