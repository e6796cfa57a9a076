/*
 * Builds and posts a system notification in one of two ways. The static create reads a public
 * notification model, pulling several private fields through XCore.Utils reflection, and routes
 * taps to XOOMNotificationReceiverActivity with the model's data as extras. The constructor takes
 * the core model and routes taps to the app's launcher activity. Both set the text as big text,
 * choose a content PendingIntent, register a notification channel on Android 8 and later, and post
 * under the model's id, so an equal id replaces the earlier notification.
 */
package com.belvara.xoom.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XOOMNotificationReceiverActivity;
import com.belvara.xoom.XStore;
import com.belvara.xoom.core.models.NotificationModel;

public class NotificationBuilder
{
	private static final String DEFAULT_CHANNEL_ID = "default";

	public static void create(Context context, com.belvara.xoom.models.NotificationModel model)
	{
		/* pengisian private variable */
		long[] VibrateValue = (long[]) XCore.Utils.getValuePrivateField(model, "VibrateValue");
		String DataJson = (String) XCore.Utils.getValuePrivateField(model, "DataJson");
		String DataClassName = (String) XCore.Utils.getValuePrivateField(model, "DataClassName");
		String ActivityActionName = (String) XCore.Utils.getValuePrivateField(model, "ActivityActionName");
		/* end */



		NotificationCompat.Builder builder;
		// Below Android O the builder is made without a channel id, since channels do not exist
		// there.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O )
			builder = new NotificationCompat.Builder(context);
		else
			builder = new NotificationCompat.Builder(context, model.channelId);


		builder.setContentTitle(model.Title);
		builder.setContentText(model.Message);
		builder.setSmallIcon(model.Icon.intValue());
		// The accent color is read from the private color field of the configured background color
		// object.
		builder.setColor((Integer) XCore.Utils.getValuePrivateField(XConfig.NotificationBackgroundColor,"color"));
		builder.setAutoCancel(true);

		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(model.Message));

		if (model.IsVibrate)
			builder.setVibrate(VibrateValue);

		Intent intent;

		// A bare Intent is used when neither an action class nor an action name is set, so the tap
		// carries no target or extras.
		if (model.ActivityAction == null && XCore.Utils.getValuePrivateField(model,"ActivityActionName").equals(""))
				intent = new Intent();
		else
		{
			intent = new Intent(context, XOOMNotificationReceiverActivity.class);
			intent.putExtra("XOOMNotificationID", model.ID);
			intent.putExtra("XOOMDataJson", DataJson);
			intent.putExtra("XOOMDataClassName", DataClassName);
			intent.putExtra("XOOMActivityActionName", ActivityActionName);
		}
		// A fresh action string from the current time makes each Intent differ under Intent
		// equality. PendingIntent.getActivity therefore does not match an earlier intent that used
		// the same request code.
		intent.setAction(Long.toString(System.currentTimeMillis()));

		PendingIntent pendingIntent = PendingIntent.getActivity(context, model.ID.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		NotificationManager nmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		///create chanel for Android 8 and above
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
			int importance = NotificationManager.IMPORTANCE_HIGH;

			// Uses the same model.channelId that was given to the builder, with high importance,
			// lights and a fixed vibration pattern.
			NotificationChannel notificationChannel = new NotificationChannel(model.channelId, model.channelName, importance);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			nmanager.createNotificationChannel(notificationChannel);
		}
		nmanager.notify(model.ID.intValue(), builder.build());
	}

	public NotificationBuilder(Context context, NotificationModel model)
	{
		// Always uses the default channel id, which is registered further below under the app's
		// label on Android O and later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);

		builder.setContentTitle(model.title);
		builder.setContentText(model.message);
		builder.setTicker(model.ticker);
		builder.setSmallIcon(model.icon);
		builder.setAutoCancel(model.isCancelable);

		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(model.message));

		// subMessages must be non-null because its length is read. When it is non-empty, an inbox
		// style replaces the big text style with the main message as the first line, so two sub
		// messages give three lines.
		int size = model.subMessages.length;
		if (size != 0)
		{
			NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
			inbox.addLine(model.message);

			for (int i = 0; i < size; i++)
				inbox.addLine(model.subMessages[i]);

			builder.setStyle(inbox);
		}

		if (model.isVibrate)
			builder.setVibrate(model.vibrateValue);
		if (model.isAllowLight)
			builder.setLights(model.lightArgb, model.lightOnMs, model.lightOffMs);

		if (model.isNoAction)
		{
			// An empty Intent with request code 0 and no flags, so the notification carries no
			// target activity or extras.
			PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(), 0);
			builder.setContentIntent(pending);
		}
		else
		{
			// Otherwise the tap opens the package's launcher activity, with SINGLE_TOP reusing a
			// top instance and the id and JSON data as extras. Request code model.id with
			// FLAG_UPDATE_CURRENT makes a repeated id refresh the extras of the existing
			// PendingIntent.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			launchIntent.putExtra(XStore.NotificationKey, model.id);
			launchIntent.putExtra(XStore.NotificationJsonDataKEY, model.jsonData);

			PendingIntent pendingIntent =
					PendingIntent.getActivity(context, model.id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		}

		NotificationManager nmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			nmanager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
		nmanager.notify(model.id, builder.build());
	}
}
