/*
 * Holds one numbered part of string data under an ID.
 */
package com.belvara.xoom.services.models;

public class FileUploadModel {

    public String ID;
    public int PartNumber;
    public String Data;

}
