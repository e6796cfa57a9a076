/*
 * Holds one row of column metadata, defaulting to zero and empty text.
 */
package com.belvara.xoom.models.db;

public class TableInfo {
    public int cid=0;           //Integer
    public String name="";      //Text
    public String type="";      //Text
    public int notnull=0;
    public String dflt_value="";//Text
    public int pk=0;            //Numeric
}
