/*
 * Adapts a flat list of group items, plus a parallel list of child lists, to an expandable list
 * view. Groups and children each use their own layout resource. Two optional callbacks set through
 * buildItemListener fill the views; without them, the inflated or recycled layouts are returned
 * untouched. Group i's children are read from dataSetSubMain.get(i), so both lists must have the
 * same length and the same order.
 */
package com.belvara.xoom.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belvara.xoom.Interfaces;

import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {


	/**
	 * Optional callbacks, each checked for null before use, so the adapter works with either or
	 * both left unset.
	 */
	private Interfaces.ModelsExpandableAdapter buildListView ;
	private Interfaces.ModelsExpandableSubAdapter buildSubListView;

	private LayoutInflater inflater=null;
	
	/**
	 * Held by reference, not copied. The index of an entry here is its group position, and the
	 * entry at the same index in dataSetSubMain holds that group's children.
	 */
	private List<Object> dataSetMain;
	private List<List<Object>> dataSetSubMain;
	private int resourceMain;
	private int resourceSubMain;
	/**
	 * Private, so instances come from create. The inflater is taken from the given context once
	 * and reused for every view.
	 */
	private ExpandableListViewAdapter(Context context
			,List<Object> list1,List<List<Object>> list2
			,int resourceMain, int resourceSubMain) {
		this.dataSetMain = list1;
		this.dataSetSubMain = list2;
		this.resourceMain = resourceMain;
		this.resourceSubMain=resourceSubMain;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			    	
	}
	public static ExpandableListViewAdapter create(Context context
			,List<Object> list1,List<List<Object>> list2
			,int resourceMain, int resourceSubMain)
	{
		return new ExpandableListViewAdapter( context
				,list1,list2
				,resourceMain,  resourceSubMain);
	}
	
	/**
	 * Returns this so it can be chained after create. Callbacks can also be swapped later and take
	 * effect on the next view build.
	 */
	public ExpandableListViewAdapter buildItemListener(Interfaces.ModelsExpandableAdapter buildListView
			,Interfaces.ModelsExpandableSubAdapter buildSubListView)
	{
		
		this.buildListView = buildListView;
		this.buildSubListView = buildSubListView;
		return this;
	}

	@Override
	public int getGroupCount() {
		return dataSetMain.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fails with an index error if groupPosition has no matching entry in dataSetSubMain.
		return dataSetSubMain.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataSetMain.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataSetSubMain.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change when items move; hasStableIds accordingly
		// reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// id is the group and child positions written one after the other
		return  Integer.parseInt(String.valueOf(groupPosition)+String.valueOf(childPosition));
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A recycled convertView is reused as is; a new view is inflated only when none is passed.
		// The callback then fills either kind.
		View vi=convertView;
        if(vi==null)
            vi = inflater.inflate(resourceMain, null);
        
		if (buildListView != null)
			buildListView.build(vi, dataSetMain.get(groupPosition)
					, groupPosition, isExpanded);
		
    	return vi;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View vi=convertView;
        if(vi==null)
            vi = inflater.inflate(resourceSubMain, null);

		if (buildSubListView != null)
			buildSubListView.build(vi, 
					dataSetSubMain.get(groupPosition).get(childPosition)
					, groupPosition, childPosition);
		
        return vi;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
