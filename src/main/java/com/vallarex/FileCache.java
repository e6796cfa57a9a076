package com.vallarex;

import android.content.Context;
import android.util.Base64;

import com.common.FileUtil;
import com.symeria.DiagnosticLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Saves the given object to storage, and allows the object to be retrieved by the
 * given key.
 */
public class FileCache {
    private static final String TAG = "FileCache";
    private static final String CACHE_EXTENSION = ".cache";

    /**
     * The cache directory's "largecache" folder. Each key maps to the file key + ".cache" inside
     * it.
     */
    String directory = null;

    /**
     * @param context The Android application context.
     */
    public FileCache(Context context) {
        directory = context.getCacheDir().getAbsolutePath() + "/largecache";
        new File(this.directory).mkdirs();
    }

    /**
     * Deletes a file associated with the given key. If there is no file then the method returns false
     * but doesn't throw an exception.
     *
     * @param key The key.
     * @return Whether the operation was successful.
     */
    public boolean delete(String key) {
        File file = new File(directory, key + CACHE_EXTENSION);
        return file.delete();
    }

    /**
     * Checks whether a file associated with the given key exists. If there is no file then the method returns false
     * but doesn't throw an exception.
     *
     * @param key The key.
     * @return Whether the file exists.
     */
    public boolean exists(String key) {
        File file = new File(directory, key + CACHE_EXTENSION);
        return file.exists();
    }

    /**
     * Reads the stored object with the given key.
     *
     * @param key The key.
     * @return The deserialised object, or
     * {@code null} if there is no element stored with the given key or if an error occurred.
     */
    public Serializable readObject(String key) {
        // Reads the whole file as Base64 text, decodes it, patches LatLon class names and
        // deserializes it with Java serialization. Any read, decode or class failure yields null.
        long time = System.currentTimeMillis();

        Serializable result = null;

        FileInputStream fin = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            fin = new FileInputStream(new File(directory, key + CACHE_EXTENSION));
            byte[] buffer = new byte[1024];
            String stream = "";

            int len = 0;
            while ((len = fin.read(buffer)) != -1) {
                // Valid Base64 is ASCII, so converting chunk by chunk cannot split a character.
                stream = stream + new String(buffer, 0, len);
            }

            // The patch runs before deserializing, so a stored name "...services.LatLon" is read
            // as "...deserial.LatLon".
            bais = new ByteArrayInputStream(ByteArrayPatcher.patch(Base64.decode(stream, 0)));
            ois = new ObjectInputStream(bais);
            result = (Serializable) ois.readObject();
        } catch (ClassNotFoundException | IOException | IllegalArgumentException e) {
            DiagnosticLogger.warn(TAG, "readObject failed", e);
        } finally {
            FileUtil.closeQuietly(fin);
            FileUtil.closeQuietly(bais);
            FileUtil.closeQuietly(ois);
        }

        if (DiagnosticLogger.isLoggable(8)) {
            long after = System.currentTimeMillis();
            DiagnosticLogger.debug(TAG, "FileCache retrieved in: " + (after - time) + "ms for: " + key);
        }

        return result;
    }

    /**
     * Returns null when the file is missing or reading fails. The file size is cast to int.
     */
    public byte[] readBytes(String key) {
        File file = new File(directory, key + CACHE_EXTENSION);
        byte[] out = null;

        if (file.exists()) {
            try (FileInputStream fin = new FileInputStream(file)) {
                out = new byte[(int) file.length()];
                fin.read(out);
            } catch (IOException e) {
                DiagnosticLogger.error(TAG, "Failed to read bytes from storage for '" + key + "'", e);
                out = null;
            }
        }

        return out;
    }

    /**
     * Overwrites any existing file. Null bytes are only logged, and an existing file is kept.
     */
    public void writeBytes(String key, byte[] bytes) {
        if (bytes != null) {
            try (FileOutputStream fout = new FileOutputStream(new File(directory, key + CACHE_EXTENSION))) {
                fout.write(bytes);
            } catch (IOException e) {
                DiagnosticLogger.error(TAG, "Failed to write bytes to storage for '" + key + "'", e);
            }
        } else {
            DiagnosticLogger.error(TAG, "Failed to write null bytes to storage for '" + key + "'");
        }
    }

    /**
     * Deletes the top-level files and then the folder. The folder delete succeeds only if it is
     * empty. The folder is then recreated so the cache stays usable.
     */
    public void clear() {
        File dir = new File(directory);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        dir.mkdirs();
    }
}
