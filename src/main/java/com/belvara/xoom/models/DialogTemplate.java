/*
 * Chained builder for dialog settings. Each setter stores one value and returns this, and the
 * getters read the values back. With no calls, the dialog has an empty title and message, is not
 * cancelable, cancels on finish and uses the spinner style.
 */
package com.belvara.xoom.models;

import com.belvara.xoom.XTypes;

public class DialogTemplate {
	private String dialogTitle = "";
	private String dialogMessage = "";
	private boolean dialogCancelable = false;
	private boolean dialogCancelOnFinish = true;
	private boolean isActiveProgressUpdate = false;
	private XTypes.ProgressStyle style = XTypes.ProgressStyle.STYLE_SPINNER;

	public DialogTemplate setTitle(String title) {
		this.dialogTitle = title;
		return this;
	}

	public DialogTemplate setMessage(String message) {
		this.dialogMessage = message;
		return this;
	}

	public DialogTemplate setCancelOnFinish(boolean cancelOnFinish) {
		this.dialogCancelOnFinish = cancelOnFinish;
		return this;
	}

	/**
	 * This and isActiveProgressUpdate only switch their flag on, and nothing here turns either
	 * flag off again, so a template that calls one stays flagged.
	 */
	public DialogTemplate isCancelable() {
		this.dialogCancelable = true;
		return this;
	}

	public DialogTemplate isActiveProgressUpdate() {
		this.isActiveProgressUpdate = true;
		return this;
	}

	public DialogTemplate setStyle(XTypes.ProgressStyle style) {
		this.style = style;
		return this;
	}

	public String getTitle() {
		return dialogTitle;
	}

	public String getMessage() {
		return dialogMessage;
	}

	public boolean getCancelable() {
		return dialogCancelable;
	}

	public boolean getCancelOnFinish() {
		return dialogCancelOnFinish;
	}

	public boolean getActiveProgressUpdate() {
		return isActiveProgressUpdate;
	}

	public XTypes.ProgressStyle getStyle() {
		return style;
	}
}
