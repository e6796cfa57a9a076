package com.notification;

/**
 * Value holder for one channel. Fields are set only in the constructor and have no setters.
 */
public class ChannelData {
    private String id;
    private String name;
    private String description;
    private int importance;
    private boolean showBadge;

    /**
     * Channel data definition
     *
     * @param id          channel id
     * @param name        channel name
     * @param description channel description
     * @param importance  channel importance
     * @param showBadge   set when badge shoud appear
     */
    public ChannelData(String id, String name, String description, int importance, boolean showBadge) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.importance = importance;
        this.showBadge = showBadge;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Passed unchanged to NotificationChannel as its importance level.
     */
    public int getImportance() {
        return importance;
    }

    public String getName() {
        return name;
    }

    public boolean isShowBadge() {
        return showBadge;
    }
}
