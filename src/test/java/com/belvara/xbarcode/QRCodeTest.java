package com.belvara.xbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.core.BindingProbeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The QR scanner screen hands its code back; the encoder draws a QR image of a text. */
@Config(application = XOOMApplication.class)
public class QRCodeTest extends XoomTestBase {
    @Test
    public void scannerScreenHandsBackTheScannedCode() {
        BindingProbeActivity host = BindingProbeActivity.start();
        String[] got = new String[1];
        host.scan("Scan the policy card", code -> got[0] = code);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<YQRBarcodeScanActivity> c = Robolectric.buildActivity(YQRBarcodeScanActivity.class, started).setup();
        YQRBarcodeScanActivity scanner = c.get();
        assertEquals("Scan the policy card", scanner.getSupportActionBar().getTitle());
        scanner.handleResult(new Result("OTO-POLICY-42", null, null, BarcodeFormat.QR_CODE));
        assertEquals("OTO-POLICY-42", got[0]);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void encoderDrawsAQrImageOfTheText() throws Exception {
        BindingProbeActivity host = BindingProbeActivity.start();
        QRCodeViewEncoder qr = new QRCodeViewEncoder(host);
        qr.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
        qr.encode("OTO-POLICY-42");
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        assertEquals("OTO-POLICY-42", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
