/*
 * Holds, unchangeable once built, an allowed flag together with a SuppressionStatus; getAllowed
 * exposes the flag.
 */
package com.valtelor.governor;

public class SuppressionResult {
    private final boolean allowed;
    private final SuppressionStatus status;

    public SuppressionResult(boolean allowed, SuppressionStatus status) {
        this.allowed = allowed;
        this.status = status;
    }

    public boolean getAllowed() {
        return allowed;
    }
}
