/*
 * Mutable record of one numbered data part for a user file and path, with row-state strings;
 * copy() returns a shallow clone, or null if cloning throws.
 */
package com.belvara.xoom.services.models;

public class FileDownloadQueueDetail implements Cloneable {
    public String UserFileID;
    public String FilePath;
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
