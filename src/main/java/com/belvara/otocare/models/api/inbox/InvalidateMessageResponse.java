/*
 * Wraps a single InvalidateResponse in a mutable holder with a plain getter and setter; the
 * response stays null until it is set.
 */
package com.belvara.otocare.models.api.inbox;

public class InvalidateMessageResponse {

    private InvalidateResponse response;

    public InvalidateResponse getResponse() {
        return response;
    }

    public void setResponse(InvalidateResponse response) {
        this.response = response;
    }
}
