/*
 * A PtrFrameLayout whose constructors each create a PtrClassicDefaultHeader. Each one installs
 * that header as the header view and registers it as a UI handler, so it follows pull-to-refresh
 * state changes. The same header instance is returned by getHeader and receives the forwarded
 * last-update-time settings.
 */
package com.belvara.xoom.cube;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader mPtrClassicHeader;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs after the super constructor so that getContext() returns the context the layout was
     * built with. A single header instance serves as both view and handler.
     */
    private void initViews() {
        mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public PtrClassicDefaultHeader getHeader() {
        return mPtrClassicHeader;
    }

    /**
     * Specify the last update time by this key string
     */
    public void setLastUpdateTimeKey(String key) {
        // Does nothing if no header has been created yet.
        if ( mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeKey(key);
        }
    }

    /**
     * Using an object to specify the last update time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Same guard as above; the object is passed to the header unchanged.
        if ( mPtrClassicHeader != null) {
             mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
        }
    }

}
