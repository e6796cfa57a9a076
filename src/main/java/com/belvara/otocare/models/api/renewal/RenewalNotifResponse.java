/*
 * Pairs response metadata with a list of RenewalPenawaran entries, exposed through plain getters
 * and setters.
 */
package com.belvara.otocare.models.api.renewal;

import com.belvara.otocare.models.api.generic.Metadata;

import java.util.List;

public class RenewalNotifResponse {
    private Metadata metadata;
    private List<RenewalPenawaran> response;

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public List<RenewalPenawaran> getResponse() {
        return response;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show through getResponse.
     */
    public void setResponse(List<RenewalPenawaran> response) {
        this.response = response;
    }

}
