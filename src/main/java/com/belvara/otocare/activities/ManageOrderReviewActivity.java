/*
 * Shows one insurance order fetched from the server and lets the user act on it: approve, cancel,
 * refund, add a payment and pay, or resend the policy. MAIN sets up the toolbar and calls xinit,
 * which takes the order number and email from the static handoff fields or from notification data,
 * stores them with Util.saveParameter, wires the buttons and starts getManageOrderReview. That
 * request fills the fields, computes the premium figures and fills the views, and loadView then
 * chooses buttons from the first status entry. Later requests read "OrderNumber", "Email" or
 * "TrxNo" back from the saved parameters, and only a successful review load writes "TrxNo". Status
 * changes end in finish or recreate, and the payment and refund screens report back through
 * onActivityResult.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.PaymentTypeFragment;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.manageorder.Info;
import com.belvara.otocare.models.api.manageorder.ManageOrderHistoryResponse;
import com.belvara.otocare.models.api.manageorder.ManageOrderReviewResponse;
import com.belvara.otocare.models.api.manageorder.OrderInterestCoverageInfo;
import com.belvara.otocare.models.api.manageorder.OrderPromotionVoucherSummaryResult;
import com.belvara.otocare.models.api.manageorder.ProductDiscountList;
import com.belvara.otocare.models.api.manageorder.PromotionCodeInfo;
import com.belvara.otocare.models.api.manageorder.ResendPolicyResponse;
import com.belvara.otocare.models.api.manageorder.StsButton;
import com.belvara.otocare.models.api.payment.PaymentConfirmationResponse;
import com.belvara.otocare.models.api.payment.PaymentDetailResponse;
import com.belvara.otocare.models.api.payment.ProcessPaymentAstraPayResponse;
import com.belvara.otocare.models.api.payment.ProcessPaymentResponse;
import com.belvara.otocare.models.api.payment.WaitingPaymentResponse;
import com.belvara.otocare.models.api.renewal.AdditionalAccessoriesDescription;
import com.belvara.otocare.models.api.renewal.OriginalDefectDescription;
import com.belvara.otocare.models.db.CustomerGardaOtoDigital;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.internal.NotificationData;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.services.GCMService;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.models.JsonModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ManageOrderReviewActivity extends BaseYActivity {
    /**
     * Loaded in MAIN after xinit. In this class only addPaymentProcess reads it, for the phone
     * number parameter, and that runs later on a click.
     */
    private CustomerProfile cp;
    private String ordNumber, email, chNumber;
    /**
     * Handoff from the launching screen. When both _email and _ordNumber are present, xinit copies
     * all three and sets them to null, so a value serves one launch. Otherwise xinit parses
     * notification data and leaves these untouched.
     */
    public static String _ordNumber, _email, _chNumber;
    /**
     * Set by the launching screen and read in xinit, which copies them into the instance flags and
     * resets both to false for the next launch.
     */
    public static boolean _isVehicleNull, _isTotalPremiNull;
    ManageOrderReviewResponse manageOrderReviewResponse;
    /**
     * Replaced by each successful review response. All display and payment code reads only element
     * 0, so that element must exist whenever these steps run.
     */
    private List<Info> info;
    private String interestID, coverageID, extCover, orderStatus, paymentMethod = "";
    private List<OrderPromotionVoucherSummaryResult> eVoucher;
    private List<String> orderInterestCoverageInfo = null, additionalCoverage = null,
            promoCodeDesc = null, voucherList = null, aksesorisTambahan, listAdditionalAccessoris,cacatSemula,tidakDicover;
    private List<OrderInterestCoverageInfo> extendCover;
    private ArrayList<AdditionalAccessoriesDescription> additionalAccessoriesDescription;
    private ArrayList<OriginalDefectDescription> originalDefectDescription;
    private Double coverageSumInsured;
    private double coveragePremi;
    /**
     * The raw coverage rows built in getManageOrderReview, one per matching server row, and the
     * deduplicated list handed to lvExtCover. The row binder reads the filtered field at bind
     * time.
     */
    private List<AdditionalCoverageModel> additionalCoverageModels = null, additionalCoverageModelsFiltered = null,
            additionalCoverageModelsSrcc = null;
    /**
     * Server button state. loadView and the APP branch of getPaymentDetail read only element 0:
     * its Button, OrderStatusCode and BatchProcessPending values.
     */
    private List<StsButton> statusButton;
    private ArrayList<ProductDiscountList> productDiscountList;
    private PromotionCodeInfo promotionCodeInfo;
    private PaymentConfirmationResponse confirmationResponse;
    private int quantity;
    private double BasicPremiumCASCO, BasicPremiumACCESS;
    /**
     * Created in messageAddPayment and read by addPaymentProcess for the chosen payment method, so
     * the pay step depends on the add-payment step having run first.
     */
    private PaymentTypeFragment fragment;
    private boolean isVehicleNull = false, isTotalPremiNull = false;

    @UI
    iLinearLayout llExtendedCoverWrapper, llPaymentMethod, llDiscount, llPromoCode, llVoucher, llNCB, llButton;

    @UI
    iListView lvExtCover;
    @UI(font = "VAGRoundedStd-Bold.ttf")
    iTextView tvOriginDefectTitle,
            tvNoCoverTitle,
            tvDiscountValue,
            tvNCB,
            tvTotalPremiumValue,
            tvAddAccessoriesTitle,
            tvPaidPremiValue,
            tv_toolbar_title,
            tvVehicleDescValue,
            tvStatusOrder,
            tvPaymentMethodTitle;

    @UI(font = "VAGRoundedStd-Light.otf")
    iTextView tvBasicCoverageValue,
            tvCoveragePeriodValue,
            tvUsageValue,
            tvPlateNoValue,
            tvChasisNoValue,
            tvEngineNoValue,
            tvRegionValue,
            tvSumInsured,
            tvAddAccesories,
            tvExtCoverValue,
            tvExtCoverPremi,
            tvExtCoverTotal,
            tvInsuredNameValue,
            tvPromoCode,
            tvPromoDesc,
            tvVoucher,
            tvExtCover,
            tvOriginDefect,
            tvNoCover;
    @UI
    iImageView ivVoucher, ivLine, lvDisc;

    @UI
    FrameLayout frame_container;

    @UI
    Toolbar toolbar;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    iButton btnApproveOrder, btnCancelOrder, btnResendPolicy, btnRefund, btnAddPayment, btnPayNow;

    @Override
    protected void MAIN(boolean isStaging, int layout) {
        // The isStaging and layout arguments are not passed on: super always gets false and this
        // screen's own layout.
        super.MAIN(false, R.layout.activity_manage_order_review);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar. requireNonNull
        // turns a missing bar into an immediate NullPointerException here. The default title is
        // switched off so only the custom toolbar text shows.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        tv_toolbar_title.setText(res().getString(R.string.manage_order));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        xinit();

        cp = Util.getCustomerProfile(this);

    }

    /**
     * Decides which order to show, then starts loading. The one-shot static values take priority
     * and are cleared at once. Both branches leave the order number and email in the saved
     * parameters, which is where getManageOrderReview reads them; the notification branch does so
     * only when its ID has two parts.
     */
    private void xinit() {
        isTotalPremiNull = ManageOrderReviewActivity._isTotalPremiNull;
        ManageOrderReviewActivity._isTotalPremiNull = false;
        isVehicleNull = ManageOrderReviewActivity._isVehicleNull;
        ManageOrderReviewActivity._isVehicleNull = false;
        // A launch needs both values. If either is null or empty, the notification ID is parsed
        // instead. A failure there is logged, and loading still goes ahead with whatever was saved
        // before.
        if (util().isNullOrEmpty(ManageOrderReviewActivity._email)
                || util().isNullOrEmpty(ManageOrderReviewActivity._ordNumber)) {
            try {
                ProcessNotifAction();
            } catch (Exception e) {
                LOG(e);
            }
        } else {
            email = ManageOrderReviewActivity._email;
            ManageOrderReviewActivity._email = null;
            ordNumber = ManageOrderReviewActivity._ordNumber;
            ManageOrderReviewActivity._ordNumber = null;
            chNumber = ManageOrderReviewActivity._chNumber;
            ManageOrderReviewActivity._chNumber = null;

            // Saving is what carries the values to the requests. getManageOrderReview,
            // getPaymentDetail, updateStatus and resendPolicy read the saved parameters, not these
            // fields.
            Util.saveParameter(this, "Email", email);
            Util.saveParameter(this, "OrderNumber", ordNumber);
        }

        // Listeners are attached before the review data arrives. What each button does later
        // depends on fields the review load fills, such as statusButton and info.
        loadButton();

        try {
            getManageOrderReview();
        } catch (Exception e) {
            LOG(e);
        }

        // Analytics event. Its email comes from SplashActivity.emailAddress, not from the order
        // email saved above.
        Util.sendFirebaseParam("ManageOrder", SplashActivity.emailAddress);
    }

    /**
     * Wires all six buttons. Approve, cancel, refund and add payment share one shape: when online,
     * a loading ring opens, and its listener calls getPaymentDetail with the action code and
     * dismisses the ring as soon as that call returns. The real branching happens in
     * getPaymentDetail's response handler. When offline, a dialog with one OK button is shown and
     * nothing is sent.
     */
    private void loadButton() {
        btnApproveOrder.setOnClickListener(() -> {
            if (util().isConnecToInternet()) {
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(dialog -> {
                            getPaymentDetail("APP");
                            dialog.dismiss();
                        }).runOnUI().show();
            } else {
                msg().msgParams(res().getString(R.string.error_internet_connection))
                        .setButton(res().getString(R.string.OK)).show();
            }
        });

        btnCancelOrder.setOnClickListener(() -> {
            if (util().isConnecToInternet()) {
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(dialog -> {
                            getPaymentDetail("CAN");
                            dialog.dismiss();
                        }).runOnUI().show();
            } else {
                msg().msgParams(res().getString(R.string.error_internet_connection))
                        .setButton(res().getString(R.string.OK)).show();
            }
        });

        btnRefund.setOnClickListener(() -> {
            if (util().isConnecToInternet()) {
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(dialog -> {
                            getPaymentDetail("RFD");
                            dialog.dismiss();
                        }).runOnUI().show();
            } else {
                msg().msgParams(res().getString(R.string.error_internet_connection))
                        .setButton(res().getString(R.string.OK)).show();
            }
        });

        btnAddPayment.setOnClickListener(() -> {
            if (util().isConnecToInternet()) {
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(dialog -> {
                            getPaymentDetail("ADD");
                            dialog.dismiss();
                        }).runOnUI().show();
            } else {
                msg().msgParams(res().getString(R.string.error_internet_connection))
                        .setButton(res().getString(R.string.OK)).show();
            }
        });

        // Unlike the four buttons above, the ring's dismiss is passed to addPaymentProcess as its
        // completion callback. The ring therefore stays open until that response has been handled.
        btnPayNow.setOnClickListener(() -> {
            if (util().isConnecToInternet()) {
                msg().ringParams(res().getString(R.string.loading_message))
                        .setListener(dialog -> {
                            addPaymentProcess((OnTaskCompleted) done -> dialog.dismiss());
                        }).runOnUI().show();
            } else {
                msg().msgParams(res().getString(R.string.error_internet_connection))
                        .setButton(res().getString(R.string.OK)).show();
            }
        });

        // Starts GCMService in the background and at once calls resendPolicy, which shows its own
        // wait dialog. When offline, only a toast is shown.
        btnResendPolicy.setOnClickListener(() -> {
            if (util().isConnecToInternet()) {
                OnBackground(() -> {
                    util().startService(GCMService.class);
                });
                resendPolicy();
            } else {
                msg().toast(res().getString(R.string.no_internet_connection));
            }
        });
    }

    /**
     * Sets button visibility from the first status entry. Each case touches only the buttons it
     * names, so every other button keeps its current visibility. With a null or empty status list,
     * only the resend button is hidden.
     */
    private void loadView() {
        if (statusButton != null && statusButton.size() > 0) {
            String button = statusButton.get(0).Button;
            String orderStatusCode = statusButton.get(0).OrderStatusCode;
            // Cases match the whole string as received, so "RFD,RSD" and "RSD" take different
            // branches. A string not listed changes nothing.
            switch (button) {
                case "APP":
                case "":
                    btnResendPolicy.setVisibility(View.GONE);
                    // For "APP" or an empty Button, approve and cancel appear only when
                    // OrderStatusCode is "19"; for other codes this case only hides resend. When
                    // BatchProcessPending is 1, the approval message is shown instead, and its OK
                    // closes the screen.
                    if ("19".equals(orderStatusCode)) {
                        if (statusButton.get(0).BatchProcessPending == 1) {
                            msg().msgParams(res().getString(R.string.approve_order),
                                    res().getString(R.string.approval_message))
                                    .setButton(res().getString(R.string.OK))
                                    .onClicked(which -> {

                                        // Index 0 is the dialog's single OK button, so pressing it
                                        // finishes the activity.
                                        if (which == 0) {
                                            finish();
                                        }

                                    }).show();
                            btnResendPolicy.setVisibility(View.GONE);
                        } else {
                            btnResendPolicy.setVisibility(View.GONE);
                            btnApproveOrder.setVisibility(View.VISIBLE);
                            btnCancelOrder.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "CAN":
                    btnResendPolicy.setVisibility(View.GONE);
                    btnCancelOrder.setVisibility(View.VISIBLE);
                    btnApproveOrder.setVisibility(View.VISIBLE);
                    break;
                case "APP,CAN":
                    btnResendPolicy.setVisibility(View.GONE);
                    btnApproveOrder.setVisibility(View.VISIBLE);
                    btnCancelOrder.setVisibility(View.VISIBLE);
                    break;
                // All three spellings hide resend and show refund.
                case "RFD":
                case ",RFD":
                case "RFD,RFD":
                    btnResendPolicy.setVisibility(View.GONE);
                    btnRefund.setVisibility(View.VISIBLE);
                    break;
                // These two cases show refund and leave btnResendPolicy at its current visibility.
                case "RFD,RSD":
                case "RFD,RSD,RFD":
                    btnRefund.setVisibility(View.VISIBLE);
                    break;
                case "ADD":
                    btnResendPolicy.setVisibility(View.GONE);
                    btnAddPayment.setVisibility(View.VISIBLE);

                    break;
                case "RSD":
                    btnResendPolicy.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        } else {
            btnResendPolicy.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the chosen payment for the transaction saved as "TrxNo" and opens the next payment
     * screen. The method code comes from fragment, so messageAddPayment must have created it. The
     * response is handled on a background thread and screens are started through OnUI. val runs
     * after the branches, so the caller's ring closes on both success and failure.
     */
    private void addPaymentProcess(OnTaskCompleted val) {

        paymentMethod = fragment.getPaymentMethodResult();

        HashMap<String, String> map = new HashMap<>();
        map.put("TransactionalOrderNo", Util.getParameterValue(ManageOrderReviewActivity.this, "TrxNo"));
        map.put("PaymentMethodCode", paymentMethod);
        map.put("PageLang", res().getString(R.string.locale));
        map.put("AstrapayPhoneNumber", cp.PhoneNumber);

        // If encoding fails, the exception is printed and the request is still sent with an empty
        // parameter string. Every request builder in this class handles it the same way.
        String encodedParams = "";
        try {
            encodedParams = Util.getURLEncodedString(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Every request in this class uses the same chain: the authentication header from Util, an
        // asynchronous POST, and the URL-encoded body. The listener receives the raw body string.
        service().setURL(Constants.API_GOD_GET_PROCESS_ADD_PAYMENT)
                .setHeader(Util.getGODigitalAuthenticationHeader(ManageOrderReviewActivity.this))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)

                .setComplexParameter(encodedParams)
                .setListener((body, lDlg) -> {

                    // Parsing and branching run off the UI thread, and each toast or screen change
                    // below is wrapped in OnUI.
                    OnBackground(() -> {
                        ProcessPaymentResponse respongoDigital;

                        if (!util().isNullOrEmpty(body)) {

                            // Method 00017 gets its own response class. Its success screen takes
                            // callbackUrl directly, while the generic response keeps that URL
                            // under values.callBackUrl.
                            if (paymentMethod.equalsIgnoreCase("00017")) { // Payment Method Astra Pay
                                ProcessPaymentAstraPayResponse response = json().deserialize(body, ProcessPaymentAstraPayResponse.class);

                                // Success needs status true and then paidBookStatus true. Either
                                // one false gives the same "Invalid data request" toast.
                                if (response != null && response.status) {


                                    OnUI(() -> {
                                        if (response.paidBookStatus) {
                                            Intent intent = new Intent(ManageOrderReviewActivity.this, PurchaseCreditActivity.class);
                                            intent.putExtra("thx_url_extra_data", response.callbackUrl);
                                            intent.putExtra("purchase_url_extra_data", response.requestedUrl);
                                            intent.putExtra("payment_response", "");
                                            intent.putExtra("email_used_go_digital", "");
                                            intent.putExtra("chassis_number_go_digital", "");
                                            intent.putExtra("payment_method_code_extra", paymentMethod);
                                            // Request code 36 lands in onActivityResult, which
                                            // sets RESULT_OK and finishes this screen whatever the
                                            // payment screen returns.
                                            startActivityForResult(intent, 36);
                                        } else {
                                            OnUI(() -> {
                                                msg().toast("Invalid data request");
                                            });
                                        }
                                    });

                                } else {
                                        OnUI(() -> {
                                            msg().toast("Invalid data request");
                                        });

                                    }
                            } else {
                                respongoDigital = json().deserialize(body, ProcessPaymentResponse.class);

                                if (respongoDigital != null && respongoDigital.status) {

                                    OnUI(() -> {
                                        if (respongoDigital.paidBookStatus) {
                                            // Method 00014 goes to ThankYouActivity with
                                            // requestedUrl as its URL and request code 35. Every
                                            // other method opens PurchaseCreditActivity with both
                                            // URLs and code 36. Both codes finish this screen on
                                            // return.
                                            if (paymentMethod.equalsIgnoreCase("00014")) {
                                                Intent intent = new Intent(ManageOrderReviewActivity.this, ThankYouActivity.class);
                                                intent.putExtra("thx_url_extra_data", respongoDigital.requestedUrl);
                                                intent.putExtra("payment_response", "");
                                                intent.putExtra("email_used_go_digital", "");
                                                intent.putExtra("chassis_number_go_digital", "");
                                                intent.putExtra("payment_method_code_extra", paymentMethod);
                                                startActivityForResult(intent, 35);
                                            } else {
                                                Intent intent = new Intent(ManageOrderReviewActivity.this, PurchaseCreditActivity.class);
                                                intent.putExtra("thx_url_extra_data", respongoDigital.values.callBackUrl);
                                                intent.putExtra("purchase_url_extra_data", respongoDigital.requestedUrl);
                                                intent.putExtra("payment_response", "");
                                                intent.putExtra("email_used_go_digital", "");
                                                intent.putExtra("chassis_number_go_digital", "");
                                                intent.putExtra("payment_method_code_extra", paymentMethod);
                                                startActivityForResult(intent, 36);
                                            }
                                        } else {
                                            OnUI(() -> {
                                                msg().toast("Invalid data request");
                                            });
                                        }

                                    });
                                } else {

                                    OnUI(() -> {
                                        msg().toast("Invalid data request");
                                    });

                                }
                            }

                        } else {
                            OnUI(() -> {
                                msg().toast("Data Null");
                            });
                        }

                        // Runs on the background thread after whichever branch above, the
                        // empty-body case included, so the callback fires on success and on
                        // failure alike.
                        val.run(true);

                    });

                }).execute();
    }

    /**
     * Fetches payment details for the saved "OrderNumber", then routes by action. "ADD" opens the
     * payment form and "APP" leads to the approval step. "CAN" and "RFD" pass the returned PayCode
     * and PaymentBy, plus isCapture for refunds, to the cancel and refund checks. An unknown
     * action does nothing after a successful fetch. A false status gives a toast, and an empty
     * body gives the no-connection toast.
     */
    private void getPaymentDetail(String action) {

        HashMap<String, String> paramsPayment = new HashMap<>();

        paramsPayment.put("OrderNo", Util.getParameterValue(ManageOrderReviewActivity.this, "OrderNumber"));

        String encodedParams = "";

        try {
            encodedParams = Util.getURLEncodedString(paramsPayment);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        service()
                .setURL(Constants.API_GOD_GET_PAYMENT_DETAIL)
                .setHeader(Util.getGODigitalAuthenticationHeader(ManageOrderReviewActivity.this))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(encodedParams)
                .setListener((body, lDlg) -> {

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(body)) {

                            PaymentDetailResponse response = json().deserialize(body, PaymentDetailResponse.class);

                            if (response != null && response.status) {

                                OnUI(() -> {
                                    if (action.equalsIgnoreCase("ADD")) {
                                        messageAddPayment();
                                    } else if (action.equalsIgnoreCase("APP")) {
                                        // The pending-batch flag comes from the last review load,
                                        // not from this response. A value of 0 leads to the
                                        // confirm dialog; any other value only shows the approval
                                        // message.
                                        if (statusButton.get(0).BatchProcessPending == 0) {
                                            messageApprove();
                                        } else {
                                            msg().msgParams(res().getString(R.string.approve_order),
                                                    res().getString(R.string.approval_message))
                                                    .setButton(res().getString(R.string.OK))
                                                    .show();
                                        }
                                    } else if (action.equalsIgnoreCase("CAN")) {
                                        messageCancel(response.PayCode, response.PaymentBy);
                                    } else if (action.equalsIgnoreCase("RFD")) {
                                        messageRefund(response.PayCode, response.PaymentBy, response.isCapture);
                                    }
                                });
                            } else {
                                OnUI(() -> {
                                    msg().toast("Failed to get payment detail");
                                });
                            }
                        } else {
                            OnUI(() -> {
                                msg().toast(res().getString(R.string.no_internet_connection));
                            });
                        }
                    });
                }).execute();
    }

    /**
     * payCode 0 with a non-null payBy, or payCode 5, leads to refundOrder with the same arguments.
     * Any other payCode, such as 1, shows the refund_failed message and opens nothing.
     */
    private void messageRefund(int payCode, String payBy, boolean isCaptured) {

        if (payCode == 0 && !payBy.equalsIgnoreCase("CC")) {
            refundOrder(payCode, payBy, isCaptured);
        } else if (payCode == 0 && payBy.equalsIgnoreCase("CC")) {
            refundOrder(payCode, payBy, isCaptured);
        } else if (payCode == 5) {
            refundOrder(payCode, payBy, isCaptured);
        } else {
            msg().msgParams(res().getString(R.string.refund_failed)).show();
        }

    }

    /**
     * Opens the refund form with the order number and the payment facts. Request code 37 brings
     * the result back to onActivityResult, which hides cancel, refund and add payment when the
     * form returns RESULT_OK.
     */
    private void refundOrder(int payCode, String payBy, boolean isCaptured) {

        Intent intent = new Intent(ManageOrderReviewActivity.this, RefundOrderActivity.class);
        intent.putExtra("order_number_extra_data", Util.getParameterValue(this, "OrderNumber"));
        intent.putExtra("pay_code", payCode);
        intent.putExtra("pay_by", payBy);
        intent.putExtra("is_captured", isCaptured);

        startActivityForResult(intent, 37);

    }

    /**
     * Decides whether cancelling needs a prompt. payCode 1 asks for confirmation. payCode 0 with
     * "CC" shows the refund warning first, and payCode 0 with any other payBy cancels at once
     * without a dialog. Any other payCode does nothing.
     */
    private void messageCancel(int payCode, String payBy) {

        if (payCode == 1) {
            msg().msgParams(res().getString(R.string.confirmation),
                    res().getString(R.string.cancel_confirmation))
                    .setButton(res().getString(R.string.back),
                            res().getString(R.string.OK))
                    .onClicked((which) -> {
                        // The buttons are listed as back then OK, so index 1 is the confirming
                        // choice. The connection is checked again at the moment of confirming.
                        if (which == 1) {
                            if (util().isConnecToInternet()) {
                                updateStatus("CAN");
                            } else {
                                msg().msgParams(res().getString(R.string.error_internet_connection))
                                        .setButton(res().getString(R.string.OK)).show();
                            }
                        }
                    })
                    .runOnUI()
                    .show();
        } else if (payCode == 0) {
            if (payBy.equalsIgnoreCase("CC")) {

                msg().msgParams(res().getString(R.string.confirmation), res().getString(R.string.refund_warning))
                        .setButton(res().getString(R.string.back), res().getString(R.string.approve))
                        .onClicked((which) -> {

                            if (which == 1) {
                                if (util().isConnecToInternet()) {
                                    updateStatus("CAN");
                                } else {
                                    msg().msgParams(res().getString(R.string.error_internet_connection))
                                            .setButton(res().getString(R.string.OK)).show();
                                }
                            }

                        })
                        .runOnUI().show();

            } else {
                // No dialog in this branch: the status update starts straight from the
                // payment-detail response.
                if (util().isConnecToInternet()) {
                    updateStatus("CAN");
                } else {
                    msg().msgParams(res().getString(R.string.error_internet_connection))
                            .setButton(res().getString(R.string.OK)).show();
                }
            }
        }

    }

    /**
     * Confirms an approval before sending "APP" through updateStatus. Declining leaves everything
     * unchanged.
     */
    private void messageApprove() {
        msg().msgParams(res().getString(R.string.confirmation), res().getString(R.string.approve_confirmation))
                .setButton(res().getString(R.string.approve),
                        res().getString(R.string.back))
                .onClicked((which) -> {
                    // Here the order is approve then back, so index 0 confirms, the reverse of the
                    // cancel dialogs.
                    if (which == 0) {
                        if (util().isConnecToInternet()) {
                            updateStatus("APP");
                        } else {
                            msg().msgParams(res().getString(R.string.error_internet_connection))
                                    .setButton(res().getString(R.string.OK)).show();
                        }
                    }
                })
                .runOnUI()
                .show();
    }

    /**
     * Posts the action to the order-history endpoint for the saved "OrderNumber" while a wait ring
     * is open. On success, "CAN" marks the local order row inactive and closes the screen, and any
     * other status calls recreate. xinit has already cleared the static handoff fields, so the
     * rebuilt screen reloads the order from the saved "Email" and "OrderNumber", unless
     * notification data overwrites them.
     */
    private void updateStatus(String status) {
        msg().ringParams(res().getString(R.string.pleasewait))
                .setListener(ldialog -> {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("NoOrder", Util.getParameterValue(this, "OrderNumber"));
                    params.put("ActionButton", status);

                    String encodedParams = "";
                    try {
                        encodedParams = Util.getURLEncodedString(params);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    service().setURL(Constants.API_GOD_MANAGE_ORDER_HISTORY)
                            .setHeader(Util.getGODigitalAuthenticationHeader(ManageOrderReviewActivity.this))
                            .setType(XTypes.Service.Asynchronous)
                            .setHttp(XTypes.HTTP.POST).setComplexParameter(encodedParams)
                            .setListener((body, lDlg) -> OnBackground(() -> {
                                // Each branch dismisses the ring: inside the delayed block on
                                // success, and directly on a false status or an empty body.
                                if (!util().isNullOrEmpty(body)) {
                                    ManageOrderHistoryResponse modelHis = json().deserialize(body, ManageOrderHistoryResponse.class);
                                    if (modelHis != null && modelHis.status) {
                                        OnUI(() -> {
                                           // On success, the dismiss, the toast and the follow-up
                                           // step all run inside util().sleep: 130000 ms, that is
                                           // 130 s, when the server sets SessionTimeOutF (as the
                                           // refund does), else at once. Until then the wait dialog
                                           // stays up.
                                           util().sleep(modelHis.SessionTimeOutF ? 130000 : 0, () -> {
                                               ldialog.dismiss();
                                               msg().toast("Success");
                                               if (Objects.equals(status, "CAN")) {
                                                   // Any exception from the local lookup or update is
                                                   // printed and skipped, and finish below still runs,
                                                   // so a failure here does not keep the screen open.
                                                   try {
                                                       String orderNo = Util.getParameterValue(ManageOrderReviewActivity.this, "OrderNumber");
                                                       // Escape quotes so the order number stays inside the SQL literal
                                                       String safeOrderNo = orderNo == null ? null : orderNo.replace("'", "''");
                                                       CustomerGardaOtoDigital cgod = db().getData(CustomerGardaOtoDigital.class, "SELECT * FROM CustomerGardaOtoDigital WHERE OrderNo = '" + safeOrderNo + "'");
                                                       cgod.IsActive = 0;
                                                       db().update(cgod, "WHERE OrderNo = '" + safeOrderNo + "'");

                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                                   finish();
                                               } else {

                                                   // recreate rebuilds the activity, which reruns MAIN
                                                   // and the review request, so the updated order state
                                                   // and buttons are shown.
                                                   recreate();

                                               }
                                           });
                                        });
                                    } else {
                                        // A parsed response with status false ends here with this
                                        // toast.
                                        OnUI(() -> {
                                            msg().toast("Connection Problem.");
                                            ldialog.dismiss();
                                        });
                                    }
                                } else {
                                    OnUI(() -> {
                                        msg().toast(res().getString(R.string.no_internet_connection));
                                        ldialog.dismiss();
                                    });
                                }

                            })).execute();
                })
                .show();

    }

    /**
     * Builds the payment form, passing the first entry's VANumber when it is present, and swaps
     * the add-payment button for pay now. The catch covers only creating and attaching the
     * fragment. The visibility changes and insertWaitingPayment run even when that step threw.
     */
    private void messageAddPayment() {
        try {
            // info is null until a review load succeeds. That case throws here and ends in the
            // catch below.
            if (info.size() > 0 && !util().isNullOrEmpty(info.get(0).VANumber)) {
                fragment = PaymentTypeFragment.newInstance("", info.get(0).VANumber);
            } else {
                fragment = PaymentTypeFragment.newInstance("");
            }
            ui().changeFragment(fragment);

        } catch (Exception e) {
            LOG(e);
        }

        btnAddPayment.setVisibility(View.GONE);
        btnPayNow.setVisibility(View.VISIBLE);
        frame_container.setVisibility(View.VISIBLE);
        llPaymentMethod.setVisibility(View.VISIBLE);
        tvPaymentMethodTitle.setVisibility(View.VISIBLE);
        insertWaitingPayment();
    }

    /**
     * Posts the saved "TrxNo" to the waiting-payment endpoint. The only visible effect is a toast
     * of the server message, shown on success and on a parsed failure. Nothing is shown when the
     * body does not parse. Nothing in this class waits for this call before pay now can be
     * pressed.
     */
    private void insertWaitingPayment() {

        HashMap<String, String> paramsWaitingBook = new HashMap<>();
        paramsWaitingBook.put("TransactionNumber", Util.getParameterValue(ManageOrderReviewActivity.this, "TrxNo"));

        String encodedParams = "";

        try {
            encodedParams = Util.getURLEncodedString(paramsWaitingBook);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        service()
                .setURL(Constants.API_GOD_MANAGE_ORDER_INSERT_WAITING_PAYMENT)
                .setHeader(Util.getGODigitalAuthenticationHeader(ManageOrderReviewActivity.this))
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)

                .setComplexParameter(encodedParams)
                .setListener((body, lDlg) -> {

                    OnBackground(() -> {
                        WaitingPaymentResponse response;

                        if (!util().isNullOrEmpty(body)) {

                            response = json().deserialize(body, WaitingPaymentResponse.class);

                            if (response != null && response.status) {

                                OnUI(() -> {
                                    msg().toast(response.message);
                                });
                            } else {
                                OnUI(() -> {
                                    if (response != null) {
                                        msg().toast(response.message);
                                    }
                                });
                            }
                        } else {
                            OnUI(() -> {
                                msg().toast(res().getString(R.string.no_internet_connection));
                            });
                        }
                    });
                }).execute();
    }

    /**
     * Asks the server to resend the policy for the saved "OrderNumber". The listener handles the
     * body directly rather than through OnBackground, so each dialog is raised with runOnUI. A
     * false status shows the internet-error message and an empty body the API-error message. Every
     * branch dismisses the wait ring.
     */
    private void resendPolicy() {
        msg().ringParams(res().getString(R.string.pleasewait))
                .setListener((resendDialog) -> {


                    HashMap<String, String> paramsResend = new HashMap<>();
                    paramsResend.put("OrderNumber", Util.getParameterValue(this, "OrderNumber"));

                    String encodedParams = "";
                    try {
                        encodedParams = Util.getURLEncodedString(paramsResend);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    service().setURL(Constants.API_GOD_RESEND_POLICY)
                            .setHeader(Util.getGODigitalAuthenticationHeader(this))
                            .setType(XTypes.Service.Asynchronous)
                            .setHttp(XTypes.HTTP.POST)
                            .setComplexParameter(encodedParams)
                            .setListener((body, ldialog1) -> {
                                if (!util().isNullOrEmpty(body)) {
                                    ResendPolicyResponse resendPolicyResponse = json().deserialize(body, ResendPolicyResponse.class);
                                    if (resendPolicyResponse != null && resendPolicyResponse.status) {
                                        resendDialog.dismiss();

                                        msg().msgParams(res().getString(R.string.manage_order_title),
                                                res().getString(R.string.resend_policy))
                                                .runOnUI()
                                                .show();
                                    } else {
                                        msg().msgParams(res().getString(R.string.error_internet_connection))
                                                .runOnUI()
                                                .show();
                                        resendDialog.dismiss();
                                    }

                                } else {
                                    resendDialog.dismiss();
                                    msg().msgParams(res().getString(R.string.error_api)).runOnUI()
                                            .show();
                                }
                            })
                            .execute();
                })
                .show();
    }

    /**
     * Loads the order and fills the whole screen. The request runs inside the loading ring's
     * listener. The response is handled on a background thread, where lists are copied into
     * fields, totals are computed and display lists are built. One OnUI block then writes all the
     * views. Only a response with status true fills the screen; otherwise a dialog explains why,
     * and its OK closes the activity.
     */
    private void getManageOrderReview() {
        msg().ringParams(res().getString(R.string.loading_message))
                .setListener(dialog -> {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Email", Util.getParameterValue(ManageOrderReviewActivity.this, "Email"));
                    params.put("NoOrder", Util.getParameterValue(ManageOrderReviewActivity.this, "OrderNumber"));
                    // The lookup goes by email and order number; NoRangka is always sent empty.
                    params.put("NoRangka", "");


                    String encodedParams = "";
                    try {
                        encodedParams = Util.getURLEncodedString(params);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    HashMap header = Util.getGODigitalAuthenticationHeader(ManageOrderReviewActivity.this);
                    service().setURL(Constants.API_GOD_MANAGE_ORDER_REVIEW)
                            .setHeader(header)
                            .setType(XTypes.Service.Asynchronous)
                            .setHttp(XTypes.HTTP.POST)
                            .setComplexParameter(encodedParams)
                            .setListener((body, lDlg) -> {

                                OnBackground(() -> {
                                    if (!util().isNullOrEmpty(body)) {
                                        // A body of another shape parses to null, answered below like a failed status.
                                        manageOrderReviewResponse = json().deserialize(body, new JsonModel<ManageOrderReviewResponse>() {
                                        });
                                        if (manageOrderReviewResponse != null && manageOrderReviewResponse.status) {

                                            // Each successful load replaces these fields. Later
                                            // steps such as getPaymentDetail and messageAddPayment
                                            // use the values from the most recent load.
                                            info = manageOrderReviewResponse.Info;
                                            statusButton = manageOrderReviewResponse.StsButton;

                                            extendCover = manageOrderReviewResponse.OrderInterestCoverageInfo;
                                            eVoucher = manageOrderReviewResponse.OrderPromotionVoucherSummaryResult;
                                            aksesorisTambahan = manageOrderReviewResponse.AksesorisTambahan;
                                            cacatSemula = manageOrderReviewResponse.CacatSemula;
                                            tidakDicover = manageOrderReviewResponse.TidakDicover;

                                            double totalPremium = 0, ncbDisc = 0, disc = 0;

                                            // Every figure below comes from info.get(0), plus
                                            // NCBDiscountValue and TotalBayar from the response
                                            // itself.
                                            orderStatus = info.get(0).StatusOrder;

                                            // Discount without the NCB part
                                            disc = info.get(0).PremiumDiscountValue - manageOrderReviewResponse.NCBDiscountValue;

                                            // Get total premi
                                            totalPremium = info.get(0).TotalPremium + info.get(0).AdminFee - info.get(0).PremiumDiscountValue;
                                            // Worked example: TotalPremium 5,000,000, AdminFee
                                            // 50,000, PremiumDiscountValue 300,000 and
                                            // NCBDiscountValue 200,000 give a total premium of
                                            // 4,750,000 and a discount of 100,000. The NCB row
                                            // later shows 200,000, and the paid row shows
                                            // TotalBayar as sent.
                                            double totalPaid = manageOrderReviewResponse.TotalBayar;
                                            ncbDisc = manageOrderReviewResponse.NCBDiscountValue;

                                            // Get sum insured from api
                                            double sumInsured = info.get(0).SumInsured;

                                            // Both descriptions arrive as JSON text inside Info
                                            // and are parsed into lists here. A null accessory
                                            // result skips the list built below. The defect list
                                            // is used only when the response's own defect list is
                                            // empty.
                                            additionalAccessoriesDescription = json().deserialize(info.get(0).AdditionalAccessoriesDescription, new JsonModel<ArrayList<AdditionalAccessoriesDescription>>() {
                                            });
                                            originalDefectDescription = json().deserialize(info.get(0).OriginalDefectDescription, new JsonModel<ArrayList<OriginalDefectDescription>>() {
                                            });


                                            // The first entry's order number becomes "TrxNo", the
                                            // key that addPaymentProcess and insertWaitingPayment
                                            // send.
                                            Util.saveParameter(this, "TrxNo", info.get(0).OrderNo);

                                            // Each accessory becomes "itemName - description". For
                                            // example, an item Spoiler with description Rear gives
                                            // "Spoiler - Rear".
                                            if (additionalAccessoriesDescription != null) {
                                                listAdditionalAccessoris = new ArrayList<>();
                                                for (int i = 0; i < additionalAccessoriesDescription.size(); i++) {
                                                    listAdditionalAccessoris.add(additionalAccessoriesDescription.get(i).itemName + " - " + additionalAccessoriesDescription.get(i).description);

                                                }
                                            }

                                            // Set promo code text box
                                            if (manageOrderReviewResponse.ProductDiscountList != null && manageOrderReviewResponse.ProductDiscountList.size() > 0) {

                                                // promotionCodeInfo is refreshed only when discount
                                                // rows exist. With none, it keeps its earlier value,
                                                // which is null before any such load.
                                                productDiscountList = manageOrderReviewResponse.ProductDiscountList;
                                                promotionCodeInfo = manageOrderReviewResponse.PromotionCodeInfo;
                                                promoCodeDesc = new ArrayList<>();

                                                for (int i = 0; i < productDiscountList.size(); i++) {
                                                    // Only rows with CommissionType 1 add a line.
                                                    // CommissionFlags 5 uses the flat-commission text;
                                                    // any other flag uses the commission name.
                                                    if (productDiscountList.get(i).CommissionType == 1) {
                                                        if (productDiscountList.get(i).CommissionFlags == 5) {
                                                            promoCodeDesc.add(productDiscountList.get(i).FlatCommissionDescription);
                                                        } else {
                                                            promoCodeDesc.add(productDiscountList.get(i).CommissionName);
                                                        }
                                                    }
                                                }

                                            }

                                            // Set eVoucher text box
                                            if (eVoucher != null && eVoucher.size() > 0) {
                                                voucherList = new ArrayList<>();

                                                for (int i = 0; i < eVoucher.size(); i++) {
                                                    // Each voucher group reads as its quantity plus its
                                                    // description. For example, quantity 2 with
                                                    // description Service gives "2 eVoucher Service".
                                                    voucherList.add(eVoucher.get(i).OrderVoucherGroupQuantity + " eVoucher " + eVoucher.get(i).VoucherGroupDescription);
                                                }
                                            }

                                            // Get extend coverage description
                                            extCover = null;
                                            // The running totals restart on every load, so
                                            // premiums never carry over from an earlier response.
                                            double srccPremi = 0, srccTotalPremi = 0;
                                            BasicPremiumCASCO = 0;
                                            BasicPremiumACCESS = 0;

                                            // With no rows, neither list is rebuilt. The list view
                                            // later gets additionalCoverageModelsFiltered as the
                                            // previous load left it, which is null on the first
                                            // load.
                                            if (extendCover != null && extendCover.size() > 0) {

                                                orderInterestCoverageInfo = new ArrayList<>();
                                                additionalCoverage = new ArrayList<>();
                                                additionalCoverageModels = new ArrayList<>();
                                                AdditionalCoverageModel additionalCoverageModel = new AdditionalCoverageModel();
                                                double trrTotalPremi = 0;

                                                for (int i = 0; i < extendCover.size(); i++) {
                                                    // Reset for each row, so a row that matches no
                                                    // branch below adds nothing. The model created
                                                    // before the loop is never added.
                                                    additionalCoverageModel = null;
                                                    interestID = extendCover.get(i).InterestID.trim();
                                                    coverageID = extendCover.get(i).CoverageID.trim();
                                                    double coverSumInsured = extendCover.get(i).CoverageSumInsured;
                                                    quantity = extendCover.get(i).Quantity;
                                                    coveragePremi = extendCover.get(i).CoveragePremium;
                                                    boolean isBundling = extendCover.get(i).IsBundling;

                                                    // Rows are grouped by interestID and the first three
                                                    // characters of coverageID. PADRVR, PAPASS, TPLPER
                                                    // and PA24AV each add an entry with that row's own
                                                    // premium. The two grouped branches add entries that
                                                    // carry a running total instead.
                                                    if (interestID.equalsIgnoreCase("PADRVR")) {

                                                        additionalCoverageModel = new AdditionalCoverageModel();
                                                        additionalCoverageModel.Description = res().getString(R.string.ext_cover_pad) + " (Rp " + Util.toMoney(coverSumInsured, 2) + ")";
                                                        additionalCoverageModel.Value = "Rp " + Util.toMoney(coveragePremi, 2);
                                                        additionalCoverageModel.IsBundling = isBundling;
                                                    } else if (interestID.equalsIgnoreCase("PAPASS")) {
                                                        String strQuantity = res().getString(R.string.passenger);

                                                        additionalCoverageModel = new AdditionalCoverageModel();
                                                        // The label carries the quantity and the sum insured
                                                        // per person. For example, quantity 4 reads as the
                                                        // cover text followed by 4, the passenger word, then
                                                        // @Rp and the formatted sum.
                                                        additionalCoverageModel.Description = res().getString(R.string.ext_cover_pap) + " (" + quantity + " " + strQuantity + " @Rp " + Util.toMoney(coverSumInsured, 2) + ")";
                                                        additionalCoverageModel.Value = "Rp " + Util.toMoney(coveragePremi, 2);
                                                        additionalCoverageModel.IsBundling = isBundling;
                                                    } else if ((interestID.equalsIgnoreCase("CASCO")
                                                            && coverageID.substring(0, 3).equalsIgnoreCase("SRC"))
                                                            || coverageID.substring(0, 3).equalsIgnoreCase("ETV")
                                                            || coverageID.substring(0, 3).equalsIgnoreCase("FLD")) {

                                                        // Matches CASCO rows with an SRC prefix and, for any
                                                        // interest, rows with an ETV or FLD prefix. Each
                                                        // match adds an entry with the running total, so
                                                        // premiums 100 then 50 give entries valued 100 and
                                                        // 150.
                                                        srccPremi = extendCover.get(i).CoveragePremium;
                                                        srccTotalPremi += srccPremi;

                                                        additionalCoverageModel = new AdditionalCoverageModel();
                                                        additionalCoverageModel.Description = res().getString(R.string.ext_cover_srcc);
                                                        additionalCoverageModel.Value = "Rp " + Util.toMoney(srccTotalPremi, 2);
                                                        additionalCoverageModel.IsBundling = isBundling;

                                                        // Copies the newest total into earlier entries that
                                                        // share this description, visiting only indices
                                                        // below size minus one. The filter further down then
                                                        // reduces the group to one entry.
                                                        for (int j = 0; j < additionalCoverageModels.size(); j++) {
                                                            if (j + 1 < additionalCoverageModels.size()) {
                                                                if (additionalCoverageModels.get(j).Description.equalsIgnoreCase(res().getString(R.string.ext_cover_srcc))) {
                                                                    additionalCoverageModels.get(j).Value = additionalCoverageModel.Value;
                                                                }
                                                            }
                                                        }
                                                    } else if (interestID.equalsIgnoreCase("CASCO") || interestID.equalsIgnoreCase("ACCESS")) {
                                                        // CASCO or ACCESS rows with a TRS or TRR prefix add
                                                        // a running-total entry, like the group above. Other
                                                        // prefixes for these interests add nothing. CASCO
                                                        // rows with an SRC prefix never reach here, because
                                                        // the branch above is tested first.
                                                        if (((coverageID.substring(0, 3).equalsIgnoreCase("TRS")
                                                                || (coverageID.substring(0, 3).equalsIgnoreCase("TRR"))))) {

                                                            trrTotalPremi += extendCover.get(i).CoveragePremium;

                                                            additionalCoverageModel = new AdditionalCoverageModel();
                                                            additionalCoverageModel.Description = res().getString(R.string.ext_cover_trr);
                                                            additionalCoverageModel.Value = "Rp " + Util.toMoney(trrTotalPremi, 2);
                                                            additionalCoverageModel.IsBundling = isBundling;
                                                        }
                                                    } else if (interestID.equalsIgnoreCase("TPLPER")) {
                                                        additionalCoverageModel = new AdditionalCoverageModel();
                                                        additionalCoverageModel.Description = res().getString(R.string.ext_cover_tpl) + " (Rp " + Util.toMoney(coverSumInsured, 2) + ")";
                                                        additionalCoverageModel.Value = "Rp " + Util.toMoney(coveragePremi, 2);
                                                        additionalCoverageModel.IsBundling = isBundling;
                                                    } else if (interestID.equalsIgnoreCase("PA24AV")) {
                                                        additionalCoverageModel = new AdditionalCoverageModel();
                                                        additionalCoverageModel.Description = res().getString(R.string.ext_coverage_pa24);
                                                        additionalCoverageModel.Value = "Rp " + Util.toMoney(coveragePremi, 2);
                                                        additionalCoverageModel.IsBundling = isBundling;
                                                    }

                                                    // Only rows with a created model are kept, so the
                                                    // raw list can hold several entries with the same
                                                    // description. The next block reduces them to one
                                                    // per description.
                                                    if (additionalCoverageModel != null) {
                                                        additionalCoverageModels.add(additionalCoverageModel);
                                                    }
                                                }

                                                // On API 24 and later, the stream keeps the first
                                                // entry of each description in server order, because
                                                // HashSet.add returns false for a repeat.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    Set<String> addc = new HashSet<>();
                                                    additionalCoverageModelsFiltered = additionalCoverageModels.stream().filter(e -> addc.add(e.Description)).collect(Collectors.toList());
                                                } else {
                                                    // Sorting by description puts equal descriptions
                                                    // side by side, so the scan below only has to
                                                    // compare neighbours. On these versions the list is
                                                    // shown in alphabetical order.
                                                    Collections.sort(additionalCoverageModels);
                                                    additionalCoverageModelsFiltered = new ArrayList<>();

                                                    for (int i = 0; i < additionalCoverageModels.size(); i++) {
                                                        // Keep one entry per description; the last entry has no successor
                                                        if ((i + 1) >= additionalCoverageModels.size()
                                                                || !additionalCoverageModels.get(i).Description.equals(additionalCoverageModels.get(i + 1).Description)) {
                                                            additionalCoverageModelsFiltered.add(additionalCoverageModels.get(i));
                                                        }
                                                    }
                                                }
                                            }

                                            // The lambda below can capture only effectively final
                                            // locals, and these locals were reassigned above, so
                                            // they are copied first.
                                            double finalTotalPremium = totalPremium;
                                            double finalTotalPaid = totalPaid;
                                            double finalNcbDisc = ncbDisc;
                                            double finalDisc = disc;
                                            OnUI(() -> {
                                                // Buttons are chosen before any text is written,
                                                // using the statusButton from this response.
                                                loadView();

                                                // Insured
                                                tvVehicleDescValue.setText(info.get(0).Title);
                                                tvStatusOrder.setText("(" + info.get(0).StatusOrder + ")");
                                                tvInsuredNameValue.setText(info.get(0).CustomerName.trim());
                                                tvCoveragePeriodValue.setText(info.get(0).Periode);
                                                tvUsageValue.setText(info.get(0).Usage);
                                                tvPlateNoValue.setText(info.get(0).RegistrationNumber);
                                                tvChasisNoValue.setText(info.get(0).ChasisNumber.trim());
                                                tvEngineNoValue.setText(info.get(0).EngineNumber.trim());
                                                tvRegionValue.setText(info.get(0).Wilayah);
                                                tvSumInsured.setText("Rp " + Util.toMoney(sumInsured, 2));

                                                // Garda Oto package: Lite or Premium
                                                if (!Util.isNullOrEmpty(info.get(0).ProtectionType))
                                                {
                                                    // Lite is tested first, so an order flagged both
                                                    // Lite and Premium shows the Lite label. Neither
                                                    // flag gives the plain label, and an empty
                                                    // ProtectionType leaves the field untouched.
                                                    boolean isLite = (1)== info.get(0).IsGOLite;
                                                    boolean isGold = (1) == info.get(0).IsGoPremium;
                                                    String Package = (isLite)
                                                            ? "<i>" + info.get(0).ProtectionType + "</i> - Garda Oto <i>Lite Package</i>"
                                                            : (isGold)
                                                            ? "<i>" + info.get(0).ProtectionType + "</i> - Garda Oto <i>Premium Package</i>"
                                                            : "<i>" + info.get(0).ProtectionType + "</i> - Garda Oto";
                                                    tvBasicCoverageValue.setTextHtml(Package);
                                                }

                                                // Set Promo code
                                                if (promotionCodeInfo != null && !util().isNullOrEmpty(promotionCodeInfo.PromotionGroupDescription)) {
                                                    // Shown only when the promotion has a group
                                                    // description. The coupon code in brackets and the
                                                    // line list from promoCodeDesc fill it, and the
                                                    // divider line is shown alongside.
                                                    llPromoCode.setVisibility(View.VISIBLE);
                                                    tvPromoCode.setText("[" + promotionCodeInfo.PromotionCouponCode + "]");
                                                    tvPromoDesc.setText(Util.getListItemFormat(promoCodeDesc, promoCodeDesc.size()));
                                                    ivLine.setVisibility(View.VISIBLE);
                                                } else {
                                                    llPromoCode.setVisibility(View.GONE);
                                                    ivLine.setVisibility(View.GONE);
                                                }

                                                // Set eVoucher
                                                if (eVoucher != null && eVoucher.size() > 0) {
                                                    // With vouchers, only the text is set and the row
                                                    // keeps its layout visibility. Without vouchers,
                                                    // both the row and its icon are hidden.
                                                    tvVoucher.setText(Util.getListItemFormat(voucherList, voucherList.size()));
                                                } else {
                                                    llVoucher.setVisibility(View.GONE);
                                                    ivVoucher.setVisibility(View.GONE);
                                                }

                                                tvTotalPremiumValue.setText("Rp " + Util.toMoney(finalTotalPremium, 2));
                                                tvPaidPremiValue.setText("Rp " + Util.toMoney(finalTotalPaid, 2));

                                                // The NCB row is only ever made visible here and
                                                // never hidden.
                                                if (manageOrderReviewResponse.NCBDiscountValue > 0) {
                                                    llNCB.setVisibility(View.VISIBLE);
                                                    tvNCB.setText("Rp " + Util.toMoney(finalNcbDisc, 2));
                                                }

                                                if (info.get(0).PremiumDiscountValue > 0) {
                                                    // The row is hidden when the premium discount is
                                                    // zero or consists only of NCB. For example,
                                                    // PremiumDiscountValue 200,000 with NCBDiscountValue
                                                    // 200,000 gives finalDisc 0, and only the NCB row
                                                    // shows.
                                                    if (finalDisc == 0) {
                                                        llDiscount.setVisibility(View.GONE);
                                                        lvDisc.setVisibility(View.GONE);
                                                    } else {
                                                        llDiscount.setVisibility(View.VISIBLE);
                                                        tvDiscountValue.setText("Rp " + Util.toMoney(finalDisc, 2));
                                                    }
                                                } else {

                                                    llDiscount.setVisibility(View.GONE);
                                                    lvDisc.setVisibility(View.GONE);

                                                }


                                                // The JSON accessory field takes priority over the
                                                // response's own accessory list. With neither, the
                                                // text and its title are hidden.
                                                if (!util().isNullOrEmpty(info.get(0).AdditionalAccessoriesDescription)) {
                                                    tvAddAccesories.setText(Util.getListItemFormat(listAdditionalAccessoris, listAdditionalAccessoris.size()));
                                                } else if (aksesorisTambahan.size() > 0) {
                                                    tvAddAccesories.setText(Util.getListItemFormat(aksesorisTambahan, aksesorisTambahan.size()));

                                                } else {
                                                    tvAddAccesories.setVisibility(View.GONE);
                                                    tvAddAccessoriesTitle.setVisibility(View.GONE);
                                                }


                                                // When the list already has an adapter, it is only
                                                // refreshed; otherwise an adapter is created with a
                                                // row binder. The binder looks up
                                                // additionalCoverageModelsFiltered by position on
                                                // every bind, so that field must point at the list
                                                // being shown.
                                                if (lvExtCover.isAdapterExist == true) {
                                                    if (lvExtCover == null) {
                                                        additionalCoverageModelsFiltered = new ArrayList<>();
                                                    }
                                                    lvExtCover.update(additionalCoverageModelsFiltered);
                                                } else {
                                                    lvExtCover.setAdapter(additionalCoverageModelsFiltered, R.layout.list_item_manageorder,
                                                            (view, item, position) -> {

                                                                ViewHolder.ExtendedCover holder = null;

                                                                // A new row view gets a holder stored as its tag,
                                                                // and the light font is applied to the coverage
                                                                // text. Recycled views reuse that holder.
                                                                if (view.getTag() == null) {

                                                                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VAGRoundedStd-Light.otf");

                                                                    holder = new ViewHolder.ExtendedCover();
                                                                    holder.tvCoverage = ui().find(R.id.tvExtCoverValue, view);
                                                                    holder.tvCoveragePremi = ui().find(R.id.tvExtCoverPremi, view);
                                                                    holder.tvCoverage.setTypeface(font);
                                                                    view.setTag(holder);
                                                                } else
                                                                    holder = (ViewHolder.ExtendedCover) view.getTag();

                                                                holder.tvCoverage.setText(additionalCoverageModelsFiltered.get(position).Description);

                                                                // Bundled covers show the included text in place of
                                                                // the premium.
                                                                if (additionalCoverageModelsFiltered.get(position).IsBundling)
                                                                    holder.tvCoveragePremi.setText(res().getText(R.string.ext_coverage_included));
                                                                else
                                                                    holder.tvCoveragePremi.setText(additionalCoverageModelsFiltered.get(position).Value);

                                                            });
                                                }

                                                // The response's defect list wins when it has
                                                // entries. Otherwise the parsed JSON list is used if
                                                // it is non-null, and both views are hidden only
                                                // when that list is null.
                                                if (cacatSemula != null && cacatSemula.size() > 0) {
                                                    tvOriginDefectTitle.setVisibility(View.VISIBLE);
                                                    tvOriginDefect.setText(Util.getListItemFormat(cacatSemula,cacatSemula.size())).setVisibility(View.VISIBLE);
                                                }else if (originalDefectDescription != null) {
                                                    // Every non-null item sets the same text, built from
                                                    // the first item's description, so any number of
                                                    // passes has the effect of one.
                                                    for (OriginalDefectDescription item : originalDefectDescription) {
                                                        if (item != null) {
                                                            tvOriginDefectTitle.setVisibility(View.VISIBLE);
                                                            tvOriginDefect.setText(Util.getOriginalDefectformat(originalDefectDescription.get(0).description, 5, 0));

                                                        }
                                                    }
                                                } else {
                                                    tvOriginDefect.setVisibility(View.GONE);
                                                    tvOriginDefectTitle.setVisibility(View.GONE);
                                                }

                                                // Items that are not covered are listed only when
                                                // the response has entries; otherwise the text and
                                                // its title are hidden.
                                                if (tidakDicover != null && tidakDicover.size() > 0){
                                                    tvNoCoverTitle.setVisibility(View.VISIBLE);
                                                    tvNoCover.setText(Util.getListItemFormat(tidakDicover,tidakDicover.size())).setVisibility(View.VISIBLE);
                                                }else{
                                                    tvNoCover.setVisibility(View.GONE);
                                                    tvNoCoverTitle.setVisibility(View.GONE);
                                                }


                                            });
                                        } else {
                                            // Also reached when the body parsed to null; the
                                            // dialog then shows the generic API error instead of
                                            // the server message. OK (index 0) closes the screen.
                                            OnUI(() -> {
                                                dialog.dismiss();
                                                msg().msgParams(res().getString(R.string.manage_order), manageOrderReviewResponse == null ? res().getString(R.string.error_api) : manageOrderReviewResponse.message)
                                                        .onClicked(it -> {
                                                            if (it == 0) {
                                                                finish();
                                                            }
                                                        }).show();
                                            });
                                        }
                                    } else {
                                        // An empty body is treated as an expired session, and OK
                                        // on this dialog ends the activity.
                                        OnUI(() -> {
                                            dialog.dismiss();
                                            msg().msgParams(res().getString(R.string.manage_order), res().getString(R.string.session_expired))
                                                    .onClicked(it -> {
                                                        if (it == 0) {
                                                            finish();
                                                        }
                                                    })
                                                    .show();
                                        });
                                    }


                                    // Runs on the background thread after the branch above. On the
                                    // success path this is what closes the loading ring; the
                                    // failure paths also dismiss it themselves.
                                    dialog.dismiss();

                                });
                            }).execute();
                })
                .show();
    }

    /**
     * One row of the extended-cover list: its label, its premium text, and whether it is bundled.
     * The ordering by Description serves the sort used on older API levels.
     */
    private static class AdditionalCoverageModel implements Comparable<AdditionalCoverageModel> {
        public String Description;
        public String Value;
        public boolean IsBundling = false;

        @Override
        public int compareTo(AdditionalCoverageModel o) {
            // A null description on either side compares as equal, so such rows keep their
            // relative place in the stable Collections.sort.
            if (Description != null && o.Description != null)
                return Description.compareTo(o.Description);
            else
                return 0;
        }
    }

    /**
     * Reads the order number and email from notification data whose ID has the form order&email;
     * for example, ID "A&B" saves OrderNumber A and Email B. Parts after the second are ignored.
     * With fewer than two parts nothing is saved, and the earlier saved values stay in use.
     */
    private void ProcessNotifAction() {
        if (XNotificationData != null) {
            NotificationData notif = (NotificationData) XNotificationData;
            try {
                if (!util().isNullOrEmpty(notif.ID)) {
                    String[] ID = notif.ID.split("&");

                    if (ID.length > 1) {

                        Util.saveParameter(ManageOrderReviewActivity.this, "OrderNumber", ID[0]);
                        Util.saveParameter(ManageOrderReviewActivity.this, "Email", ID[1]);
                    }
                }
            } catch (Exception e) {
                LOG(e);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 35 and 36 come from the payment screens started in addPaymentProcess, and 37 from
        // the refund form.
        switch (requestCode) {
            case 35:
            case 36:
                // The result code is not checked: returning from either payment screen marks this
                // screen RESULT_OK for its caller and closes it.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 37:
                // Only the buttons change; the order data shown is not reloaded. Any other result
                // goes to the base class.
                if (resultCode == Activity.RESULT_OK) {
                    btnCancelOrder.setVisibility(View.GONE);
                    btnRefund.setVisibility(View.GONE);
                    btnAddPayment.setVisibility(View.GONE);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so no menu item reaches the base handling; only home does
        // anything.
        return true;
    }
}
