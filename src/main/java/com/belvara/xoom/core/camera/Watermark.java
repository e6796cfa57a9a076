package com.belvara.xoom.core.camera;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Marks a photo saved by the camera: the marker "XOOMWM" and the MD5 of the picture's bytes are
 * appended after the JPEG data (viewers ignore bytes after the end of the image). The check
 * recomputes the MD5, so a photo changed after it was marked fails.
 */
class Watermark {

    private static final byte[] MARK = stringToBytesASCII("XOOMWM");
    private static final int DIGEST_LENGTH = 16;

    private final Context context;

    Watermark(Context context) {
        this.context = context;
    }

    byte[] openFile(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes;
    }

    /** The file's bytes as ISO-8859-1 text (one char a byte), for stringToBytesASCII. */
    String openFiletoString(String path) {
        try {
            return new String(openFile(path), "ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] stringToBytesASCII(String str) {
        byte[] b = new byte[str.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) str.charAt(i);
        return b;
    }

    private static byte[] md5(byte[] bytes, int length) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(bytes, 0, length);
        return digest.digest();
    }

    void addWatermarkfromFile(String path) throws Exception {
        byte[] picture = openFile(path);
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(MARK);
            out.write(md5(picture, picture.length));
        }
    }

    boolean checkWatermarkfromFile(String path) {
        try {
            byte[] bytes = openFile(path);
            int start = bytes.length - MARK.length - DIGEST_LENGTH;
            if (start < 0) return false;
            if (!Arrays.equals(Arrays.copyOfRange(bytes, start, start + MARK.length), MARK)) return false;
            return Arrays.equals(Arrays.copyOfRange(bytes, start + MARK.length, bytes.length), md5(bytes, start));
        } catch (Exception e) {
            return false;
        }
    }
}
