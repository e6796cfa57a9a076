package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.core.ListViewAdapter;

import java.util.List;

/**
 * Shared part of iListView and iGridView: rows built from a list of models with an item layout,
 * through the framework's ListViewAdapter.
 */
public abstract class iAbsList<V extends AbsListView> extends iView<V> {
    public boolean isAdapterExist = false;
    protected ListViewAdapter adapter;

    iAbsList(V view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    @SuppressWarnings("rawtypes")
    public iAbsList<V> setAdapter(List list, int itemLayout, Interfaces.ModelsAdapter builder) {
        adapter = ListViewAdapter.create(context, list, itemLayout).buildItemListener(builder);
        view.setAdapter(adapter);
        isAdapterExist = true;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public iAbsList<V> update(List list) {
        if (adapter != null) adapter.update(list);
        return this;
    }

    /**
     * With fitHeight, the view is made as tall as all its rows (a list inside a scroll view): a grid's
     * row as its tallest item, with the spacing or dividers between rows.
     */
    @SuppressWarnings("rawtypes")
    public iAbsList<V> update(List list, boolean fitHeight) {
        update(list);
        if (fitHeight && adapter != null) {
            int height = 0, rowHeight = 0, columns = view instanceof GridView ? Math.max(1, ((GridView) view).getNumColumns()) : 1;
            int gap = view instanceof GridView ? ((GridView) view).getVerticalSpacing() : ((ListView) view).getDividerHeight();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, view);
                row.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
                rowHeight = Math.max(rowHeight, row.getMeasuredHeight());
                if (i % columns == columns - 1 || i == adapter.getCount() - 1) {
                    height += rowHeight + (i < columns ? 0 : gap);
                    rowHeight = 0;
                }
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = height + view.getPaddingTop() + view.getPaddingBottom();
                view.setLayoutParams(lp);
            }
        }
        return this;
    }

    public iAbsList<V> refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
        return this;
    }

    public iAbsList<V> setOnItemClickListener(Interfaces.ModelsClickListener listener) {
        view.setOnItemClickListener((parent, v, position, rowId) -> listener.OnClick(v, parent.getItemAtPosition(position), position));
        return this;
    }

    public iAbsList<V> setOnItemLongClickListener(Interfaces.ModelsLongClickListener listener) {
        view.setOnItemLongClickListener((parent, v, position, rowId) -> {
            listener.OnClick(v, parent.getItemAtPosition(position), position);
            return true;
        });
        return this;
    }

    public View getChildAt(int index) {
        return view.getChildAt(index);
    }
}
