package com.drarorio.sdk.enums;

public enum FloErrorCode {

    /**
     * OK has integer code 1.
     */
    OK(1),

    /**
     * UNKNOWN has integer code 2.
     */
    UNKNOWN(2),

    /**
     * INVALID_PARAMETER has integer code 3.
     */
    INVALID_PARAMETER(3),

    /**
     * NO_NETWORK has integer code 4.
     */
    NO_NETWORK(4),


    // login failure - 2001
    /**
     * LOGIN_FAILURE has integer code 2001.
     */
    LOGIN_FAILURE(2001),

    /**
     * LOGIN_ALREADY_LOGGED_IN has integer code 2002.
     */
    LOGIN_ALREADY_LOGGED_IN(2002),

    /**
     * NOT_LOGGED_IN has integer code 2003.
     */
    NOT_LOGGED_IN(2003),


    // service start failed - 3000
    /**
     * SERVICE_START_FAILED has integer code 3000.
     */
    SERVICE_START_FAILED(3000),

    /**
     * SERVICE_NOT_READY has integer code 3001.
     */
    SERVICE_NOT_READY(3001),

    /**
     * SERVICE_PERMISSIONS_NOT_GRANTED has integer code 3002.
     */
    SERVICE_PERMISSIONS_NOT_GRANTED(3002),

    /**
     * UNKNOWN_PREFERENCE has integer code 3003.
     */
    UNKNOWN_PREFERENCE(3003),

    /**
     * SERVICE_NONEXISTENT has integer code 3004.
     */
    SERVICE_NONEXISTENT(3004),


    /**
     * Codes 3005 to 3007 continue the service start group.
     */
    API_KEY_RESOLUTION_FAILURE(3005),

    FOREGROUND_NOTIFICATION_NOT_PRESENT(3006),

    START_FOREGROUND_SERVICE_REJECTED(3007),

    // starting | stopping logging - 4000
    /**
     * START_LOGGING_ERROR has integer code 4000.
     */
    START_LOGGING_ERROR(4000),

    /**
     * LOGGING_ALREADY_STARTED has integer code 4001.
     */
    LOGGING_ALREADY_STARTED(4001),

    /**
     * BATTERY_BELOW_THRESHOLD has integer code 4002.
     */
    BATTERY_BELOW_THRESHOLD(4002),

    /**
     * NO_JOURNEYS has integer code 4003.
     */
    NO_JOURNEYS(4003),

    /**
     * LOGGING_NOT_STARTED has integer code 4004.
     */
    LOGGING_NOT_STARTED(4004),

    /**
     * BACKGROUND_REFRESH_DISABLED has integer code 4005.
     */
    BACKGROUND_REFRESH_DISABLED(4005),

    /**
     * Codes 4006 to 4008 continue the starting and stopping logging group.
     */
    USER_PAUSED(4006),

    CONTEXT_ALREADY_ACTIVE(4007),

    NO_ACTIVE_CONTEXT(4008),

    // pause & resume - 5000
    /**
     * PAUSE_THRESHOLD_INVALID has integer code 5000.
     */
    PAUSE_THRESHOLD_INVALID(5000),
    /**
     * RESUME_THRESHOLD_INVALID has integer code 5001.
     */
    RESUME_THRESHOLD_INVALID(5001),
    /**
     * NOT_PAUSED has integer code 5002.
     */
    NOT_PAUSED(5002),
    /**
     * BATTERY_PAUSED has integer code 5003.
     */
    BATTERY_PAUSED(5003),

    /**
     * HEARTBEAT_NOT_INITIALIZED has integer code 6001, the only code in the 6000s.
     */
    HEARTBEAT_NOT_INITIALIZED(6001),
    /**
     * UPDATE_IN_PROGRESS has integer code 7001.
     */
    UPDATE_IN_PROGRESS(7001),

    /**
     * Codes 8001 and 8002 form the score group.
     */
    SCORE_GENERAL_FAILURE(8001),
    SCORE_NOT_AVAILABLE(8002);

    /**
     * Each code is used by exactly one constant, so a value from getCode identifies a single
     * constant.
     */
    private int code;

    FloErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
