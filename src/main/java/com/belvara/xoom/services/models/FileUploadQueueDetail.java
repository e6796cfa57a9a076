/*
 * Record keyed by UserFileID through @PK, holding one numbered data part with row-state strings;
 * copy() returns a shallow clone, or null when cloning throws.
 */
package com.belvara.xoom.services.models;

import com.belvara.xoom.annotations.PK;

public class FileUploadQueueDetail implements Cloneable{
    @PK
    public String UserFileID;
    public String ID;
    public Integer PartNumber;
    public String Data;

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
