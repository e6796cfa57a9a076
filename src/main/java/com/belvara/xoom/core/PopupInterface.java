/*
 * Builds popup dialogs through fluent builders that all write into one shared PopupLogic; the
 * chosen show call then displays the result. setSupport hands the logic an activity-level support
 * object, and for fragment supports it takes that object from the fragment. UserInterface opens a
 * string-list builder, a custom-view list builder, or a text-input prompt. Each list builder
 * resets the shared state when it is created, while the input prompt goes straight to the logic
 * without calling reset.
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

import java.util.ArrayList;
import java.util.List;

public class PopupInterface
{
	public UserInterface user;
	private PopupLogic logic;

	/**
	 * Returns null when the key is invalid, in the same way as NotificationInterface.create.
	 */
	public static PopupInterface create(XKey key)
	{
		try
		{
			return new PopupInterface(key);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private PopupInterface(XKey key) throws Exception
	{
		if(XKey.IsValid(key))
		{
			this.user = new UserInterface();
			this.logic = new PopupLogic(key);
		}
		else
			throw new Exception("");
	}

	public PopupInterface setSupport(XActivitySupport a)
	{
		logic.AS.setSupport(a);
		return this;
	}

	public PopupInterface setSupport(YActivitySupport a)
	{
		logic.AS.setSupport(a);
		return this;
	}

	public PopupInterface setSupport(XFragmentSupport a)
	{
		// Fragment supports contribute only their activity() to the logic.
		logic.AS.setSupport(a.activity());
		return this;
	}

	public PopupInterface setSupport(YFragmentSupport a)
	{
		logic.AS.setSupport(a.activity());
		return this;
	}

	public class UserInterface
	{
		public iListStringInterface listString()
		{
			// No title and gravity 0, which keeps whatever title gravity reset leaves.
			return new iListStringInterface(null, 0);
		}

		public iListStringInterface listString(String title)
		{
			return new iListStringInterface(title, 0);
		}

		public iListStringInterface listString(String title, int titleGravity)
		{
			return new iListStringInterface(title, titleGravity);
		}

		public iListViewInterface listView(int resourceViewID)
		{
			return new iListViewInterface(resourceViewID);
		}

		/**
		 * The shortcut overloads fill in defaults: cancelable true, hint null and initial text
		 * null.
		 */
		public void inputV01(String title, String message, Interfaces.IInputV1 listener)
		{
			inputV01(title, message, true, listener);
		}

		public void inputV01(String title, String message, boolean isCancelable, Interfaces.IInputV1 listener)
		{
			inputV01(title, message, null, isCancelable, listener);
		}

		public void inputV01(String title, String message, String hint, Interfaces.IInputV1 listener)
		{
			inputV01(title, message, hint, true, listener);
		}

		public void inputV01(String title, String message, String hint, boolean isCancelable, Interfaces.IInputV1 listener)
		{
			inputV01(title, message, hint, null, isCancelable, listener);
		}

		public void inputV01(String title, String message, String hint, String initialText, Interfaces.IInputV1 listener)
		{
			inputV01(title, message, hint, initialText, true, listener);
		}

		public void inputV01(String title, String message, String hint, String initialText, boolean isCancelable, Interfaces.IInputV1 listener)
		{
			// The logic takes its arguments in a different order: title, listener, cancel flag,
			// then message, hint and initial text.
			logic.inputV01(title, listener, isCancelable, message, hint, initialText);
		}
	}

	public class iListStringInterface
	{
		/**
		 * Because builders share one logic, opening a second builder before show clears the first
		 * one's settings; build and show one popup at a time. A gravity of 0 means keep the value
		 * left by reset.
		 */
		private iListStringInterface(String title, int titleGravity)
		{
			logic.reset();
			logic.title = title;
			if (titleGravity != 0) logic.titleGravity = titleGravity;
		}

		/**
		 * The array and List setters fill separate fields, and this overload leaves
		 * listViewGravity unchanged.
		 */
		public iListStringInterface setItems(String... items)
		{
			logic.itemsArrStr = items;
			return this;
		}

		public iListStringInterface setItems(String[] items, int listViewGravity)
		{
			logic.itemsArrStr = items;
			logic.listViewGravity = listViewGravity;
			return this;
		}

		public iListStringInterface setItems(int listViewGravity, String... items)
		{
			logic.itemsArrStr = items;
			logic.listViewGravity = listViewGravity;
			return this;
		}

		/**
		 * Stores the caller's list object itself, not a copy.
		 */
		public iListStringInterface setItems(List<String> items)
		{
			logic.itemsListStr = items;
			return this;
		}

		public iListStringInterface setIcon(int id)
		{
			logic.iconId = id;
			return this;
		}

		public iListStringInterface setIcon(Drawable icon)
		{
			logic.icon = icon;
			return this;
		}

		/**
		 * Only raises needRunOnUiThread; any switch to the UI thread happens in the logic.
		 */
		public iListStringInterface runOnUI()
		{
			logic.needRunOnUiThread = true;
			return this;
		}

		public iListStringInterface onClicked(Interfaces.IClick onClicked)
		{
			logic.onClicked = onClicked;
			return this;
		}

		public iListStringInterface setTheme(XTypes.Theme theme)
		{
			logic.theme = theme;
			return this;
		}

		public iListStringInterface setCancelable(boolean isCancelable)
		{
			logic.isCancelable = isCancelable;
			return this;
		}

		public iListStringInterface setFont(String fontString)
		{
			logic.fontString = fontString;
			return this;
		}

		public void show()
		{
			// Passes PLT.STRING so the logic knows this is the string-list form; the view builder
			// passes PLT.VIEW instead.
			logic.show(XPTypes.PLT.STRING);
		}
	}

	public class iListViewInterface
	{
		/**
		 * Resets the shared logic in the same way as the string builder, then records the row
		 * layout resource.
		 */
		private iListViewInterface(int resID)
		{
			logic.reset();
			logic.resourceViewID = resID;
		}

		public <T> iListViewInterface setItem(T item, Interfaces.ModelsDialogAdapter adapter)
		{
			// A single item is wrapped in a new one-element list.
			logic.itemListView = new ArrayList<Object>();
			logic.itemListView.add(item);
			logic.adapterDialog = adapter;
			return this;
		}

		public <T> iListViewInterface setItems(T[] items, Interfaces.ModelsDialogAdapter adapter)
		{
			logic.itemArrView = items;
			logic.adapterDialog = adapter;
			return this;
		}

		public <T> iListViewInterface setItems(List<T> items, Interfaces.ModelsDialogAdapter adapter)
		{
			// Unchecked cast: the list is stored as List<Object> without copying it or checking
			// its element types.
			logic.itemListView = (List<Object>) items;
			logic.adapterDialog = adapter;
			return this;
		}

		public iListViewInterface runOnUI()
		{
			logic.needRunOnUiThread = true;
			return this;
		}

		public iListViewInterface setTheme(XTypes.Theme theme)
		{
			logic.theme = theme;
			return this;
		}

		public iListViewInterface setCancelable(boolean isCancelable)
		{
			logic.isCancelable = isCancelable;
			return this;
		}

		public void show()
		{
			logic.show(XPTypes.PLT.VIEW);
		}
	}
}
