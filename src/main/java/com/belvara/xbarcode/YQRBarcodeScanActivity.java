/*
 * A barcode scan screen. It places a ZXingScannerView inside the barcodeView container, and a
 * custom finder view positions the message text under the scanning rectangle. The title, subtitle
 * and bottom message come from a BarcodeReaderModel passed as the "xmodel" extra. The result
 * listener is moved once from a static field on the parent class into this activity. The camera
 * runs between onResume and onPause, and the first decoded result is passed to the listener before
 * the screen finishes.
 */
package com.belvara.xbarcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.ainterface.YQRBarcodeScanActivityInterface;
import com.belvara.xoom.models.BarcodeReaderModel;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class YQRBarcodeScanActivity extends YQRBarcodeScanActivityInterface implements ZXingScannerView.ResultHandler
{
    private ZXingScannerView zxingView;
    private Interfaces.iRun1 listener;
    private TextViewBarcodeMessage tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView to take effect; -1
        // keeps the default.
        if(XConfig.YQRBarcodeTheme!=-1)setTheme(XConfig.YQRBarcodeTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yqrbarcode_scan);
		
        LoadDeff();
        // The static field is cleared after the copy so that a later scan screen cannot pick up
        // this caller's listener.
        if(YQRBarcodeScanActivityInterface.listener!=null)
        {
            this.listener =YQRBarcodeScanActivityInterface.listener;
            YQRBarcodeScanActivityInterface.listener =null;
        }

    }

    private void LoadDeff(){
        tvMessage = findViewById(R.id.tvMessage);
        ViewGroup contentFrame = findViewById(R.id.barcodeView);
        // The anonymous subclass overrides the finder factory only to give the finder a reference
        // to tvMessage.
        zxingView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                XOOMFinderView customViewFinderView = new XOOMFinderView(context);
                customViewFinderView.tvMessage = tvMessage;
                return customViewFinderView;
            }
        };
        contentFrame.addView(zxingView);

        actionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry this extra; each of its three texts is applied only when
        // it is non-null.
        BarcodeReaderModel model =(BarcodeReaderModel)getIntent().getSerializableExtra("xmodel");
        if(model.actionBarTitle!=null)actionBar().setTitle(model.actionBarTitle);
        if(model.actionBarSubTitle!=null)actionBar().setSubtitle(model.actionBarSubTitle);
        if(model.bottomMessage!=null)tvMessage.setText(model.bottomMessage);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled above, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The handler is registered before the camera starts, so the first decode reaches
        // handleResult.
        zxingView.setResultHandler(this);
        zxingView.startCamera(); // Start camera on resume
    }

    @Override
    public void onPause()
    {
        super.onPause();
        zxingView.stopCamera(); // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult)
    {
        String result = rawResult.getText();
        // If the screen was opened without a listener, the result is dropped.
        if(listener!=null) listener.run(result);
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Clearing the listener after finishing keeps a late result from reaching the caller.
        listener =null;
    }

    private ActionBar actionBar(){
        return getSupportActionBar();
    }

    /**
     * A finder view that, on its first draw, moves tvMessage below the framing rectangle, offset
     * by the message's xPaddingUp.
     */
    private static class XOOMFinderView extends ViewFinderView
    {
        public XOOMFinderView(Context context)
        {
            super(context);
        }

        public XOOMFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private int paddingTop = 0;
        private int paddingLeft = 0;
        private int paddingRight = 0;
        private TextViewBarcodeMessage tvMessage;

        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            recal(canvas);
        }

        private void recal(Canvas canvas){
            // A paddingTop of 0 means the layout has not been done yet, so the work runs once. For
            // example, a rectangle bottom of 800 plus an xPaddingUp of 24 gives a top margin of
            // 824. Later draws skip this, because setLayoutParams requests a new layout and
            // repeating it on every frame would loop.
            if(paddingTop==0) {
                Rect framingRect = getFramingRect();
                if(framingRect != null){
                    paddingTop = framingRect.bottom;
                    paddingLeft = framingRect.left;
                    paddingRight = framingRect.left;
                }else {
                    paddingTop = 10;
                    paddingLeft = canvas.getHeight();
                    paddingRight = canvas.getHeight();
                }

                paddingTop+=tvMessage.xPaddingUp;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(paddingLeft, paddingTop, paddingRight,0);
                tvMessage.setLayoutParams(layoutParams);

            }
        }

    }
}
