package com.belvara.otocare.models.internal;

/**
 * What an uploaded file belongs to, e.g. Type "CustomerProfile", Key "CustomerID" and the
 * customer's id as Value. Serialized to JSON, it travels with a silent upload as its additional
 * info.
 */
public class AdditionalInfo {
    private String Type;
    private String Key;
    private String Value;

    public void setType(String type) {
        Type = type;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }
}
