/*
 * Holds the app's enum types. Some carry numeric codes for storage or for the server. GASIStatus
 * maps the numeric strings "1" to "9" through Gson and has two lookups from an int code, both
 * falling back to NEW.
 */
package com.belvara.otocare.codes;

import com.google.gson.annotations.SerializedName;

public class Enums {

    public enum AccountType {
        /**
         * getNumVal gives these codes, 1 to 4, in declaration order.
         */
        EMAIL(1),
        FACEBOOK(2),
        TWITTER(3),
        GMAIL(4);

        private int numVal;

        AccountType(int value) {
            this.numVal = value;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    public enum TimelineType {
        REMINDER,
        ACTIVITY,
        BANNER
    }

    public enum TimelineActivityType {
        FIRSTINSTALL,
        SERVICE,
        FUEL,
        PARKING,
        EVENT,
        ADDEDFRIEND,
        BEFRIEND,
        MEETUP,
        TIMELINE,
        RATECALCULATOR,
        BOOKING,
        GARDAMALL
    }

    public enum ReminderType {
        STNK,
        SIM,
        INSURANCE,
        PARKING,
        SERVICE,
        EVENT,
        MANAGEORDER,
        GARDAOTODIGITAL,
        UPGRADEPOLICY
    }

    public enum SyncEntity {
        ALL,
        INITIAL_PROFILE,
        Knowledge
    }

    public enum DataType {
        TEXT,
        NUMERIC,
        INTEGER,
        REAL,
        BLOB,
        DATETIME
    }

    public enum GASIStatus {
        @SerializedName("1")
        NEW(1),
        @SerializedName("2")
        HOLD(2),
        @SerializedName("3")
        IN_PROGRESS(3),
        @SerializedName("4")
        WAITING(4),
        @SerializedName("5")
        ASSIGNED(5),
        @SerializedName("6")
        CANCEL(6),
        @SerializedName("7")
        REJECT(7),
        @SerializedName("8")
        DONE_WITHOUT_ASSIGNMENT(8),
        @SerializedName("9")
        DONE_WITH_ASSIGNMENT(9);

        private int numVal;

        GASIStatus(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }

        // Codes start at 1
        public static GASIStatus valueOf(int code) {
            // This looks up by position, so code 3 gives s[2], which is IN_PROGRESS. It depends on
            // the declaration order matching the codes. Out-of-range codes such as 0 or 10 give
            // NEW.
            GASIStatus[] s = GASIStatus.values();
            if (code >= 1 && code <= s.length)
                return s[code - 1];
            else return NEW;
        }

        /**
         * This compares against each constant's stored code, so it does not depend on declaration
         * order. An unknown code gives NEW.
         */
        public static GASIStatus getValue(int code) {
            for (GASIStatus status : GASIStatus.values()) {
                if (code == status.getNumVal()) {
                    return status;
                }
            }
            return NEW;
        }
    }
}
