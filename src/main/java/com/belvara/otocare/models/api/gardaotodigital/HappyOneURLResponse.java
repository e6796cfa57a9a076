/*
 * Extends OtocareResponse with a nested Response made of a success flag, an error message and a
 * Result that holds one HappyOneURL string.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.generic.OtocareResponse;

public class HappyOneURLResponse extends OtocareResponse {

    public Response response;

    public class Response
    {
        public boolean isSuccess;
        public String errorMessage;
        public Result result;
    }

    public class Result
    {
        public String HappyOneURL;
    }
}
