package com.belvara.xoom.core;

import android.os.Bundle;

import com.belvara.xoom.R;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.controls.iTextView;

/** Test-only screen with a dynamic layout: on a configuration change the layout is made again and bound again. */
public class DynamicProbeActivity extends YActivity {
    @UI iTextView tvInputV1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void MAIN(boolean isDynamicLayout, int layoutId) {
        super.MAIN(true, R.layout.md_dialogview_input_v1);
    }
}
