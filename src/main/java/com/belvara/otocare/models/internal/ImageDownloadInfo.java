/*
 * Pairs a Type string with a FileName string, both null until assigned.
 */
package com.belvara.otocare.models.internal;

public class ImageDownloadInfo {
    public String Type;
    public String FileName;
}
