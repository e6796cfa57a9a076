/*
 * Provides a chaining API for alert dialogs, progress ("ring") dialogs, download dialogs and
 * toasts, all backed by one MessageDialogLogic built from the key. UserInterface hands out builder
 * objects. Each builder's constructor calls logic.reset() and writes the title and message, its
 * setters write straight into the shared logic fields, and show() passes the chosen dialog kind to
 * the logic. Because every builder writes to the same logic, settings only last until the next
 * builder is created, so configure and show a builder before making another.
 */
package com.belvara.xoom.core;

import android.graphics.drawable.Drawable;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;

public class MessageDialogInterface
{
	/**
	 * Returns null instead of throwing when the key fails XKey.IsValid, so callers must check the
	 * result before use.
	 */
	public static MessageDialogInterface create(XKey key){
		try {
			return new MessageDialogInterface(key);
		} catch (Exception e) {
			return null;
		}
	}

	private MessageDialogInterface(XKey key) throws Exception
	{
		if (XKey.IsValid(key)){
			user = new UserInterface();
			logic = new MessageDialogLogic(key);
			service = new ServiceInterface();
		}
		else
			throw new Exception("");
	}
	/**
	 * Single state holder shared by every builder and by the toast helpers of user and service.
	 */
	private MessageDialogLogic logic;
	public ServiceInterface service;

	public MessageDialogInterface setSupport(XActivitySupport support)
	{
		logic.AS.setSupport(support);
		return this;
	}
	public MessageDialogInterface setSupport(YActivitySupport support)
	{
		logic.AS.setSupport(support);
		return this;
	}
	/**
	 * Fragment supports are reduced to their activity support, so the dialogs are attached to the
	 * hosting activity.
	 */
	public MessageDialogInterface setSupport(XFragmentSupport support)
	{
		logic.AS.setSupport(support.activity());
		return this;
	}
	public MessageDialogInterface setSupport(YFragmentSupport support)
	{
		logic.AS.setSupport(support.activity());
		return this;
	}
	public class iMessageInterface
	{
		/**
		 * reset() clears every setting left by a previous builder, including the stored download
		 * max and a download dialog that is no longer showing; a visible one stays closable.
		 */
		private iMessageInterface(String title, String message)
		{
			logic.reset();
			logic.title = title;
			logic.message = message;
		}

