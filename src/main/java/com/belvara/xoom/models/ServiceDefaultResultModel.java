/*
 * Result of a service call: a metadata code and message, the parsed JSON response and its raw
 * text.
 */
package com.belvara.xoom.models;

import org.json.JSONObject;

public class ServiceDefaultResultModel {
    public Information metadata = new Information();
    public JSONObject response;
    public String responseAsString;

    public class Information {
        public Integer Code;
        public String Message;

    }

    /**
     * Throws if the key is missing, or if response was never set.
     */
    public String get(String key) throws Exception {
        return response.getString(key);
    }

}
