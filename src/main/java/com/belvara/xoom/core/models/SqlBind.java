/*
 * Holds one SQL parameter binding: its index, a type tag and the value in the field that matches
 * that tag.
 */
package com.belvara.xoom.core.models;

import com.belvara.xoom.XPTypes;

public class SqlBind
{
    public int index;
    public XPTypes.SBT type = XPTypes.SBT.String;
    public double valueDouble;
    public long valueLong;
    public String valueString;
    /**
     * setDouble casts, so only a Double value works. setLong parses the text form, so it takes 7
     * or "7" alike.
     */
    public void setDouble(Integer i, Object value){ index = i;  type = XPTypes.SBT.Double; valueDouble = (Double) value; }
    public void setLong(Integer i, Object value){ index = i;  type = XPTypes.SBT.Long; valueLong = Long.valueOf(value+""); }
    public void setString(Integer i, Object value){ index = i;  type = XPTypes.SBT.String; valueString = String.valueOf(value); }
    public void setNull(Integer i){ index = i;  type = XPTypes.SBT.Null; }
}
