/*
 * Describes one table to sync: its name, its model class, an optional parameter string and a
 * range. The four constructors cover each mix of parameter and range. A value that is left out
 * stays at an empty parameter and a range of 100.
 */
package com.belvara.xoom.models;

public class SyncTemplate {
    public SyncTemplate(String pTableName, Class pClassModel){
        TableName = pTableName;
        ClassModel = pClassModel;
    }

    public SyncTemplate(String pTableName, Class pClassModel, int range){
        TableName = pTableName;
        ClassModel = pClassModel;
        Range = range;
    }

    public SyncTemplate(String pTableName, Class pClassModel, String parameter){
        TableName = pTableName;
        ClassModel = pClassModel;
        Parameter = parameter;
    }

    public SyncTemplate(String pTableName, Class pClassModel, String parameter, int range){
        TableName = pTableName;
        ClassModel = pClassModel;
        Parameter = parameter;
        Range = range;
    }

    public String TableName;

    public Class ClassModel;
    public String Parameter = "";
    public int Range = 100;
}
