/*
 * Holds the current dialog settings and turns them into Android dialogs and toasts for
 * MessageDialogInterface. Builders write into the package-private fields after reset() restores
 * defaults, then call show(), showDownload() or the download update methods, each of which can
 * post its work to the UI thread through the ActivitySupport. Alert dialogs are built from the
 * button fields and adjusted after showing (gravity via reflection, non-dismissing button
 * handlers). Ring dialogs run a listener on a background thread, and the download dialog is kept
 * in a field so later max, progress and close calls reach it.
 */
package com.belvara.xoom.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XTV;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.ActivitySupport;

import java.lang.reflect.Field;

class MessageDialogLogic
{
//#region private variable
	String title;
	String message;
	String buttonLeft;
	String buttonCenter;
	String buttonRight;

	boolean needRunOnUiThread;
	Interfaces.IClick onClicked;
	Interfaces.IClickDialog onClickedDialog;

	/**
	 * True lets buttons close the dialog the normal AlertDialog way; false installs custom click
	 * handlers after the dialog is shown.
	 */
	boolean isDismissDialog = true;

	boolean isCancelable;

	XTypes.Theme theme;

	XTypes.ProgressStyle dialogDownloadStyle = XTypes.ProgressStyle.STYLE_HORIZONTAL;
	ProgressDialog dialogDownload = null;
	/**
	 * Kept separately from the dialog so that a max set before showDownload() is applied when the
	 * dialog is built.
	 */
	long dialogDownloadMax = 0;

	int iconId;
	Drawable icon;

	Interfaces.PDialog ringListener;
	@Deprecated
	Interfaces.PDialog2 ringListener2;

	/**
	 * Reference value: title and text gravity are only applied to the views when they differ from
	 * it.
	 */
	int defaultGravity= Gravity.CENTER_VERTICAL | Gravity.LEFT; //19
	int titleGravity= Gravity.CENTER_VERTICAL | Gravity.LEFT;  //19
	int textGravity= Gravity.CENTER_VERTICAL | Gravity.LEFT; //19
//#endregion


	ActivitySupport AS;

///#region Constructor
	MessageDialogLogic(XKey key) throws Exception
	{
		// An invalid key throws here, which MessageDialogInterface.create turns into a null
		// result.
		if (XKey.IsValid(key))
		{
			AS = ActivitySupport.create(key);
			reset();
		}
		else
			throw new Exception("");
	}
///#endregion

///#region function

