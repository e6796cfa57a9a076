/*
 * Supplies spinner rows for a list of Bank entries, picking a row style per entry. A bank whose
 * bankLogo is 0 is drawn from spinner_item_bank_hint, showing its bankName in the light font. Any
 * other bankLogo value is used as a drawable resource and shown centred in spinner_item_bank_logo.
 * The font is loaded once in the constructor and reused for every hint row.
 */
package com.belvara.otocare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.models.internal.Bank;

import java.util.List;

public class SpinnerAdapterDrawableWithHint extends BaseAdapter {

    private Context mContext;

    private Typeface tfVAGLight;
    /**
     * Only the caller's list reference is stored, so later changes to that list show up in
     * getCount and getView.
     */
    private List<Bank> banks;

    public SpinnerAdapterDrawableWithHint(Context context,List<Bank> banks) {

        mContext = context;
        this.banks = banks;
        tfVAGLight = Typeface.createFromAsset(context.getAssets(), "fonts/VAGRoundedStd-Light.otf");

    }

    public int getCount() {
        return banks.size(); // total number of elements in the list
    }

    public Object getItem(int i) {
        return banks.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row;

        // convertView is ignored and a fresh row is inflated on every call, so a hint row and a
        // logo row are never recycled into each other.
        if(banks.get(position).bankLogo==0) {
            row = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_bank_hint, parent, false);
            TextView txtView = (TextView) row.findViewById(R.id.tvSPHint);
            txtView.setTypeface(tfVAGLight);
            txtView.setText(banks.get(position).bankName);
        }else{

            row = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_bank_logo, parent, false);

            ImageView ivBankLogo = (ImageView) row.findViewById(R.id.ivBankLogo);
            if(banks.get(position).bankLogo!=0)
                ivBankLogo.setImageResource(banks.get(position).bankLogo);
            ivBankLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }

        return row;
    }

    @Override
    public int getItemViewType(int position) {
        return banks.get(position).bankLogo;
    }

}
