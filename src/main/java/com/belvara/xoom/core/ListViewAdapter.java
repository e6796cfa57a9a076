package com.belvara.xoom.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvara.xoom.Interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one list: each row is inflated from the item layout (once per recycled view) and
 * handed to the item listener with its model and position.
 */
public class ListViewAdapter extends BaseAdapter {

	private Interfaces.ModelsAdapter buildListView;
	private final LayoutInflater inflater;
	private List<?> dataSet;
	private final int resource;

	private ListViewAdapter(Context context, List<?> list, int resource) {
		this.dataSet = list == null ? new ArrayList<>() : list;
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static ListViewAdapter create(Context context, List<?> list, int resource) {
		return new ListViewAdapter(context, list, resource);
	}

	/** Optional; without it rows are inflated but never filled. Returns this for chaining. */
	public ListViewAdapter buildItemListener(Interfaces.ModelsAdapter buildListView) {
		this.buildListView = buildListView;
		return this;
	}

	/**
	 * For rows inside a dialog: the listener also gets the dialog, the first of the list once
	 * the caller has put it there (null before).
	 */
	public ListViewAdapter buildItemListener(final Interfaces.ModelsDialogAdapter buildListView, final List<Dialog> dialogs) {
		this.buildListView = (view, item, position) ->
				buildListView.build(view, item, position, dialogs == null || dialogs.isEmpty() ? null : dialogs.get(0));
		return this;
	}

	/** Shows the given list instead of the current one. */
	public void update(List<?> list) {
		dataSet = list == null ? new ArrayList<>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		if (buildListView != null)
			buildListView.build(view, dataSet.get(position), position);
		return view;
	}
}
