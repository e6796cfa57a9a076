/*
 * Holds a list of ManageOrderStatusModel entries, each carrying one order number.
 */
package com.belvara.otocare.models.api.manageorder;

import java.util.List;

public class ManageOrderStatusRequest {
    public List<ManageOrderStatusModel> ListOrderNo;
}
