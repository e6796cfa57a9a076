package com.belvara.xoom.core;

import com.belvara.xoom.annotations.PK;
import com.belvara.xoom.annotations.Secure;

/** A table model with a @Secure column (tests only; its table is made by the test). */
public class SecureNote {
    @PK public String ID;
    @Secure public String Secret;
    public String RowState;
    public String FieldChanged;
    public String PrimaryChanged;
}
