/*
 * Binds a list of strings to a spinner. The closed view shows white 14sp text in the light font,
 * and the drop-down rows get the same font. The closed view is inflated from the constructor's
 * resource, whose root must be a TextView because it is cast directly. Styling is applied only
 * when a view is first inflated, so a recycled view keeps it and only its text is reset. Drop-down
 * rows are built by ArrayAdapter and then re-styled.
 */
package com.belvara.otocare.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapterMemberLogin extends ArrayAdapter<String> {
    private Context mContext;
    private int mResourceId;
    private List<String> mDataList;
    private Typeface tfVAGLight;

    public SpinnerAdapterMemberLogin(Context context, int textViewResourceId, List<String> objects) {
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
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);

        } else {
            textView = (TextView) convertView;
        }

        textView.setText(mDataList.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The cast assumes the drop-down layout has an AppCompatCheckedTextView root; any other
        // root type throws ClassCastException.
        AppCompatCheckedTextView txtView = (AppCompatCheckedTextView) super.getDropDownView(position, convertView, parent);

        if(txtView != null) {
            txtView.setTypeface(tfVAGLight);
        }

        return txtView;
    }
}
