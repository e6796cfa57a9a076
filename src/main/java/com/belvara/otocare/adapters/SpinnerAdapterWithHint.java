/*
 * Binds a list of strings to a spinner in which the entry at position 0 is a placeholder. That
 * entry is shown as an italic grey hint rather than as text, in both the closed view and the
 * drop-down. All other entries render as normal text in the light font. Views are inflated from
 * the constructor's resource and styled once, and their content is set again on each bind.
 */
package com.belvara.otocare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvara.otocare.R;

import java.util.List;

public class SpinnerAdapterWithHint extends ArrayAdapter<String> {
    private Context mContext;
    private int mResourceId;
    private List<String> mDataList;
    private Typeface tfVAGLight;

    public SpinnerAdapterWithHint(Context context, int textViewResourceId, List<String> objects) {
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

        // bind data to view; the first entry is shown as an italic hint
        if(position==0) {
            // Html.fromHtml parses the <i> tags so the entry shows in italics; as a hint it is
            // visible only while the view's text is empty.
            textView.setHint(Html.fromHtml("<i>" + mDataList.get(position)+ "</i>"));
            textView.setSingleLine(true);
            textView.setHintTextColor(parent.getResources().getColor(R.color.hint_color));
        }else{
            // Single-line mode is turned back off because a recycled view may last have shown
            // position 0.
            textView.setSingleLine(false);
            textView.setText(mDataList.get(position));
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        AppCompatCheckedTextView txtView = (AppCompatCheckedTextView) super.getDropDownView(position, convertView, parent);

        if(txtView != null) {
            if(position==0) {
                // Moving the label from text to hint makes the first drop-down row render in the
                // hint style.
                txtView.setHint(txtView.getText());
                txtView.setText("");
            }
            txtView.setTypeface(tfVAGLight);
        }

        return txtView;
    }

}
