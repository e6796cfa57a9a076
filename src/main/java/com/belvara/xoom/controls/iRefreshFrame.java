package com.belvara.xoom.controls;

import android.content.Context;
import android.graphics.Typeface;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.ccontrols.RefreshFrame;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A pull-to-refresh frame of a layout: setOnRefresh runs on a pull, complete() ends the refresh.
 */
public class iRefreshFrame extends iView<RefreshFrame> {
    public iRefreshFrame(RefreshFrame view, int id, Context context, Typeface font) {
        super(view, id, context, font);
    }

    public iRefreshFrame setOnRefresh(Interfaces.VoidIVoid listener) {
        view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listener.run();
            }
        });
        return this;
    }

    public iRefreshFrame complete() {
        view.refreshComplete();
        return this;
    }
}
