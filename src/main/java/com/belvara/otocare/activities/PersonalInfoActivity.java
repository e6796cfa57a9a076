package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.belvara.otocare.R;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PersonalInfoModel;
import com.belvara.xoom.annotations.UI;

/**
 * The buyer's data for a calculated rate (from RateCalculatorSummaryActivity): the vehicle's plate,
 * chassis and engine numbers, kept in the PersonalInfoModel; Next opens the payment choice with the
 * calculation, and a finished payment (RESULT_OK) closes this screen with RESULT_OK too.
 */
public class PersonalInfoActivity extends BaseYActivity {
    @UI private EditText etPlateNo;
    @UI private EditText etChassisNo;
    @UI private EditText etEngineNo;
    @UI private Button btnNext;

    private RateCalculationRequest calculationRequest;
    private RateCalculationResponse calculatedRate;
    private PersonalInfoModel personalInfo;
    private boolean isGetQuote;

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        super.MAIN(false, R.layout.activity_personal_info);
        calculationRequest = getIntent().getParcelableExtra("calculation_request");
        calculatedRate = getIntent().getParcelableExtra("calculated_rate");
        personalInfo = getIntent().getParcelableExtra("personal_data_customer_extra");
        isGetQuote = getIntent().getBooleanExtra("im_from_non_customer_get_quote", false);
        if (personalInfo == null) personalInfo = new PersonalInfoModel();
        etPlateNo.setText(personalInfo.PlateNo);
        etChassisNo.setText(personalInfo.ChassisNo);
        etEngineNo.setText(personalInfo.EngineNo);
        btnNext.setOnClickListener(v -> next());
    }

    private void next() {
        personalInfo.PlateNo = etPlateNo.getText().toString().trim();
        personalInfo.ChassisNo = etChassisNo.getText().toString().trim();
        personalInfo.EngineNo = etEngineNo.getText().toString().trim();
        if (util().isNullOrEmpty(personalInfo.PlateNo) || util().isNullOrEmpty(personalInfo.ChassisNo) || util().isNullOrEmpty(personalInfo.EngineNo)) {
            msg().toast(res().getString(R.string.personal_info_required));
            return;
        }
        Intent intent = new Intent(this, SelectPaymentMethodActivity.class);
        intent.putExtra("calculated_rate", calculatedRate);
        intent.putExtra("calculation_request", calculationRequest);
        intent.putExtra("im_from_non_customer_get_quote", isGetQuote);
        intent.putExtra("chassis_number_go_digital", personalInfo.ChassisNo);
        startActivityForResult(intent, 34);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
