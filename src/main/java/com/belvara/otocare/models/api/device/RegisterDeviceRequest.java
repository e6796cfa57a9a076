/*
 * Holds app and device type codes as ints, plus token, version and unique ID strings.
 */
package com.belvara.otocare.models.api.device;

public class RegisterDeviceRequest {
    public int AppID;
    public String DeviceToken;
    public int DeviceType;
    public String AppVersion;
    public String UniqueID;
}
