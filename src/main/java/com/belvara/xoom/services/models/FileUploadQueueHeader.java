/*
 * Record keyed by UserFileID through @PK that describes a file by path, name, extension, extra
 * info, part count and creation date, plus row-state strings; copy() returns a shallow clone, with
 * the Date object shared between copies, or null if cloning throws.
 */
package com.belvara.xoom.services.models;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class FileUploadQueueHeader implements Cloneable{

    @PK
    public String UserFileID;
    public String ID;
    public String FilePath;
    public String Name;
    public String Extension;
    public String AdditionalInfo;
    public Integer PartCount;
    public Date CreateDate;

    public String RowState;
    public String PrimaryChanged;
    public String FieldChanged;

    public <T> T copy() {
        try {
            return (T) this.clone();
        }catch (Exception e) {
            return null;
        }
    }
}
