package com.belvara.otocare.codes;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the version of the app that the store publishes, for SplashActivity's forced-update check:
 * {@code new VersionChecker().execute().get()}. The store listing is asked at the app server's
 * {@code store/version} address (Constants), with the app's store id; an unreadable answer gives
 * null, which the caller treats as "no newer version known".
 */
public class VersionChecker extends AsyncTask<String, String, String> {

    public static final String STORE_APP_ID = "com.branotia.android.otocare";
    static final String URL_STORE_VERSION = Constants.SERVER + "store/version?id=" + STORE_APP_ID;

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(URL_STORE_VERSION).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
