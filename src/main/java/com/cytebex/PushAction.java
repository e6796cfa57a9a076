/*
 * Maps the numeric action codes of a push message to the screen the app should open.
 */
package com.cytebex;

import com.symeria.DiagnosticLogger;

/**
 * Represents the intents action in the users application, to which the push should navigate.
 */
public enum PushAction {
    DEFAULT(0),
    DASHBOARD(1),
    JOURNEY_LIST(2),
    JOURNEY_DETAIL(3),
    JOURNEY_MAP(4),
    JOURNEY_TAG(5),
    SCORING(6),
    HELP(7),
    DEVELOPER_OPTIONS(8),
    BLE_FIRMWARE(9),
    TERMS(10),
    RESCUE_ETA_UPDATE_VIEW(11),
    ALERT_ME_VIEW(12),
    EMERGENCY(13),
    REWARD_VIEW(14),
    ACHIEVEMENT_VIEW(15),
    TRIAL_COMPLETE_VIEW(16),
    POLL_COMMAND_END_POINT(17),
    REWARD_DETAIL(18);

    int id;

    PushAction(int i) {
        id = i;
    }

    /**
     * Indexes values() by position, which matches each id because the ids run 0 to 18 in
     * declaration order. "18" gives REWARD_DETAIL, while "19", "-1", "abc" or null all give null;
     * the last two are logged as a NumberFormatException first.
     */
    static public PushAction fromString(String i) {
        try {
            int ins = Integer.parseInt(i);
            if (ins < 0 || ins >= PushAction.values().length) {
                return null;
            }
            return PushAction.values()[ins];
        } catch (NumberFormatException e) {
            DiagnosticLogger.verbose("PushAction", "Cannot parse push action: " + i, e);
        }
        return null;
    }
}
