/*
 * Wraps a single order number string as a public field; ManageOrderStatusRequest holds a list of
 * these.
 */
package com.belvara.otocare.models.api.manageorder;

public class ManageOrderStatusModel {
    public String OrderNo;
}
