/*
 * Turns notification settings into either an immediate notification through NotificationBuilder or
 * an AlarmManager alarm whose broadcast targets NotificationReceiver. There are two flows. execute
 * works from the package-private fields that the deprecated setters fill and sends V1 extras.
 * create and createFromSharedPreferences work from a caller-filled model and send V2 extras. Both
 * flows read context, type and multiplier from this instance, so context must be set before either
 * runs, and the schedule type decides whether an alarm fires once, repeats daily, or is not set at
 * all.
 */
package com.belvara.xoom.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.gsonhelper.BooleanSerializer;
import com.belvara.xoom.core.gsonhelper.ClassSerializer;
import com.belvara.xoom.core.models.NotificationModel;
import com.belvara.xoom.services.NotificationReceiver;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

public class NotificationLogic
{
	Context context = null;
	XTypes.Notification type = null;
	Calendar time = null;

	String title = "";
	String message = "";
	String[] subMessages = new String[] {};

	String ticker = "";
	int id = 0;
	int icon = 0;

	boolean isNoAction = false;
	boolean isCancelable = true;

	boolean isVibrate = false;
	long[] vibrateValue = new long[]
	{ 1000, 1000 };

	boolean isAllowLight = false;
	int lightArgb = 0xFFFF0000;
	int lightOnMs = 3000;
	int lightOffMs = 3000;

	int multiplier = 1;

	boolean showNotificationNow = true;

	String jsonData = "";
	
	/**
	 * An invalid key makes construction fail: throw null raises a NullPointerException, which
	 * NotificationInterface.create turns into a null result. The defaults are a one-shot schedule,
	 * the current time, placeholder texts and the configured default icon.
	 */
	NotificationLogic(XKey key) throws Exception
	{
		if(!XKey.IsValid(key))
		{
			throw null;
		}
		this.type = XTypes.Notification.Once;
		this.time = Calendar.getInstance();
		this.title = "Information";
		this.message = "XOOM Elion";
		this.ticker = "From XOOM";
		this.icon = XConfig.DefaultIconNotification;
	}

