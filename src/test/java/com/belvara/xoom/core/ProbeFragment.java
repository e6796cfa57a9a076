package com.belvara.xoom.core;

import android.widget.EditText;

import com.belvara.xoom.R;
import com.belvara.xoom.annotations.Click;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iTextView;

/** Test-only fragment on a framework layout, bound the way the app's fragments are. */
public class ProbeFragment extends YFragment {
    @UI iTextView tvInputV1;
    @UI(R.id.etInputV1) EditText input;
    int clicks = 0;

    @Override
    protected void MAIN(boolean isDynamicLayout, int rootViewID) {
        super.MAIN(false, R.layout.md_dialogview_input_v1);
    }

    @Click(viewID = R.id.tvInputV1)
    private void onTitleClicked() {
        clicks++;
    }
}
