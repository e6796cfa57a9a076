/*
 * Holds a single device identifier string.
 */
package com.belvara.otocare.models.api.device;

public class RequestDeviceResponse {
    public String DeviceID;
}
