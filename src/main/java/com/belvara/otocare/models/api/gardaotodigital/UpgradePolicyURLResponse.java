/*
 * Response that nests a success flag, an error message and a result holding one URL string,
 * beneath the Metadata inherited from OtocareResponse.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.generic.OtocareResponse;

public class UpgradePolicyURLResponse extends OtocareResponse {
    public Response response;

    public static class Response {
        public Result result;
        public boolean isSuccess;
        public String errorMessage;
    }

    public static class Result {
        public String GodigURL;
    }
}
