package com.cytebex;

/**
 * Represents the payload of a push notification - defining the notifications visual components and
 * channel Id it should be broadcast on.
 */
public interface PushPayloadInfo {

    int getNotificationId();

    String getChannelId();

    /**
     * Title and message are Android resource ids, not text.
     */
    int getTitleResId();

    int getMessageResId();
}