	void execute()
	{
		// Immediate display copies the content fields into a model; type, time and multiplier play
		// no part on this path.
		if (showNotificationNow)
		{
			NotificationModel notificationModel = new NotificationModel();
			notificationModel.id = id;
			notificationModel.title = title;
			notificationModel.message = message;
			notificationModel.ticker = ticker;
			notificationModel.icon = icon;
			notificationModel.isNoAction = isNoAction;
			notificationModel.isCancelable = isCancelable;
			notificationModel.isVibrate = isVibrate;

			notificationModel.subMessages = subMessages;
			notificationModel.vibrateValue = vibrateValue;
			notificationModel.isAllowLight = isAllowLight;
			notificationModel.lightArgb = lightArgb;
			notificationModel.lightOnMs = lightOnMs;
			notificationModel.lightOffMs = lightOffMs;
			
			notificationModel.jsonData = jsonData;

			// The builder is created only for the effects of its constructor; the instance is not
			// kept.
			new NotificationBuilder(context, notificationModel);
		}
		else
		{
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = createIntentV1();
			// Types other than Once and RepeatDay match neither branch, so nothing is scheduled
			// for them.
			if (type == XTypes.Notification.Once)
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
			}
			else if (type == XTypes.Notification.RepeatDay)
			{
				long interval = 1;
				switch (type)
				{
				case RepeatDay:
					interval = AlarmManager.INTERVAL_DAY;
					break;
				default:
					break;
				}

				// The period is one day times the multiplier. For example, multiplier 3 gives 3 ×
				// 86,400,000 ms, an alarm every three days starting at time.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), multiplier * interval, pendingIntent);
			}
		}
	}

	void cancel(int id)
	{
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifManager.cancel(id);
	}

	private PendingIntent createIntentV1()
	{

		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra(XStore.NotificationKey, id);
		// NType marks this extra layout as V1; the V2 intent uses different, capitalised keys.
		intent.putExtra("NType", "V1");
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("ticker", ticker);
		intent.putExtra("icon", icon);
		intent.putExtra("isNoAction", isNoAction);
		intent.putExtra("isCancelable", isCancelable);
		intent.putExtra("isVibrate", isVibrate);
		intent.putExtra("subMessages", subMessages);
		intent.putExtra("vibrateValue", vibrateValue);

		intent.putExtra("isAllowLight", isAllowLight);
		intent.putExtra("lightArgb", lightArgb);
		intent.putExtra("lightOnMs", lightOnMs);
		intent.putExtra("lightOffMs", lightOffMs);

		intent.putExtra("jsonData", jsonData);
		

		// The notification id doubles as the request code, and FLAG_UPDATE_CURRENT refreshes the
		// extras of a matching pending intent. Scheduling again with the same id therefore
		// replaces the earlier alarm instead of adding a second one.
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	void create(com.belvara.xoom.models.NotificationModel model)
	{
		// Fills the model's private derived fields before either path runs: the action's class
		// name, and Data as JSON together with its class name. createIntentV2 later reads these
		// fields back.
		if (model.ActivityAction != null)
		{
			XCore.Utils.setValuePrivateField(model, "ActivityActionName", model.ActivityAction.getName());
		}

		if (model.Data != null)
		{
			// Dates serialise as yyyy-MM-dd HH:mm:ss.SSS, and Boolean and Class values go through
			// the custom adapters; createIntentV2 uses the same settings, so both places produce
			// matching JSON.
			XCore.Utils.setValuePrivateField(model, "DataJson", new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
					.registerTypeAdapter(Boolean.class, new BooleanSerializer())
					.registerTypeAdapter(Class.class, new ClassSerializer())
					.create()
					.toJson(model.Data));
			XCore.Utils.setValuePrivateField(model, "DataClassName", model.Data.getClass().getName());
		}

		if (model.ExecuteDate == null)
		{
			NotificationBuilder.create(context, model);
		}
		else
		{
			// The fire time comes from the private calendar field inside ExecuteDate.
			Calendar calendar = ((Calendar) XCore.Utils.getValuePrivateField(model.ExecuteDate, "calendar"));

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = createIntentV2(model);
			// The schedule type comes from this instance, not from the model, so it stays Once
			// unless the deprecated setType changed it.
			if (type == XTypes.Notification.Once)
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
			else if (type == XTypes.Notification.RepeatDay)
			{
				long interval = 1;
				switch (type)
				{
				case RepeatDay:
					interval = AlarmManager.INTERVAL_DAY;
					break;
				default:
					break;
				}

				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), multiplier * interval, pendingIntent);
			}
			// Only the scheduled path records the model, after its alarm is set; immediate
			// notifications are not recorded.
			XCore.Utils.registerSPNewNotification(model);
		}
	}

	/**
	 * Makes the same show-or-schedule decision as create, but writes no derived fields and records
	 * nothing. It relies on whatever fields the model already holds.
	 */
	void createFromSharedPreferences(com.belvara.xoom.models.NotificationModel model)
	{
		if (model.ExecuteDate == null)
		{
			NotificationBuilder.create(context, model);
		}
		else
		{
			Calendar calendar = ((Calendar) XCore.Utils.getValuePrivateField(model.ExecuteDate, "calendar"));

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = createIntentV2(model);
			if (type == XTypes.Notification.Once)
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
			else if (type == XTypes.Notification.RepeatDay)
			{
				long interval = 1;
				switch (type)
				{
				case RepeatDay:
					interval = AlarmManager.INTERVAL_DAY;
					break;
				default:
					break;
				}

				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), multiplier * interval, pendingIntent);
			}
		}
	}

	private PendingIntent createIntentV2(com.belvara.xoom.models.NotificationModel model)
	{
		String dataJson = (String) XCore.Utils.getValuePrivateField(model, "DataJson");
		String dataClassName = (String) XCore.Utils.getValuePrivateField(model, "DataClassName");
		// An absent action is sent as an empty string rather than null.
		String ActivityActionName = "";
		if (model.Data != null)
		{
			// Serialises here only when Data exists and neither derived string was filled, which
			// covers a model that never went through create.
			if (dataJson.equals("") && dataClassName.equals(""))
			{
				dataJson = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
						.registerTypeAdapter(Boolean.class, new BooleanSerializer())
						.registerTypeAdapter(Class.class, new ClassSerializer())
						.create()
						.toJson(model.Data);
				dataClassName = model.Data.getClass().getName();
			}
		}

		if (model.ActivityAction != null)
		{
			ActivityActionName = model.ActivityAction.getName();
		}

		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra(XStore.NotificationKey, model.ID);
		intent.putExtra("NType", "V2");

		intent.putExtra("Title", model.Title);
		intent.putExtra("Icon", model.Icon);
		intent.putExtra("Message", model.Message);
		intent.putExtra("IsVibrate", model.IsVibrate);
		intent.putExtra("DataJson", dataJson);
		intent.putExtra("ActivityActionName", ActivityActionName);
		intent.putExtra("DataClassName", dataClassName);

		// The request code is the model's ID, so the same replace-on-same-id rule as the V1 intent
		// applies.
		return PendingIntent.getBroadcast(context, model.ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