		/**
		 * A value of 0 is ignored and keeps whatever gravity the logic already holds, which may be
		 * left over from an earlier dialog.
		 */
		public iMessageInterface setGravity(int defaultGravity){
			if(defaultGravity!=0){
				logic.textGravity= logic.titleGravity= defaultGravity;
			}
			return this;
		}
		public iMessageInterface setGravity(int titleGravity, int textGravity){
			if(titleGravity!=0)
				logic.titleGravity= titleGravity;
			if(textGravity!=0)
				logic.textGravity= textGravity;
			return this;
		}
		/**
		 * Makes show() post the dialog work through the activity support's UI-thread runner
		 * instead of running it on the calling thread.
		 */
		public iMessageInterface runOnUI()
		{
			logic.needRunOnUiThread = true;
			return this;
		}
		public iMessageInterface isCancelable()
		{
			logic.isCancelable = true;
			return this;
		}
		public iMessageInterface setIcon(int value)
		{
			logic.iconId = value;
			return this;
		}
		public iMessageInterface setIcon(Drawable drawable)
		{
			logic.icon = drawable;
			return this;
		}
		public iMessageInterface setTheme(XTypes.Theme val)
		{
			logic.theme = val;
			return this;
		}
		public iMessageInterface setButton(String buttonCenter)
		{
			logic.buttonCenter = buttonCenter;
			return this;
		}
		/**
		 * Clearing buttonCenter matters because reset() leaves it at the default button text. With
		 * left, center and right all non-null, the logic would show three buttons instead of two.
		 */
		public iMessageInterface setButton(String buttonLeft, String buttonRight)
		{
			logic.buttonLeft = buttonLeft;
			logic.buttonCenter = null;
			logic.buttonRight = buttonRight;
			return this;
		}
		/**
		 * A null argument here drops to the two-button or one-button layout that showAlertDialog
		 * chooses from the non-null fields.
		 */
		public iMessageInterface setButton(String buttonLeft,String buttonCenter, String buttonRight)
		{
			logic.buttonLeft = buttonLeft;
			logic.buttonCenter = buttonCenter;
			logic.buttonRight = buttonRight;
			return this;
		}
		public iMessageInterface onClicked(Interfaces.IClick onClicked)
		{
			logic.onClicked = onClicked;
			return this;
		}
		/**
		 * This callback is used only when auto-dismiss is off. It then takes priority over the
		 * IClick callback and also receives the dialog, so the caller can dismiss it.
		 */
		public iMessageInterface onClicked(Interfaces.IClickDialog onClickedDialog)
		{
			logic.onClickedDialog = onClickedDialog;
			return this;
		}
		/**
		 * False keeps the dialog open after a button press, because click handlers are then put
		 * directly on the shown dialog's buttons.
		 */
		public iMessageInterface setAutoDismissDialog(boolean val)
		{
			logic.isDismissDialog = val;
			return this;
		}
		public void show()
		{
			logic.show(XPTypes.MDLT.STANDART);
		}
	}
	public class RingMessageInterface
	{
		private RingMessageInterface(String title, String message)
		{
			logic.reset();
			logic.title = title;
			logic.message = message;
		}
		public RingMessageInterface runOnUI()
		{
			logic.needRunOnUiThread = true;
			return this;
		}
		public RingMessageInterface isCancelable()
		{
			logic.isCancelable = true;
			return this;
		}
		public RingMessageInterface setTheme(XTypes.Theme theme)
		{
			logic.theme = theme;
			return this;
		}
		@Deprecated
		public RingMessageInterface setListener2(Interfaces.PDialog2 ringListener2)
		{
			logic.ringListener2 = ringListener2;
			return this;
		}
		/**
		 * The listener runs on a background thread and receives a callback that dismisses the ring
		 * dialog.
		 */
		public RingMessageInterface setListener(Interfaces.PDialog ringListener)
		{
			logic.ringListener = ringListener;
			return this;
		}
		public void show()
		{
			logic.show(XPTypes.MDLT.RING);
		}
	}
	public class DownloadMessageInterface
	{
		private DownloadMessageInterface(String title, String message)
		{
			logic.reset();
			logic.title = title;
			logic.message = message;
		}
		public DownloadMessageInterface runOnUI()
		{
			logic.needRunOnUiThread = true;
			return this;
		}
		public DownloadMessageInterface isCancelable()
		{
			logic.isCancelable = true;
			return this;
		}
		public DownloadMessageInterface setStyle(XTypes.ProgressStyle dialogDownloadStyle)
		{
			logic.dialogDownloadStyle = dialogDownloadStyle;
			return this;
		}
		/**
		 * Before show() the value is only stored and applied when the dialog is built; after
		 * show() it also updates the visible dialog.
		 */
		public DownloadMessageInterface setMax(long max)
		{
			logic.updateMaxDialogDownload(max);
			return this;
		}
		public DownloadMessageInterface setCurrent(long val)
		{
			logic.updateProgressDialogDownload(val);
			return this;
		}
		public void show()
		{
			logic.showDownload();
		}
		/**
		 * Dismisses the last download dialog created by show(), if there is one; calling it before
		 * any show() does nothing.
		 */
		public void close()
		{
			logic.closeDownload();
		}
	}

	public class UserInterface
	{
		public void toast(String val)
		{
			logic.toast(val);
		}
		public iMessageInterface msgParams(String message)
		{
			return new iMessageInterface("", message);
		}
		public iMessageInterface msgParams(String title, String message)
		{
			return new iMessageInterface(title, message);
		}
		public RingMessageInterface ringParams(String message)
		{
			return new RingMessageInterface("", message);
		}
		public RingMessageInterface ringParams(String title, String message)
		{
			return new RingMessageInterface(title, message);
		}
		public DownloadMessageInterface downloadMessage()
		{
			return downloadMessage("","");
		}
		/**
		 * The builder is cached on the first call. Later calls return the same instance without
		 * reset() and ignore the new title and message, so progress and close calls keep reaching
		 * the same dialog.
		 */
		public DownloadMessageInterface downloadMessage(String title, String message)
		{
			if(downloadMessageInterface==null)
				downloadMessageInterface= new DownloadMessageInterface(title, message);
			return downloadMessageInterface;
		}
	}
	public class ServiceInterface
	{
		/**
		 * Goes through the same logic, so it behaves exactly like UserInterface.toast.
		 */
		public void toast(String val)
		{
			logic.toast(val);
		}
	}

	public UserInterface user;
	private DownloadMessageInterface downloadMessageInterface;
}
