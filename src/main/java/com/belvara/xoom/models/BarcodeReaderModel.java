/*
 * Serializable bag of three display texts, each null until a caller sets it.
 */
package com.belvara.xoom.models;

import java.io.Serializable;

public class BarcodeReaderModel implements Serializable{
    public String actionBarTitle = null;
    public String actionBarSubTitle = null;
    public String bottomMessage = null;
}
