/*
 * Row model keyed by a PK-annotated ID, with a copy helper built on clone.
 */
package com.belvara.xoom.models.db;

import com.belvara.xoom.annotations.PK;

public class Parameters implements Cloneable {
    @PK public String ID;
    public String Description;
    public String Value;
    public String RowState;
    public String FieldChanged;
    public String PrimaryChanged;

    /**
     * Returns a shallow field-by-field clone cast to the caller's type, or null if cloning throws.
     */
    public <T> T copy()
    {
        try {
            return (T)super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
