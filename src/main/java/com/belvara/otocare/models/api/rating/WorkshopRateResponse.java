/*
 * Wraps the workshop-rating reply in a success flag and error message, with a result holding the
 * WorkshopRate list as an untyped Gson JsonArray.
 */
package com.belvara.otocare.models.api.rating;

import com.google.gson.JsonArray;

public class WorkshopRateResponse {
    public Response response;

    public class Response {
        public boolean isSuccess;
        public String errorMessage;
        public Result result;
    }

    public class Result {
        public JsonArray WorkshopRate;
    }
}
