/*
 * Pairs a table name with a Clauses string, both private behind getters and setters. Neither value
 * is checked, so either may be null or empty.
 */
package com.belvara.otocare.models.internal;

public class SyncDataMapping {
    private String TableName;
    private String Clauses;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getClauses() {
        return Clauses;
    }

    public void setClauses(String clauses) {
        Clauses = clauses;
    }
}
