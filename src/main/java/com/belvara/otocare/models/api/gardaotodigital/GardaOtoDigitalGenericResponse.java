/*
 * Minimal reply made of a status flag, a message and a session-timeout flag.
 */
package com.belvara.otocare.models.api.gardaotodigital;

public class GardaOtoDigitalGenericResponse
{
    public boolean status;
    public String message;
    public boolean SessionTimeOutF;
}
