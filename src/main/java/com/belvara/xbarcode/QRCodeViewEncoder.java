/*
 * An ImageView that draws a string as a QR code sized to the view's layout width and height.
 * encode builds the bitmap with ZXing using UTF-8, a one-module margin and error correction level
 * L, then sets it as the image. If encoding fails, the bitmap is null and the image is cleared.
 */
package com.belvara.xbarcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeViewEncoder extends ImageView
{
    public QRCodeViewEncoder(Context context) {
        super(context);
    }

    public QRCodeViewEncoder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QRCodeViewEncoder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QRCodeViewEncoder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void encode(String content) {
        // A null bitmap from a failed encode clears whatever image was shown before.
        setImageBitmap(encodeQRCode(content));
    }

    /**
     * Requires layout params with explicit pixel sizes. MATCH_PARENT and WRAP_CONTENT are negative
     * constants, which the encoder rejects; that lands in the catch and the method returns null.
     */
    private Bitmap encodeQRCode(String contentsToEncode) {
        int height = getLayoutParams().height;
        int width = getLayoutParams().width;
        Bitmap bitmap = null;

        try {
            Map<EncodeHintType, Object> hashMap = new EnumMap<>(EncodeHintType.class);
            hashMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hashMap.put(EncodeHintType.MARGIN, 1);
            hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // The matrix is at least the requested size, because the encoder scales the code up to
            // fit; a 300×300 request gives 90000 pixels.
            BitMatrix encode = new MultiFormatWriter().encode(contentsToEncode, BarcodeFormat.QR_CODE, width, height, hashMap);
            int w = encode.getWidth();
            int h = encode.getHeight();
            int[] pixels = new int[(w * h)];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    // Fills row-major: set modules become black and clear ones become white, so
                    // pixel (x, y) is at index y*w + x.
                    pixels[offset + x] = encode.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The stride and the copy both use the matrix's own w.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception ignored) {

        }
        // Null when any step threw.
        return bitmap;
    }
}
