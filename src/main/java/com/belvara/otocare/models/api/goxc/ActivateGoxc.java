/*
 * Pairs a GoxcStatus with a GoxcResponse behind private fields and plain getters and setters.
 * Nothing is checked, so either part may be null.
 */
package com.belvara.otocare.models.api.goxc;

public class ActivateGoxc {

    private GoxcStatus Status;

    public GoxcStatus getStatus() {
        return Status;
    }

    public void setStatus(GoxcStatus status) {
        Status = status;
    }

    private GoxcResponse Goxc;

    public GoxcResponse getGoxc() {
        return Goxc;
    }

    public void setGoxc(GoxcResponse goxc) {
        Goxc = goxc;
    }
}
