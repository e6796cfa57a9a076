/*
 * Extends OtocareResponse with a nested Response whose result is a ManageOrderDetail, alongside a
 * success flag and an error message.
 */
package com.belvara.otocare.models.api.gardaotodigital;

import com.belvara.otocare.models.api.generic.OtocareResponse;

public class OrderDetailResponse extends OtocareResponse
{
    public Response response;

    public class Response
    {
        public boolean isSuccess;
        public String errorMessage;
        public ManageOrderDetail result;
    }
}
