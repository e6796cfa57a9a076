/*
 * Record keyed by FilePath through @PK, holding the user file ID, a creation date and row-state
 * strings; copy() returns a shallow clone that shares the Date object, or null if cloning throws.
 */
package com.belvara.xoom.services.models;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class FileDownloadQueueHeader implements Cloneable
{
    @PK
    public String FilePath;
    public String UserFileID;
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
