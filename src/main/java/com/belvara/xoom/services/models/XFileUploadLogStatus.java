/*
 * Record keyed by UserFileId through @PK, holding a status string, a last-update Date and
 * row-state strings; copy() returns a shallow clone, or null if cloning throws.
 */
package com.belvara.xoom.services.models;

import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class XFileUploadLogStatus implements Cloneable{

    @PK
    public String UserFileId;
    public String ID;
    public String Status;
    public Date LastUpdate;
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
