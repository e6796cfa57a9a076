/*
 * Models the payment confirmation reply: a status, a message, the transactional order number and a
 * session timeout flag. It also holds lists of bank payment options, orders, interest coverage,
 * product discounts, extra confirmations and messages, plus one promotion code record. Apart from
 * BankPaymentMethodResponse and OrderInterestCoverageInfo, the element types are declared here as
 * inner classes. Every object field and list stays null until set.
 */
package com.belvara.otocare.models.api.payment;

import com.belvara.otocare.models.api.manageorder.OrderInterestCoverageInfo;

import java.util.ArrayList;

public class PaymentConfirmationResponse {
    //Mapping the payload from server to these variables.
    public boolean status;
    public String message;
    /**
     * The order number is a String here, but ProcessPaymentRequest takes it as an Integer, so
     * passing it on needs a parse such as Integer.parseInt("1024").
     */
    public String TransactionalOrderNo;
    public boolean SessionTimeOutF;
    public ArrayList<BankPaymentMethodResponse> BankPaymentMethodList;
    public ArrayList<OrderInfoModel> OrderInfo;
    /**
     * This field has the same simple name as its type; Java reads the name as the field in
     * expressions and as the imported type in declarations.
     */
    public ArrayList<OrderInterestCoverageInfo> OrderInterestCoverageInfo;
    public PromotionCode PromotionCodeInfo;
    public ArrayList<ProductDiscount> ProductDiscountList;
    public ArrayList<AdditionalConfirmationModel> AdditionalConfirmation;
    public ArrayList<AdditionalMessageModel> AdditionalMessage;

    /**
     * These inner classes are not static, so each instance needs an enclosing response and is
     * created as response.new ProductDiscount().
     */
    public class ProductDiscount {
        public String PayToParty;
        public String CommissionID;
        public String CommissionName;
        public String ProductCode;
        public String CoverageID;
        public int CommissionType;
        public float CommissionPercentage;
        public float CommissionFlags;
        public float ApplyFlags;
        public float CommissionLevel;
        public float FlatCommissionAmount;
        public int IsRenewalOnlyF;
        public String FlatCommissionDescription;
        public int PayToCustF;
    }

    public class PromotionCode {
        public String ProductCode;
        public float AvailableQuantity;
        public String PayToCode;
        public int NewVehicleF;
        public int IsMGOF;
        public String PromotionCouponCode;
        public float PromotionCouponType;
        public String PromotionGroupDescription;
        public String PromotionCouponGroupCode;
        public int IsPromotionCouponCodeExistsF;
        public int UnlimitedF;
        public int ValidCouponPeriodF;
    }

    public class OrderInfoModel {
        public String OrderNo;
        /**
         * Fields ending in F are numbers, not booleans, so code must compare them with a value
         * rather than use them as conditions.
         */
        public int IsRenewalF;
        public String ProductCode;
        public String VANumber;
        public String VehicleDescription;
        public String VehicleYear;
        public float YearCoverage;
        public String ProtectionType;
        public float AdminFee;
        public float NCBPct;
        public float PremiumDiscountPct;
        public float PremiumDiscountValue;
        public float AdditionalAccessoriesF;
        public String AdditionalAccessoriesDescription;
        public float OriginalDefectF;
        public String OriginalDefectDescription;
        /**
         * TotalPremium is a boxed Double and may be null, while the float amounts above default to
         * 0.
         */
        public Double TotalPremium;
        public String CustomerName;
    }

    public class AdditionalMessageModel {
        public String MessageCode;
        public String Description;
        public String LanguageCode;
    }

    public class AdditionalConfirmationModel {
        public String AdditionalConfirmationCode;
        public String AdditionalConfirmationType;
        public String Description;
        public String LanguageCode;
        public int IsMandatory;
    }
}
