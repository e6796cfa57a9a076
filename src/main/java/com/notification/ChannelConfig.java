package com.notification;

import android.app.NotificationManager;

import com.common.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds notification channel settings keyed by ChannelType. There is at most one entry per type.
 */
public class ChannelConfig {

    private Map<ChannelType, ChannelData> channels;

    public static ChannelConfig create(String tripChannelId) {

        // Before Oreo no config exists. ChannelProvider treats null as "no channels configured".
        if (!AndroidUtils.isOreoOrLater()) {
            return null;
        }

        ChannelConfig channelConfig = new ChannelConfig();
        // ChannelProvider never creates the SDK entry as a channel. This entry only makes
        // getChannelId(SDK) return tripChannelId.
        channelConfig.register(ChannelType.SDK, tripChannelId, "Acme Telematics Service", "", NotificationManager.IMPORTANCE_LOW, false);
        return channelConfig;
    }

    /**
     * Register channel configuration. A channel registered again for the same type replaces the
     * previous one.
     *
     * @param type        ChannelType
     * @param channelId   channel id
     * @param name        channel name
     * @param description channel description
     * @param importance  channel importance
     * @param showBadge   set if show badge shoud appear
     */
    public void register(ChannelType type, String channelId, String name, String description,
                         int importance, boolean showBadge) {
        // The map is created on the first register, so getChannels returns null until then.
        if (channels == null) {
            channels = new HashMap<>();
        }

        channels.put(type, new ChannelData(channelId, name, description, importance, showBadge));
    }

    /**
     * Returns the registered channel id
     *
     * @param channelType ChannelType
     * @return channel id, or null if no channel is registered for the type
     */
    public String getChannelId(ChannelType channelType) {
        return channels != null && channels.containsKey(channelType) ?
                channels.get(channelType).getId() : null;
    }


    /**
     * Returns the internal map itself, not a copy, and may return null.
     */
    public Map<ChannelType, ChannelData> getChannels() {
        return channels;
    }
}
