/*
 * Holds a file ID, a file path and a SilentDownload listener as one entry.
 */
package com.belvara.xoom.services.models;

import com.belvara.xoom.Interfaces;

public class DownloadQueueModel {
    public String fileID;
    public String filePath;
    public Interfaces.SilentDownload listener;
}
