/*
 * The code is a boxed Integer, so it defaults to null rather than 0, unlike an int.
 */
package com.belvara.otocare.models.api.generic;

public class Metadata {
    public Integer Code;
    public String Message;
}
