/*
 * Trigger kinds, each with a fixed integer code that fromCode maps back to a constant.
 */
package com.dortatia;

public enum DownloadTrigger {
    UNKNOWN(0),
    CONDITIONS_MET(1),
    MANUAL(2),
    FUZZILY_ENDED_DOWNLOAD(3),
    DOWNLOAD(4);

    private int code;

    DownloadTrigger(int code) {
        this.code = code;
    }

    /**
     * Linear search by code. Any unmatched code falls back to UNKNOWN; for example, 7 returns
     * UNKNOWN.
     */
    public static DownloadTrigger fromCode(int code) {
        for (DownloadTrigger type : DownloadTrigger.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }
}
