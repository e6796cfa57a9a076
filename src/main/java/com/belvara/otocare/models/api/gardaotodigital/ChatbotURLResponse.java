/*
 * Extends OtocareResponse with a nested Response made of a success flag, an error message and a
 * Result that carries the chatbot URL and its exit URL.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.generic.OtocareResponse;

public class ChatbotURLResponse extends OtocareResponse {
    public Response response;

    public class Response
    {
        public boolean isSuccess;
        public String errorMessage;
        public Result result;
    }

    public class Result
    {
        public String ChatbotURL;
        public String ChatbotExitURL;
    }
}
