/*
 * Public mutable holder with a code string and a url string.
 */
package com.belvara.otocare.models.api;

public class GardaMallCode {

    public String code;

    //field response
    public String url;

}
