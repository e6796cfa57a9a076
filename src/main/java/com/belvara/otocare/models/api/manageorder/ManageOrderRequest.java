/*
 * Holds three public string fields for a request, each null until set.
 */
package com.belvara.otocare.models.api.manageorder;

public class ManageOrderRequest {

    public String NoOrder;
    public String NoRangka;
    public String Email;
}
