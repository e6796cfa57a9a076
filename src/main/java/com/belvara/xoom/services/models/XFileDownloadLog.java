/*
 * Holds a log entry's type, message and date, all as strings.
 */
package com.belvara.xoom.services.models;

public class XFileDownloadLog implements Cloneable{

    public String Type;
    public String Message;
    public String Date;

}
