/*
 * Holds an activity push notification: an id, a category id and message texts in En and In
 * variants.
 */
package com.belvara.otocare.models.api.pushnotif;

public class ActivityPushNotifData {
    public String ID;
    public String CategoryID;
    public String MessageEn;
    public String MessageIn;
}
