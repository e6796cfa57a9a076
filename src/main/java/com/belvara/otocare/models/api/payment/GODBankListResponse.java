package com.belvara.otocare.models.api.payment;

import java.util.List;

public class GODBankListResponse {
    //Mapping the payload from server to these variables.
    public boolean status;
    public String message;
    public boolean SessionTimeOutF;
    /**
     * The field shares its element type's name; in expressions here the name means the field.
     */
    public List<Bank> Bank;
}
