/*
 * Holds one parameter value, with ParameterType marked @PK, and has no behaviour of its own.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class Parameter {
    @PK
    public String ParameterType;
    public String Value;
}
