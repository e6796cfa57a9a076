/*
 * Plain record of one contact; its two lists stay null until a caller assigns them.
 */
package com.belvara.xoom.models;

import java.util.List;

public class DeviceContactDetailModel
{
    public String ID;
    public String DisplayName;
    public String PhotoURI;
    public List<String> PhoneNumbers;
    public List<String> Emails;

}
