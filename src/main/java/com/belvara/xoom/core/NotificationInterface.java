/*
 * Gives callers a key-checked entry point to notification work and forwards everything to one
 * NotificationLogic that both nested facades share. The model-based calls in UserInterface and
 * XOOMInterface build an empty NotificationModel, let the caller's callback fill it, then hand it
 * to the logic. The deprecated UserInterface setters instead write straight into the logic's
 * fields, and execute later reads them. setContext has to be called before any call that reaches
 * the logic's system services, because the context starts out null.
 */
package com.belvara.xoom.core;

import android.content.Context;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.NotificationModel;

import java.util.Calendar;

public class NotificationInterface
{
	public UserInterface user;
	public XOOMInterface xoom;
	private NotificationLogic logic;

	/**
	 * Returns null instead of throwing when the key fails validation, so callers must check the
	 * result before using user or xoom.
	 */
	public static NotificationInterface create(XKey key)
	{
		try
		{
			return new NotificationInterface(key);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private NotificationInterface(XKey key) throws Exception
	{
		if(XKey.IsValid(key))
		{
			this.user = new UserInterface();
			this.xoom = new XOOMInterface();
			this.logic = new NotificationLogic(key);
		}
		else
			throw new Exception("");
	}

	public NotificationInterface setContext(Context context)
	{
		// The context is stored on the shared logic, so it serves both facades and replaces any
		// earlier context.
		this.logic.context = context;
		return this;
	}

	public class XOOMInterface
	{
		/**
		 * Uses the same fill-then-forward flow as UserInterface.create, but the logic neither
		 * writes the derived private fields nor records the model. It therefore suits a model that
		 * already carries those fields.
		 */
		public void createFromSharedPreferences(Interfaces.ICreateNotificationModel model)
		{
			NotificationModel _model_ = new NotificationModel();
			model.run(_model_);
			logic.createFromSharedPreferences(_model_);
		}
	}

	public class UserInterface
	{
		public void create(Interfaces.ICreateNotificationModel model)
		{
			NotificationModel _model_ = new NotificationModel();
			model.run(_model_);
			logic.create(_model_);
		}

		/**
		 * Removes a notification already posted under this id through NotificationManager; alarms
		 * scheduled with that id are left in place.
		 */
		public void cancel(int id)
		{
			logic.cancel(id);
		}

		@Deprecated
		public UserInterface setType(XTypes.Notification type)
		{
			logic.type = type;
			return this;
		}

		@Deprecated
		public UserInterface setTime(Calendar time)
		{
			// Scheduled through AlarmManager instead of being shown immediately
			logic.showNotificationNow = false;
			// No setter turns showNotificationNow back on, so after any setTime call, execute on
			// this logic instance always schedules instead of showing.
			logic.time = time;
			return this;
		}

		@Deprecated
		public UserInterface setTime(int year, int month, int date)
		{
			return setTime(year, month, date, 0);
		}

		@Deprecated
		public UserInterface setTime(int year, int month, int date, int hourOfDay)
		{
			return setTime(year, month, date, hourOfDay, 0);
		}

		@Deprecated
		public UserInterface setTime(int year, int month, int date, int hourOfDay, int minute)
		{
			return setTime(year, month, date, hourOfDay, minute, 0);
		}

		/**
		 * The month is zero-based as in Calendar, so setTime(y, 0, 15) means 15 January at
		 * 00:00:00. Milliseconds keep their value from the current time, because set does not
		 * clear them.
		 */
		@Deprecated
		public UserInterface setTime(int year, int month, int date, int hourOfDay, int minute, int second)
		{
			Calendar time = Calendar.getInstance();
			time.set(year, month, date, hourOfDay, minute, second);
			return setTime(time);
		}

		@Deprecated
		public UserInterface setTitle(String title)
		{
			logic.title = title;
			return this;
		}
		
		@Deprecated
		public UserInterface setMessage(String message)
		{
			logic.message = message;
			return this;
		}

		@Deprecated
		public UserInterface setSubMessage(String subMessage)
		{
			// Wraps the single text in a one-element array, so the logic always holds an array.
			return setSubMessage(new String[]
			{ subMessage });
		}

		@Deprecated
		public UserInterface setSubMessage(String[] subMessages)
		{
			logic.subMessages = subMessages;
			return this;
		}

		@Deprecated
		public UserInterface setTicker(String ticker)
		{
			logic.ticker = ticker;
			return this;
		}

		@Deprecated
		public UserInterface setId(int id)
		{
			logic.id = id;
			return this;
		}

		@Deprecated
		public UserInterface setJsonData(String jsonData)
		{
			logic.jsonData = jsonData;
			return this;
		}

		@Deprecated
		public UserInterface setIcon(int icon)
		{
			logic.icon = icon;
			return this;
		}

		@Deprecated
		public UserInterface isNoAction()
		{
			logic.isNoAction = true;
			return this;
		}

		@Deprecated
		public UserInterface disallowRemove()
		{
			logic.isCancelable = false;
			return this;
		}

		@Deprecated
		public UserInterface allowVibrate()
		{
			logic.isVibrate = true;
			return this;
		}

		@Deprecated
		public UserInterface allowVibrate(long[] vibrateValue)
		{
			logic.isVibrate = true;
			logic.vibrateValue = vibrateValue;
			return this;
		}

		@Deprecated
		public UserInterface allowLights()
		{
			logic.isAllowLight = true;
			return this;
		}
		
		@Deprecated
		public UserInterface allowLights(int lightArgb, int lightOnMs, int lightOffMs)
		{
			logic.isAllowLight = true;
			logic.lightArgb = lightArgb;
			logic.lightOnMs = lightOnMs;
			logic.lightOffMs = lightOffMs;
			return this;
		}

		/**
		 * The multiplier only matters for RepeatDay schedules, where it multiplies the daily
		 * interval.
		 */
		@Deprecated
		public UserInterface setMultiplier(int multiplier)
		{
			logic.multiplier = multiplier;
			return this;
		}

		/**
		 * Reads every field written by the setters above, and needs setContext first.
		 */
		@Deprecated
		public void execute()
		{
			logic.execute();
		}
	}
}
