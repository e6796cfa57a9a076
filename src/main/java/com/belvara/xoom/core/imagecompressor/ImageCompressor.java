package com.belvara.xoom.core.imagecompressor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Recompresses a picture file as JPEG at the chosen quality, in place. */
public class ImageCompressor {

    public static ICBuilder builder() {
        return new ICBuilder();
    }

    public static class ICBuilder {
        private int quality = 80;

        ICBuilder() {
        }

        public ICBuilder setQuality(int quality) {
            this.quality = Math.max(0, Math.min(100, quality));
            return this;
        }

        /** Returns false when the file can't be read as a picture or written back. */
        public boolean toPath(String path) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null)
                return false;
            File tmp = new File(path + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out))
                    return false;
            } catch (Exception e) {
                tmp.delete();
                return false;
            } finally {
                bitmap.recycle();
            }
            return tmp.renameTo(new File(path));
        }
    }
}
