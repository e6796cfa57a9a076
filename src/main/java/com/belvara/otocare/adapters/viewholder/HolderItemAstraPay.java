/*
 * Shows the AstraPay balance card in a timeline row and switches it between an activation prompt
 * and a balance view. The fragment passed to bind owns the state: it supplies the balance string
 * and the activation and hidden flags. It also receives the clicks for activating and for showing
 * or hiding the balance. The font and eye icons are loaded from the application context, reached
 * through the Facebook SDK, rather than from the row view.
 */
package com.belvara.otocare.adapters.viewholder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.Timeline3Fragment;
import com.facebook.FacebookSdk;

public class HolderItemAstraPay extends RecyclerView.ViewHolder{
    TextView tvAstraPayValue;
    Button btnActivation;
    ImageButton btnHideValue;
    ImageView ivAstraPayTitle, ivAstraPayLogo, ivAstraPayText;

    /**
     * Loaded once for each holder instance when it is constructed, so every new holder reads the
     * font asset and both drawables again.
     */
    Typeface light = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/VAGRoundedStd-Light.otf");
    Drawable eye_close = FacebookSdk.getApplicationContext().getResources().getDrawable(R.drawable.eye_close);
    Drawable eye_open = FacebookSdk.getApplicationContext().getResources().getDrawable(R.drawable.eye_open);

    public HolderItemAstraPay(View itemView) {
        super(itemView);
        tvAstraPayValue = (TextView)itemView.findViewById(R.id.tv_astra_pay_value);
        btnActivation = (Button)itemView.findViewById(R.id.btn_astra_pay_activation);
        btnHideValue = (ImageButton)itemView.findViewById(R.id.btn_hide_value);
        ivAstraPayTitle = (ImageView)itemView.findViewById(R.id.iv_astra_pay_title);
        ivAstraPayLogo = (ImageView)itemView.findViewById(R.id.iv_astra_pay);
        ivAstraPayText = (ImageView)itemView.findViewById(R.id.iv_text_astra_pay);
    }

    public void bind(String point, String textActivation, boolean activation, boolean valueHidden, Timeline3Fragment fragment){
        tvAstraPayValue.setTypeface(light);


        // The two numbers are passed to the utility as-is and shape the styled activation label
        // set on the button.
        SpannableStringBuilder activationStringBuilder = Util.spannableStringBuilderForAstraPayActivation(FacebookSdk.getApplicationContext(), textActivation, 15, 13);
        btnActivation.setText(activationStringBuilder);

        // When hidden, the balance text is replaced by a tap-to-open prompt and the closed-eye
        // icon is shown, so the amount is never formatted in that state.
        if(valueHidden){
            btnHideValue.setImageDrawable(eye_close);
            tvAstraPayValue.setText(FacebookSdk.getApplicationContext().getResources().getString(R.string.klik_to_open));
        }else {
            btnHideValue.setImageDrawable(eye_open);
            SpannableStringBuilder stringBuilder;
            // A null balance is shown as zero; a non-null string must parse as a long, otherwise
            // Long.parseLong throws NumberFormatException.
            if (point != null) {
                stringBuilder = Util.formatRupiah(FacebookSdk.getApplicationContext(), Long.parseLong(point));
            } else {
                stringBuilder = Util.formatRupiah(FacebookSdk.getApplicationContext(), Long.parseLong("0"));

            }

            tvAstraPayValue.setText(stringBuilder);

        }

        btnActivation.setOnClickListener((view)->{
            fragment.gotoAstraPay();
        });


        // Activated cards show the balance, the eye button and the text image; unactivated cards
        // show the logo, title and activation button instead. INVISIBLE keeps the hidden views'
        // space in the layout, while GONE on the text image removes its space.
        if(activation){
            btnActivation.setVisibility(View.INVISIBLE);
            ivAstraPayTitle.setVisibility(View.INVISIBLE);
            tvAstraPayValue.setVisibility(View.VISIBLE);
            btnHideValue.setVisibility(View.VISIBLE);
            ivAstraPayText.setVisibility(View.VISIBLE);
            ivAstraPayLogo.setVisibility(View.INVISIBLE);
        }else {
            ivAstraPayLogo.setVisibility(View.VISIBLE);
            btnActivation.setVisibility(View.VISIBLE);
            ivAstraPayTitle.setVisibility(View.VISIBLE);
            tvAstraPayValue.setVisibility(View.INVISIBLE);
            btnHideValue.setVisibility(View.INVISIBLE);
            ivAstraPayText.setVisibility(View.GONE);
        }

        // The listener captures valueHidden from this bind call. A click asks the fragment to
        // reveal the value when it is hidden and to close it when it is shown.
        btnHideValue.setOnClickListener((view)->{
            if (valueHidden){
                fragment.updateAstraPayValue();
            }else {
                fragment.closeAstraPayValue();
            }
        });
    }
}
