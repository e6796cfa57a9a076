/*
 * Wraps a single string value in a nested holder class.
 */
package com.belvara.xoom.models.db;

public class HelperModel {
    public static class StringModel {
        public String StringValue;
    }
}
