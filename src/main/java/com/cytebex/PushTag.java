/*
 * Maps the numeric tags in a push message to constants that tell the app what the message means;
 * PushMessage collects one or more of them per message.
 */
package com.cytebex;

import com.symeria.DiagnosticLogger;

import java.util.Locale;

/**
 * Represents the data sent in the push message so that the app can determine what to do with the notification.
 */
public enum PushTag {
    DEFAULT(0),

    LOCAL_ALERT(1),

    JOURNEY_SYNCED(2), 
    POLICY_EXPIRED(3), 
    AWARD_CHANGE(4), 
    SOCIAL_MESSAGE(5), 
    SOCIAL_FRIEND_REQUEST(6), 
    MESSAGE(7), 
    REQUEST_LOGS(8), 
    BLE_FIRMWARE(9), 
    TERMS_AND_CONDITIONS(10), 
    SCORE_CHANGE(11), 
    RESCUE_ETA_UPDATE_AVAILABLE(12), 
    ALERT_ME_UPDATE_AVAILABLE(13),

    HEARTBEAT_PING(14),

    REWARD_LEVEL_ATTAINED(15),
    USER_VIEW_FREQUENCY_CHASE(16),
    BADGE_ACHIEVED(17),
    USER_APP_LAUNCH_CHASE(18),

    TRIAL_PERIOD_EXPIRED(19),
    REWARD_LEVEL_ATTAINED_PUSH(20),
    REWARD_LEVEL_ATTAINED_EMAIL(21),
    TRIAL_PROGRESS_UPDATE(22),
    TRIAL_REMINDER(23),

    NEW_COMMAND_AVAILABLE(24),
    REWARD_CLAIM_SUCCEEDED(25),

    /**
     * These two values sit far outside the 0 to 25 run, which is why fromString searches by value
     * instead of indexing by position.
     */
    VERBOSE_LOGGING(5000000),
    VERBOSE_LOGGING_OFF(5000001);

    int tag;

    PushTag(int i) {
        tag = i;
    }

    public int getValue() { return tag; }

    /**
     * Scans the constants and compares each value in turn. "5000001" gives VERBOSE_LOGGING_OFF,
     * and "26" is logged and returns null. Null or non-numeric text is caught as a
     * NumberFormatException and also gives null.
     */
    static public PushTag fromString(String i) {
        try {
            int _i = Integer.valueOf(i);
            for (PushTag tag : PushTag.values())
                if (tag.getValue() == _i)
                    return tag;
            if(DiagnosticLogger.isLoggable(8))
                DiagnosticLogger.verbose("PushTag", String.format(Locale.ROOT, "Action %d could not be mapped to a PushTag (not defined)", _i));
        } catch (NumberFormatException nfe) {
            if(DiagnosticLogger.isLoggable(8))
                DiagnosticLogger.verbose("PushTag", String.format(Locale.ROOT, "Ignoring non-int input %s", i));
        }
        return null;
    }
}
