/*
 * Shows a QR code for the report number passed in the intent, puts that number after an LK prefix
 * in a bold-font title, and makes the up arrow go back.
 */
package com.belvara.otocare.activities;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.xbarcode.QRCodeViewEncoder;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;

public class QRCodeLKActivity extends YActivity {

    @UI
    QRCodeViewEncoder qrCodeView;

    @Override
    protected void MAIN(boolean isSaveInstaceState, int layout) {
        super.MAIN(false, R.layout.activity_qr_code_lk);

        setup();
    }

    private void setup() {
        // If the extra is missing, kodeLK is null and the title reads LK null; the same value is
        // handed to the encoder.
        String kodeLK = getIntent().getStringExtra("nomor_laporan_kehilangan");
        SpannableString title = new SpannableString("LK " + kodeLK);
        title.setSpan(new TypefaceSpan(this, "VAGRoundedStd-Bold.ttf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(title);
        actionBar().setDisplayHomeAsUpEnabled(true);

        qrCodeView.encode(kodeLK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
