/*
 * Binds a list of strings to a spinner whose closed view is 14sp light-font text aligned to the
 * end edge. Drop-down rows keep ArrayAdapter's layout and only take the font. Typeface and size
 * are set once, when a view is first inflated from the constructor's resource. That resource's
 * root must be a TextView.
 */
package com.belvara.otocare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapterRightAligned extends ArrayAdapter<String> {
    private Context mContext;
    private int mResourceId;
    private List<String> mDataList;
    private Typeface tfVAGLight;

    public SpinnerAdapterRightAligned(Context context, int textViewResourceId, List<String> objects) {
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
            textView.setTextSize(14);

        } else {
            textView = (TextView) convertView;
        }

        // Gravity is set on every bind, not only at inflation. END follows the layout direction,
        // so in a right-to-left locale the text sits on the left edge.
        textView.setGravity(Gravity.END);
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
