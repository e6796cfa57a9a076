/*
 * Aggregates a review result: a status and message, several lists of strings and nested records,
 * numeric totals, and one PromotionCodeInfo. Every list and object field is null until assigned,
 * so callers must check it before iterating or dereferencing it.
 */
package com.belvara.otocare.models.api.manageorder;

import java.util.ArrayList;
import java.util.List;

public class ManageOrderReviewResponse {

    public boolean status;
    public String message;
    public List<String> AksesorisTambahan;
    public List<String> TidakDicover;
    public List<String> CacatSemula;
    public List<Info> Info;
    /**
     * Declared as ArrayList rather than List, so only an ArrayList or a subclass of it can be
     * assigned here.
     */
    public ArrayList<ProductDiscountList> ProductDiscountList;
    public List<OrderInterestCoverageInfo> OrderInterestCoverageInfo;
    public List<OrderPromotionVoucherSummaryResult> OrderPromotionVoucherSummaryResult;
    public List<StsButton> StsButton;
    public double TotalBayar;
    public PromotionCodeInfo PromotionCodeInfo;
    public double NCBDiscountValue;

}
