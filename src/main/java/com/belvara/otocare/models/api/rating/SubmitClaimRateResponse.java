/*
 * Wraps a claim-rating submit reply in a success flag, an error message and a boolean result.
 */
package com.belvara.otocare.models.api.rating;

public class SubmitClaimRateResponse {
    public Response response;

    public class Response {
        public boolean isSuccess;
        public String errorMessage;
        public boolean result;
    }
}
