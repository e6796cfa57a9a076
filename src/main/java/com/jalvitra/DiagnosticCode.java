/*
 * Fixed set of diagnostic event codes, each carrying the event name that Analytics.logDiagnostic
 * sends; for example DSD_START is logged as "DIAG_dsd_start" and NULL_CONTEXT as
 * "DIAG_null_context".
 */
package com.jalvitra;

public enum DiagnosticCode
{
    DSD_HANDLER_TIMEOUT("dsd_timeout"),
    DSD_START("dsd_start"),
    DSD_FALSE_START("dsd_false_start"),
    REGISTER_DOB_ERROR("register_dob_error"),
    DB_AVATAR_CURSOR_READ_ERROR("db_avatar_cursor_read_error"),
    DB_AVATAR_COUNT_ERROR("db_avatar_count_error"),
    GMS_STILL_SUPPRESSED("gms_still_suppressed"),
    DEADLOCK_RECOVERY("deadlock_recovery"),

    TX_QUEUE_HANDLER_TIMEOUT("tx_queue_timeout"),
    NULL_CONTEXT("null_context"),
    NULL_ACTIVITY("null_activity"),
    USERNAME_DATA_SANITY_CHECK_ERROR("username_sanity_check_error"),
    ;

    private final String name;

    /**
     * Each constant's name has the format DIAG_[passed_name].
     */
    DiagnosticCode(String name) {
        this.name = "DIAG_" + name;
    }

    public String getName() {
        return name;
    }
}
