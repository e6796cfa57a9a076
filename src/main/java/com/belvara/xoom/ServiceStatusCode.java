/*
 * Integer status codes: the HTTP values 200, 400, 401 and 404, plus two app-specific codes, 901
 * and 902.
 */
package com.belvara.xoom;

public class ServiceStatusCode
{
    public static final int OK = 200;
    public static final int BadRequest = 400;
    public static final int Unauthorized = 401;
    public static final int NotFound = 404;
    public static final int NotOK = 902;

    public static final int PhoneNumberIsNotRegistered = 901;
}
