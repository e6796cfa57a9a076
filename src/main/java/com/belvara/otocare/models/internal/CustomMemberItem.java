/*
 * Carries a member's IDs, name, image URL and friend state. Every numeric field is a boxed
 * Integer, so each can be null and must be checked before unboxing.
 */
package com.belvara.otocare.models.internal;

public class CustomMemberItem {
    public String ID;
    public String AccountMobileID;
    public String AccountMobileFriendID;
    public String ImageURL;
    public Integer IsRequester;
    public Integer FriendStatusID;
    public String LastModified;
    public Integer IsPrivacy;
    public String Name;
}
