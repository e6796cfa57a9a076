/*
 * Carries a file's user ID, name, extension, extra info, sender OS string and part count.
 */
package com.belvara.xoom.services.models;

public class FileUploadRegistrationModel {
    public String UserFileID;
    public String Extension;
    public String Name;
    public String AdditionalInfo;
    public String OSSender;
    public int PartCount;
}
