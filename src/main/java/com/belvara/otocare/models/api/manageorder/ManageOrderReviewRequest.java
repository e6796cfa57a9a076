/*
 * Carries the same three public string fields as ManageOrderRequest, each null until set.
 */
package com.belvara.otocare.models.api.manageorder;

public class ManageOrderReviewRequest {

    public String NoOrder;
    public String NoRangka;
    public String Email;
}
