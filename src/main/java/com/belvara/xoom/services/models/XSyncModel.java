/*
 * Names a table with a parameter that starts empty rather than null, an index and a range.
 */
package com.belvara.xoom.services.models;

public class XSyncModel {

    public String TableName;
    public String Parameter = "";
    public int Index;
    public int Range;

}
