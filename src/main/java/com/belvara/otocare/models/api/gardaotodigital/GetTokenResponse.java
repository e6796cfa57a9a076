/*
 * Reply carrying a status flag, a message, a token string and an hours count.
 */
package com.belvara.otocare.models.api.gardaotodigital;

public class GetTokenResponse
{
    public boolean status;
    public String message;
    public String token;
    public int hours;
}
