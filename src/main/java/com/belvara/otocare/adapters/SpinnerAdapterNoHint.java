/*
 * Binds a list of strings to a spinner in the light font, with no special first entry. getView
 * inflates the constructor's resource, whose root must be a TextView. The font is applied only
 * when a view is first inflated; recycled views keep it and only receive new text. getDropDownView
 * lets ArrayAdapter build the row and then sets the same font on it.
 */
package com.belvara.otocare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapterNoHint extends ArrayAdapter<String> {
    private Context mContext;
    private int mResourceId;
    private List<String> mDataList;
    private Typeface tfVAGLight;

    public SpinnerAdapterNoHint(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mResourceId = textViewResourceId;
        mDataList = objects;
        tfVAGLight = Typeface.createFromAsset(context.getAssets(), "fonts/VAGRoundedStd-Light.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, parent, false);

            textView = (TextView) convertView;
            textView.setTypeface(tfVAGLight);

        } else {
            textView = (TextView) convertView;
        }

        // mDataList is the same list reference handed to ArrayAdapter, so a position here matches
        // the superclass's item at that position.
        textView.setText(mDataList.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        AppCompatCheckedTextView txtView = (AppCompatCheckedTextView) super.getDropDownView(position, convertView, parent);

        if(txtView != null) {
            txtView.setTypeface(tfVAGLight);
        }

        return txtView;
    }

}
