package com.network;

/**
 * Represents the current connectivity state.
 *
 */
public final class NetworkState {

    /**
     * Whether this connectivity state represents being connected to the generic Wi-Fi backbone.
     */
    private final boolean wifi;

    /**
     * Whether this connectivity state represents being connected via a mobile broadband connection.
     */
    private final boolean mobile;

    /**
     * Whether this connectivity state considers the device as being connected to the wider internet.
     */
    private final boolean connected;

    /**
     * Free text used only by toString. A null reason prints as "null".
     */
    private final String reason;

    /**
     * Construct an instance of {@link NetworkState}.
     */
    public NetworkState(boolean wifi, boolean mobile, boolean online, String reason) {
        this.wifi = wifi;
        this.mobile = mobile;
        // The online argument is what isConnected reports. It is stored apart from wifi and
        // mobile, so any combination of the three can occur.
        this.connected = online;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "[wifi:" + (wifi ? "yes" : "no") +
                ", mobile:" + (mobile ? "yes" : "no") +
                ", connected:" + (connected ? "yes"   : "no") +
                "reason:" + reason +
                "]";
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isMobile() {
        return mobile;
    }

    public boolean isWifi() {
        return wifi;
    }

}
