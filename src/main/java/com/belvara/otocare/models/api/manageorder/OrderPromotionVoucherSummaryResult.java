/*
 * Holds one voucher-group summary for an order; ValidFrom and ValidTo are mutable java.util.Date
 * objects and stay null until set.
 */
package com.belvara.otocare.models.api.manageorder;

import java.util.Date;

public class OrderPromotionVoucherSummaryResult {
    public String OrderNo;
    public String VoucherGroupCode;
    public String VoucherGroupDescription;
    public int OrderVoucherGroupQuantity;
    public Date ValidFrom;
    public Date ValidTo;
}
