package com.belvara.otocare.models.api.goxc;

/**
 * The GOXC activation answer: the status and the activated GOXC under "Response".
 */
public class ActivateGoxcResponse {
    private ActivateGoxc Response;

    public ActivateGoxc getResponse() {
        return Response;
    }
}
