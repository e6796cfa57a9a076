/*
 * Builds and shows Android list dialogs from settings that a caller stores in the package-visible
 * fields. A caller fills in the title, items, icon, theme, font path, gravities and callbacks,
 * then calls show with a list type. show normalizes the title, loads the font and runs either the
 * string-list or the view-list builder, handing it to the UI thread when needRunOnUiThread is set.
 * The constructor runs reset, and reset returns the settings to their defaults, so one instance
 * can be reused between popups. inputV01 works apart from the rest: it hands an input dialog to a
 * class loaded by name.
 */
package com.belvara.xoom.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XTV;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.ainterface.AMaterialDialogPopUpCore;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.ActivitySupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class PopupLogic {

	/**
	 * A value of -1 means no resource icon, and showStringList checks for exactly that value.
	 */
	int iconId = -1;
	String[] itemsArrStr;
	/**
	 * itemsListStr wins over itemsArrStr when both are set. reset leaves an empty array, so a
	 * popup with no items set shows an empty list.
	 */
	List<String> itemsListStr;
	/**
	 * itemListView is given to the adapter as it is, while itemArrView is copied into a new list.
	 */
	Object[] itemArrView;
	List<Object> itemListView;
	boolean isCancelable;
	XTypes.Theme theme;
	boolean needRunOnUiThread;
	String title;
	Interfaces.IClick onClicked;

	Drawable icon;
	/**
	 * A font file path relative to the asset font folder. An empty string keeps the default
	 * typeface, and show turns a non-empty one into font.
	 */
	String fontString = "";
	private Typeface font = null;
	ActivitySupport AS;

	Interfaces.ModelsAdapter adapter = null;
	Interfaces.ModelsDialogAdapter adapterDialog = null;
	int resourceViewID = 0;

	/**
	 * The starting gravity for the title and the rows. showStringList only reaches the title view
	 * by reflection when titleGravity differs from this value.
	 */
	int defaultGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	int titleGravity = defaultGravity;
	int listViewGravity = defaultGravity;

	/**
	 * An invalid key is rejected by throwing. Otherwise the object binds to the activity support
	 * for that key and loads the default settings.
	 */
	PopupLogic(XKey xKey) throws Exception {
		if(!XKey.IsValid(xKey))
			throw new Exception("");

		this.AS = ActivitySupport.create(xKey);

		this.reset();
	}

	/**
	 * STRING builds a plain text list and VIEW builds a list of caller-supplied rows; any other
	 * value shows nothing.
	 */
	void show(XPTypes.PLT type) {
		this.normalized();

		// The font is loaded on each show, so a change to fontString takes effect on the next
		// call. A file that fails to load leaves font null.
		if (!fontString.equals(""))
			font = this.getFont(fontString);

		switch (type) {
			case STRING:
				// When the flag is set, the builder is handed to AS.OnUI instead of running on the
				// calling thread.
				if (needRunOnUiThread)
					AS.OnUI(this::showStringList);
				else
					showStringList();
				break;
			case VIEW:
				if (needRunOnUiThread)
					AS.OnUI(this::showViewList);
				else
					showViewList();
				break;
		}
	}

	private void showStringList() {
		AlertDialog.Builder popup;

		// CURRENT keeps the context's own theme; other values are mapped to a theme resource by
		// XTV.Theme.
		if (theme == XTypes.Theme.CURRENT)
			popup = new AlertDialog.Builder(AS.getContext());
		else
			popup = new AlertDialog.Builder(AS.getContext(), XTV.Theme(theme));

		popup.setTitle(title);

		popup.setCancelable(this.isCancelable);

		// Both icon forms may be set, and each one that is not at its default is passed to the
		// builder.
		if (iconId != -1) popup.setIcon(iconId);
		if (icon != null) popup.setIcon(icon);

		// The items are copied into a fresh list, so the adapter never holds the caller's list or
		// array.
		List<String> arrayList = new ArrayList<>();

		if (itemsListStr != null) {
			for (int i = 0, j = this.itemsListStr.size(); i < j; i++) {
				arrayList.add(this.itemsListStr.get(i));
			}
		} else if (itemsArrStr != null) {
			for (int i = 0, j = this.itemsArrStr.length; i < j; i++) {
				arrayList.add(this.itemsArrStr[i]);
			}
		}

		ListView listView = new ListView(AS.getContext());

		// Each row uses the platform one-line layout. The binder puts the item's text in text1 and
		// applies listViewGravity and the loaded font.
		listView.setAdapter(ListViewAdapter.create(AS.getContext(), arrayList, android.R.layout.simple_list_item_1)
				.buildItemListener((view, item, position) ->
				{
					TextView textView = view.findViewById(android.R.id.text1);

					textView.setText(String.valueOf(item));

					textView.setGravity(listViewGravity);

					if (font != null)
						textView.setTypeface(font);
				}));
		popup.setView(listView);

		AlertDialog dialog = popup.create();

		// The listener is set after create so that it can capture the dialog. A tap closes the
		// dialog first, then reports the tapped position, for example 0 for the first item.
		listView.setOnItemClickListener((parent, view, i, l) ->
		{
			dialog.dismiss();

			if (onClicked != null)
				onClicked.run(i);
		});

		// get the field `mAlert` from `AlertDialog` so we can obtain the `mTitleView`
		// from `AlertController`.
		Object alertFromDialog = null;
		Field titleViewField = null;

		// Only a non-default title gravity needs the private title view; Gravity.CENTER, for
		// example, takes this path. Any failed lookup leaves alertFromDialog null, and the title
		// keeps its default gravity.
		if (titleGravity != defaultGravity) {
			try {
				final Field alertControllerField = AlertDialog.class.getDeclaredField("mAlert");
				alertControllerField.setAccessible(true);
				final Object alertController = alertControllerField.get(dialog);

				try {
					titleViewField = alertController.getClass().getDeclaredField("mTitleView");
					titleViewField.setAccessible(true);
					alertFromDialog = alertController;
				} catch (Exception error) {
				}
			} catch (Exception error) {
			}
		}

		dialog.show();

		// The title view is read after show(), once the dialog has built its views.
		if (alertFromDialog != null && titleViewField != null) {
			try {
				TextView titleViewTextActual = (TextView) titleViewField.get(alertFromDialog);
				titleViewTextActual.setGravity(titleGravity);
			} catch (Exception error) {
			}
		}
	}

	private void showViewList() {
		AlertDialog.Builder popup;

		if (theme == XTypes.Theme.CURRENT)
			popup = new AlertDialog.Builder(AS.getContext());
		else
			popup = new AlertDialog.Builder(AS.getContext(), XTV.Theme(theme));

		popup.setCancelable(this.isCancelable);

		List<Object> arrayList = new ArrayList<>();

		// With neither a list nor an array set, the adapter gets an empty list.
		if (itemListView != null) {
			arrayList = itemListView;
		} else if (itemArrView != null) {
			for (int i = 0; i < itemArrView.length; i++)
				arrayList.add(itemArrView[i]);
		}

		// This list is passed to the adapter empty and filled once the dialog exists, so row code
		// can reach the shown dialog at index 0.
		List<Dialog> dialogs = new ArrayList<>();
		ListView listView = new ListView(AS.getContext());

		// Rows are inflated from resourceViewID and filled by adapterDialog; when no adapterDialog
		// is set, they stay as inflated.
		listView.setAdapter(ListViewAdapter.create(AS.getContext(), arrayList, resourceViewID)
				.buildItemListener((view, item, position, parent) ->
				{
					if (adapterDialog != null)
						adapterDialog.build(view, item, position, parent);

				}, dialogs));

		popup.setView(listView);

		dialogs.add(popup.show());

        // Clearing these window flags lets the dialog window take focus and input-method input,
        // and the soft input mode asks for the keyboard, so editable rows can be typed into.
        dialogs.get(0).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogs.get(0).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * The constructor calls this, and callers can call it between popups. It turns
	 * needRunOnUiThread and isCancelable off and clears the callbacks, adapters, icons and font.
	 */
	void reset() {
		title = XConfig.DefaultMessageTitle;
		itemsArrStr = new String[0];
		itemsListStr = null;
		itemArrView = null;
		itemListView = null;
		needRunOnUiThread = false;
		onClicked = null;

		iconId = -1;
		icon = null;

		fontString = "";

		font = null;

		this.isCancelable = false;

		theme = XTypes.Theme.CURRENT;

		this.adapter = null;
		this.adapterDialog = null;
		this.resourceViewID = 0;

		this.titleGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		this.listViewGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	}

	private void normalized() {
		if (title == null)
			title = "";
	}

	/**
	 * The path is resolved under XConfig.DefaultAssetFontFolder; "a.ttf", for example, becomes
	 * that folder plus "/a.ttf". An empty path or a load error yields null.
	 */
	Typeface getFont(String path) {
		if (path.equals(""))
			return null;

		try {
			return Typeface.createFromAsset(AS.getAssets(), XConfig.DefaultAssetFontFolder + "/" + path);
		} catch (Exception error) {
			return null;
		}
	}

	/**
	 * The input dialog implementation is loaded by class name and built with its public
	 * no-argument constructor. If loading, building or the call throws, the exception is swallowed
	 * and nothing is shown.
	 */
	void inputV01(String message,
    			  Interfaces.IInputV1 input,
				  boolean isCancelable,
				  String hinthelper,
				  String text,
				  String positiveButtonText) {
		try {
			Class<AMaterialDialogPopUpCore> abstractClazz = (Class<AMaterialDialogPopUpCore>) Class.forName("com.belvara.xdesign.MaterialDialogPopUpCore");

			if(abstractClazz != null) {
				Constructor<AMaterialDialogPopUpCore> constructor = abstractClazz.getConstructor();

				if(constructor != null) {
					constructor.setAccessible(true);

					AMaterialDialogPopUpCore instanceClazz = constructor.newInstance();

					if(instanceClazz != null)
						instanceClazz.inputV01(message, hinthelper, text, positiveButtonText, isCancelable, input, AS.getContext());
				}
			}
		} catch (Exception error) {

		}
	}
}
