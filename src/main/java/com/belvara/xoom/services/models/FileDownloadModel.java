/*
 * Plain holder of a user file ID with a requested part number and part length.
 */
package com.belvara.xoom.services.models;

public class FileDownloadModel {
    public String UserFileID;
    public int PartRequest;
    public int PartLength;
}