	void toast(String msg)
	{
		// Messages longer than 10 characters get the long duration, so "Saved" (5) shows short and
		// "Upload complete" (15) shows long. msg must be non-null because its length is read.
		Toast.makeText(AS.getContext(), msg, msg.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	void show(XPTypes.MDLT type)
	{
		// Turns a null title into an empty string before either dialog kind reads it.
		normalized();

		switch (type)
		{
			case STANDART:
				if (needRunOnUiThread) AS.OnUI(() -> showAlertDialog());
				else showAlertDialog();
				break;
			case RING:
				if (needRunOnUiThread)  AS.OnUI(() -> showProgressDialog());
				else showProgressDialog();
				break;
			default: break;
		}
	}

	void showDownload()
	{
		// A new dialog is made on each call with a fixed Material light theme, so the theme field
		// has no effect here. The dialog is built on the calling thread; only show() is posted
		// when needRunOnUiThread is set.
		dialogDownload = new ProgressDialog(AS.getContext(), android.R.style.Theme_Material_Light_Dialog);
		dialogDownload.setTitle(title);
		dialogDownload.setMessage(message);
		dialogDownload.setCancelable(isCancelable);
		dialogDownload.setProgressStyle(dialogDownloadStyle == XTypes.ProgressStyle.STYLE_HORIZONTAL ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
		// The long max is narrowed to int, so values above Integer.MAX_VALUE wrap.
		dialogDownload.setMax((int) dialogDownloadMax);
		if (needRunOnUiThread) AS.OnUI(() -> dialogDownload.show());
		else dialogDownload.show();
	}

	void closeDownload()
	{
		// The field is not cleared here; reset() drops it later, once the dialog is no longer
		// showing.
		if (dialogDownload != null)
		{
			if (needRunOnUiThread) AS.OnUI(() -> dialogDownload.dismiss());
			else dialogDownload.dismiss();
		}
	}

	void updateMaxDialogDownload(long val)
	{
		dialogDownloadMax = val;
		// When posted, the null check runs at the moment the task executes, not when it is queued.
		if (needRunOnUiThread) AS.OnUI(() -> { if (dialogDownload != null) dialogDownload.setMax((int) val); });
		else if (dialogDownload != null) dialogDownload.setMax((int) val);
	}

	void updateProgressDialogDownload(long progress)
	{
		if (needRunOnUiThread) AS.OnUI(() -> { if (dialogDownload != null) dialogDownload.setProgress((int) progress); });
		else if (dialogDownload != null) dialogDownload.setProgress((int) progress);
	}
///#endregion

///#region private function

	private void showAlertDialog(){
		AlertDialog.Builder builder;
		if (theme == XTypes.Theme.CURRENT)
			builder = new AlertDialog.Builder(AS.getContext());
		else
			builder = new AlertDialog.Builder(AS.getContext(), XTV.Theme(theme));

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(isCancelable);

		// -1 is the reset() marker for no resource icon. The Drawable is set afterwards, so it
		// replaces a resource icon when both exist.
		if (iconId != -1) builder.setIcon(iconId);
		if (icon != null) builder.setIcon(icon);

		// Maps the platform button ids to 0 for negative, 1 for neutral and 2 for positive before
		// calling onClicked.
		DialogInterface.OnClickListener dialogButton = (dialog, which) ->
		{
			int tWhich = 0;
			if (which == DialogInterface.BUTTON_NEUTRAL) tWhich = 1;
			else if (which == DialogInterface.BUTTON_POSITIVE) tWhich = 2;
			if (onClicked != null) onClicked.run(tWhich);
		};

		if (buttonLeft != null && buttonCenter != null && buttonRight!=null)
		{
			builder.setNegativeButton(buttonLeft, dialogButton);
			builder.setNeutralButton(buttonCenter, dialogButton);
			builder.setPositiveButton(buttonRight, dialogButton);
		}
		else if (buttonLeft != null && buttonRight!=null)
		{
			// With two buttons the right text goes on the neutral button, so pressing it reports
			// 1, not 2. For example, setButton("No","Yes") gives No=0 and Yes=1.
			builder.setNegativeButton(buttonLeft, dialogButton);
			builder.setNeutralButton(buttonRight, dialogButton);
		}
		else if (buttonCenter != null)
		{
			// A single button is placed as the negative button, so pressing it reports 0.
			builder.setNegativeButton(buttonCenter, dialogButton);
		}

		// untuk mengganti Gravity
		AlertDialog dialog;
		TextView titleview=null;
		Object mAlert=null;
		boolean sukses=true;

		// The title and message views can only be looked up once the dialog exists, which is why
		// gravity is handled after this call.
		dialog=builder.show();
		// Reflection reaches the title view through AlertDialog's private mAlert and its
		// mTitleView. If any field is missing or the title is empty, sukses becomes false and
		// title gravity is skipped instead of failing.
		if(titleGravity!=defaultGravity && title!=null && !title.equals("")){
			try
			{
				Field f= AlertDialog.class.getDeclaredField("mAlert");
				f.setAccessible(true);
				mAlert=f.get(dialog);

				f= mAlert.getClass().getDeclaredField("mTitleView");
				f.setAccessible(true);
				titleview= (TextView) f.get(mAlert);
			}catch (Exception ex){
				sukses=false;
			}
		}else sukses=false;

		if(textGravity!=defaultGravity)
			((TextView) dialog.findViewById(android.R.id.message)).setGravity(textGravity);

		dialog.show();

		// Any exception from the title gravity or button setup below is swallowed, leaving the
		// dialog shown with its builder behaviour.
		try
		{
			if(sukses){
				titleview.setGravity(titleGravity);
			}
			// getButton only returns buttons after the dialog is shown. Putting click listeners
			// straight on them bypasses the builder listener, so the dialog stays open until the
			// IClickDialog callback dismisses it.
			if (!isDismissDialog){
				if (buttonLeft != null && buttonCenter != null && buttonRight!=null)
				{
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
						if (onClickedDialog != null) onClickedDialog.run(0, dialog);
						else if (onClicked != null) onClicked.run(0);
					});
					dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
						if (onClickedDialog != null) onClickedDialog.run(1, dialog);
						else if (onClicked != null) onClicked.run(1);
					});
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
						if (onClickedDialog != null) onClickedDialog.run(2, dialog);
						else if (onClicked != null) onClicked.run(2);
					});
				}
				else if (buttonLeft != null && buttonRight!=null)
				{
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
						if (onClickedDialog != null) onClickedDialog.run(0, dialog);
						else if (onClicked != null) onClicked.run(0);
					});
					dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
						if (onClickedDialog != null) onClickedDialog.run(1, dialog);
						else if (onClicked != null) onClicked.run(1);
					});
				}
				else if (buttonCenter != null)
				{
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
						if (onClickedDialog != null) onClickedDialog.run(0, dialog);
						else if (onClicked != null) onClicked.run(0);
					});
				}
			}
		}
		catch (Exception ex){}

	}

	private void showProgressDialog()
	{
		ProgressDialog dialog;
		// Same theme rule as the alert dialog: CURRENT uses the context's own theme.
		if (theme == XTypes.Theme.CURRENT) dialog = new ProgressDialog(AS.getContext());
		else dialog = new ProgressDialog(AS.getContext(), XTV.Theme(theme));

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(isCancelable);
		dialog.show();

		ProgressDialog dialog1 = dialog;

		// The dialog is shown on the calling thread first; the listener then runs on a background
		// thread while the ring spins.
		AS.OnBackground(() -> {
			try
			{
				// ringListener takes priority over ringListener2. Its callback dismisses the
				// dialog only when the activity is not finishing and, from API 17 where
				// isDestroyed exists, not destroyed.
				if (ringListener != null)
					ringListener.run(() -> {
						try
						{
							// If the context is not an Activity, the cast fails and the error is
							// logged instead of dismissing.
							Activity act = (Activity) AS.getContext();
							if (!act.isFinishing())
								if (android.os.Build.VERSION.SDK_INT >= 17)
								{
									if (!act.isDestroyed())
										dialog1.dismiss();
								}
								else
									dialog1.dismiss();
						}
						catch (Exception ex)
						{
							Log.e("XOOM ERROR", ex.getMessage());
						}
					});
				// the deprecated listener is given the dialog itself, to dismiss when it is done
				else if (ringListener2 != null)
					ringListener2.run(dialog1);
			}
			catch (Exception ex)
			{
				Log.e("XOOM ERROR", ex.getMessage());
			}
		});
	}

	/**
	 * Gravities are not reset, so they carry over to the next dialog.
	 */
	void reset(){
		title = XConfig.DefaultMessageTitle;
		message = XConfig.DefaultMessageTitle;
		isDismissDialog = true;

		buttonCenter = XConfig.DefaultMessageButton;
		buttonLeft = null;
		buttonRight = null;


		needRunOnUiThread = false;

		onClicked = null;
		onClickedDialog = null;
		if (dialogDownload != null && !dialogDownload.isShowing()) dialogDownload = null;
		dialogDownloadMax = 0;
		dialogDownloadStyle = XTypes.ProgressStyle.STYLE_HORIZONTAL;
		iconId = -1;
		icon = null;
		isCancelable = false;
		theme = XTypes.Theme.CURRENT;
		ringListener = null;
		ringListener2 = null;
	}

	private void normalized(){
		if (title == null) title = "";
	}
///#endregion
}
