/*
 * Holds a message push payload as three strings: message text, message id and category.
 */
package com.belvara.otocare.models.api.pushnotif;

public class MessagePushNotifData {
    public String MSG;
    public String MSGID;
    public String Category;
}
