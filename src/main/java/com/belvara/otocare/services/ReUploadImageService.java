/*
 * Re-sends photos that have a non-blank SendDate and IsQueued=0. On start it posts a minimal
 * foreground notification on API 26 and above, then repeats an upload pass every ten minutes. The
 * loop has no exit, so the static flag stays set and every later start returns at once.
 * doSilentUpload is a separate one-at-a-time upload chain that deletes each photo row after it
 * uploads.
 */
package com.belvara.otocare.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.Photo;
import com.belvara.xoom.api.XService;

import java.util.List;

public class ReUploadImageService extends XService
{
    /**
     * Static, so it is shared by every instance; it is set on the first start and never cleared.
     */
    private static boolean isStart=false;

    @Override
    protected void start() {
        if(isStart)return;
        else
        {
            isStart=true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createActiveNotification();
        }

        // start does not return: each pass is followed by a sleep, forever.
        while (true) {
            reUploadImage();
            // 600000 ms is 10 minutes between passes.
            util().sleep(600000);

        }
    }

    @Override
    public void onDestroy() {
        stopActiveForeground();
    }

    private void stopActiveForeground(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    /**
     * Selects the photos to send and hands each one's path, id and AdditionalInfo to
     * Util.silentUpload together with the database. Any exception ends the current pass, and the
     * next pass retries after the sleep.
     */
    private void reUploadImage(){
        try{
            List<Photo> photoList = db().getDataList(Photo.class,"SELECT * FROM Photo WHERE SendDate IS NOT NULL AND TRIM(SendDate) <> '' AND IsQueued = 0");
            // A null or empty list skips the pass.
            if(photoList != null && photoList.size() > 0){
                for(Photo photo : photoList)
                    Util.silentUpload(util(),db(),photo.Path,photo.Id,photo.AdditionalInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uploads the list in order, one photo at a time. Each upload's callback deletes the row for
     * the id it reports, then starts the upload at index + 1. For example, with 3 photos: upload
     * 0, delete, upload 1, delete, upload 2, delete; index 3 then returns. A failed delete is
     * printed and the chain still continues.
     */
    private void doSilentUpload(List<Photo> photoList, int index) {

        if (index < photoList.size()) {

            util().silentUpload(photoList.get(index).Path, photoList.get(index).Id,photoList.get(index).AdditionalInfo,(id) -> {
                try {

                    db().execute("DELETE FROM Photo WHERE Id=" + Util.sqlEscapeString(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                doSilentUpload(photoList, index + 1);
            });

        } else  return;

    }

    /**
     * Builds the same minimal notification as the reminder service and makes this service
     * foreground with it.
     */
    private void createActiveNotification() {
        createNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belvara.otocare.foreground");
        android.support.v4.app.NotificationCompat.BigTextStyle textStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
        textStyle.setBigContentTitle(getString(R.string.notification_msg));

        builder.setStyle(textStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setFullScreenIntent(PendingIntent.getActivity(this, 0, new Intent(), 0), true);

        startForeground(123, builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Otocare Channel";
            String description ="otocare_channel_desc";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel("com.belvara.otocare.foreground", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
