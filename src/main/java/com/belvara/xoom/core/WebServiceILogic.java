/*
 * Downloads a URL to a file on a background thread, merging concurrent requests for the same
 * address so that one transfer runs and each waiting listener hears its outcome. A static map
 * guarded by the class lock holds the listeners for each address. download creates or extends the
 * map entry, and callDownloadListener removes it and passes each listener the file's absolute
 * path, or an empty string when any exception occurs.
 */
package com.belvara.xoom.core;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebServiceILogic {
    private XKey xKey;

    WebServiceILogic(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        this.xKey = xKey;
    }

    /**
     * Static, so requests from every instance share one map; keys are the address strings exactly
     * as given.
     */
    private static volatile HashMap<String, List<Interfaces.Download>> downloadQueue = new HashMap<>();
    /**
     * Reads the map without taking the class lock, so the answer can be out of date as soon as it
     * returns.
     */
    boolean isOnDownloadQueue(String address){
        return  downloadQueue.containsKey(address);
    }

    void download(final String address, final File file, final Interfaces.Download downloadlistener) {
        synchronized (WebServiceILogic.class) {
            // A request for an address already in flight only adds its listener and returns; it is
            // notified when the first transfer finishes.
            if (downloadQueue.containsKey(address)) {
                downloadQueue.get(address).add(downloadlistener);
                return;
            }
            List<Interfaces.Download> list = new ArrayList<>();
            list.add(downloadlistener);
            downloadQueue.put(address, list);
        }
        {

            OnBackground(() -> {
                try {
                    final URL url = new URL(address);
                    final URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    try (final InputStream inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 10240);
                         final FileOutputStream outputStream = new FileOutputStream(file)) {

                        int bytesRead = -1;
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }

                        outputStream.close();
                    }

                    callDownloadListener(address, file.getAbsolutePath());
                } catch (Exception ex) {
                    // Any failure, while opening the URL or writing the file, still notifies the
                    // listeners, which also clears the map entry.
                    callDownloadListener(address, "");
                }
            });
        }
    }

    private void callDownloadListener(final String address, final String filename) {
        try {
            final List<Interfaces.Download> listeners;
            synchronized (WebServiceILogic.class) {
                listeners = downloadQueue.remove(address);
            }
            // Each listener runs in its own try, so one that throws does not stop the rest from
            // being called.
            for (Interfaces.Download list : listeners) {
                try {
                    list.run(filename);
                } catch (Exception ex) {
                }
            }
            // Removing the entry before notifying lets a later request for the same address start a
            // fresh download.
        } catch (Exception ex) {
        }
    }

    private void OnBackground(Interfaces.iThread thread){
        iThread.create(xKey).start(thread);
    }
}
