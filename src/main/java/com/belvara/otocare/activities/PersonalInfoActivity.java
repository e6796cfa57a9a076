package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationRequest;
import com.belvara.otocare.models.api.gardaotodigital.RateCalculationResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.GOScheduleBookingRequest;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.GOScheduleBookingResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.GOTimeBookingSlotRequest;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.GOTimeBookingSlotResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PersonalInfoModel;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.PlateNumberRegexResponse;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.TimeBookingData;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.UpdateCustomerInfoRequest;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.UpdateSurveyInfoRequest;
import com.belvara.otocare.models.api.gardaotodigital.personalinfo.UpdateSurveyInfoResponse;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.payment.PaymentConfirmationResponse;
import com.belvara.otocare.models.api.renewal.RenewalNotifResponse;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.otocare.models.db.CustomerZipCode;
import com.belvara.otocare.models.db.LocationSurveyGODigital;
import com.belvara.otocare.models.db.SurveyZipCode;
import com.belvara.otocare.models.db.VehicleColorGardaOtoDigital;
import com.belvara.otocare.models.internal.AdditionalInfo;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.models.JsonModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The buyer's data for a calculated rate (from RateCalculatorSummaryActivity): the vehicle (plate,
 * checked against the plate rules of the online-sales API, chassis, engine, colour), the survey
 * (city, place, address and zip code, a date and a free time slot booked through the API) and the
 * insured with the photos of the ID card (KTP) and the registration (STNK), kept in the
 * PersonalInfoModel. Next sends the vehicle with the calculation, the survey and the customer (the
 * photos by their file names); the customer update answers the payment confirmation, which queues
 * the photos for the framework's silent upload and opens the payment choice. A finished payment
 * (RESULT_OK) closes this screen with RESULT_OK too.
 */
public class PersonalInfoActivity extends BaseYActivity {
    @UI private EditText etPlateNo, etChassisNo, etEngineNo, etVehicleColorSTNK, etSurveyAddress;
    @UI private EditText etInsuredName, etDOB, etAddress, etEmail, etIDNo, etPhoneNo, etDeliveryAddress;
    @UI private iSpinner<VehicleColorGardaOtoDigital> spVehicleColor;
    @UI private iSpinner<LocationSurveyGODigital> spCity, spLocation;
    @UI private iSpinner<SurveyZipCode> spSurveyZipCode;
    @UI private iSpinner<String> spSurveyDate, spGender;
    @UI private iSpinner<TimeBookingData> spSurveyTime;
    @UI private iSpinner<CustomerZipCode> spAddressZipCode, spDeliveryPostalCode;
    @UI private CheckBox cbSameAddress;
    @UI private Button btnNext, btnKTPPhoto, btnSTNKPhoto;
    @UI private ImageView imgKTP, imgSTNK;

    private RateCalculationRequest calculationRequest;
    private RateCalculationResponse calculatedRate;
    private PersonalInfoModel personalInfo;
    private boolean isGetQuote;
    private final List<String> plateRules = new ArrayList<>();
    private LocationSurveyGODigital[] locations = new LocationSurveyGODigital[0];
    private SurveyZipCode[] surveyZipCodes = new SurveyZipCode[0];

    @Override
    protected void MAIN(boolean isSavedInstanceState, int layoutResId) {
        super.MAIN(false, R.layout.activity_personal_info);
        calculationRequest = getIntent().getParcelableExtra("calculation_request");
        calculatedRate = getIntent().getParcelableExtra("calculated_rate");
        personalInfo = getIntent().getParcelableExtra("personal_data_customer_extra");
        isGetQuote = getIntent().getBooleanExtra("im_from_non_customer_get_quote", false);
        if (personalInfo == null) personalInfo = new PersonalInfoModel();
        try {
            locations = db().getDataArr(LocationSurveyGODigital.class, "SELECT * FROM LocationSurveyGODigital WHERE RowStatus = 1");
            surveyZipCodes = db().getDataArr(SurveyZipCode.class, "SELECT * FROM SurveyZipCode WHERE RowStatus = 1");
            VehicleColorGardaOtoDigital[] colors = db().getDataArr(VehicleColorGardaOtoDigital.class, "SELECT * FROM VehicleColorGardaOtoDigital WHERE RowStatus = 1");
            CustomerZipCode[] zipCodes = db().getDataArr(CustomerZipCode.class, "SELECT * FROM CustomerZipCode WHERE RowStatus = 1");
            String[] colorTitles = titles(colors.length), zipTitles = titles(zipCodes.length);
            for (int i = 0; i < colors.length; i++) colorTitles[i + 1] = colors[i].Description;
            for (int i = 0; i < zipCodes.length; i++) zipTitles[i + 1] = zipCodes[i].ZipCode + " - " + zipCodes[i].ZipCodeDescription;
            spVehicleColor.setItems(colors, colorTitles);
            spAddressZipCode.setItems(zipCodes, zipTitles);
            spDeliveryPostalCode.setItems(zipCodes, zipTitles);
        } catch (Exception e) {
            LOG(e);
        }
        List<LocationSurveyGODigital> cities = new ArrayList<>();
        for (LocationSurveyGODigital l : locations)
            if (Util.searchInArrayById(cities, "CityCode", l.CityCode) < 0) cities.add(l);
        String[] cityTitles = titles(cities.size());
        for (int i = 0; i < cities.size(); i++) cityTitles[i + 1] = cities.get(i).SurveyCity;
        spCity.setItems(cities.toArray(), cityTitles).setOnItemSelected(p -> showCity());
        spGender.setItems(null, new String[]{getString(R.string.please_select), getString(R.string.gender_male), getString(R.string.gender_female)});
        spLocation.setOnItemSelected(p -> loadSurveyDates());
        spSurveyZipCode.setOnItemSelected(p -> loadSurveyDates());
        spSurveyDate.setOnItemSelected(p -> loadSurveyTimes());
        // A renewal (GardaOtoRenewalActivity) hands the insured's data in and the vehicle's with the calculation.
        etPlateNo.setText(personalInfo.PlateNo != null ? personalInfo.PlateNo : calculationRequest.policeNumber);
        etChassisNo.setText(personalInfo.ChassisNo != null ? personalInfo.ChassisNo : calculationRequest.vehicleChasisNumber);
        etEngineNo.setText(personalInfo.EngineNo != null ? personalInfo.EngineNo : calculationRequest.vehicleEngineNumber);
        etVehicleColorSTNK.setText(calculationRequest.vehicleRegistrationColor);
        etInsuredName.setText(personalInfo.InsuredName);
        etDOB.setText(personalInfo.DOB);
        etAddress.setText(personalInfo.Address);
        etEmail.setText(personalInfo.Email);
        etIDNo.setText(personalInfo.IDNo);
        etPhoneNo.setText(personalInfo.PhoneNo);
        etDeliveryAddress.setText(personalInfo.DeliveryAddress);
        cbSameAddress.setChecked(personalInfo.IsSameAddressChecked == 1);
        spGender.setSelection(personalInfo.GenderIdx);
        if (personalInfo.AddressZipCodeIdx < spAddressZipCode.getItems().size()) spAddressZipCode.setSelection(personalInfo.AddressZipCodeIdx);
        if (personalInfo.DeliveryPostalCodeIdx < spDeliveryPostalCode.getItems().size()) spDeliveryPostalCode.setSelection(personalInfo.DeliveryPostalCodeIdx);
        showPhoto(imgKTP, personalInfo.KTPImageFile);
        showPhoto(imgSTNK, personalInfo.STNKImageFile);
        btnKTPPhoto.setOnClickListener(v -> choosePhoto(imgKTP));
        btnSTNKPhoto.setOnClickListener(v -> choosePhoto(imgSTNK));
        btnNext.setOnClickListener(v -> next());
        loadPlateRules();
    }

    /** A title list with the hint at 0 and room for count entries. */
    private String[] titles(int count) {
        String[] titles = new String[count + 1];
        titles[0] = getString(R.string.please_select);
        return titles;
    }

    /** The survey places and zip codes of the chosen city. */
    private void showCity() {
        LocationSurveyGODigital city = spCity.getModel(spCity.getSelectedItemPosition() - 1);
        List<LocationSurveyGODigital> places = new ArrayList<>();
        List<SurveyZipCode> zips = new ArrayList<>();
        for (LocationSurveyGODigital l : locations) if (city != null && l.CityCode.equals(city.CityCode)) places.add(l);
        for (SurveyZipCode z : surveyZipCodes) if (city != null && z.CityCode == city.CityCode) zips.add(z);
        String[] placeTitles = titles(places.size()), zipTitles = titles(zips.size());
        for (int i = 0; i < places.size(); i++) placeTitles[i + 1] = places.get(i).LocationSurvey;
        for (int i = 0; i < zips.size(); i++) zipTitles[i + 1] = zips.get(i).ZipCode + " - " + zips.get(i).ZipCodeDescription;
        spLocation.setItems(places.toArray(), placeTitles);
        spSurveyZipCode.setItems(zips.toArray(), zipTitles);
        spSurveyDate.setItems(null, titles(0));
        spSurveyTime.setItems(null, titles(0));
    }

    private String surveyZipCode() {
        SurveyZipCode zip = spSurveyZipCode.getModel(spSurveyZipCode.getSelectedItemPosition() - 1);
        return zip == null ? "" : String.valueOf(zip.ZipCode);
    }

    /** The dates a survey can be booked in the chosen city and zip code. */
    private void loadSurveyDates() {
        LocationSurveyGODigital place = spLocation.getModel(spLocation.getSelectedItemPosition() - 1);
        if (place == null) return;
        GOScheduleBookingRequest request = new GOScheduleBookingRequest();
        request.CityId = String.valueOf(place.CityCode);
        request.ZipCode = surveyZipCode();
        post(Constants.API_GOD_GET_SCHEDULE_BOOKING, Util.getURLEncodedString(request), null, body -> {
            GOScheduleBookingResponse response = json().deserialize(body, GOScheduleBookingResponse.class);
            if (response == null || !response.status || response.date == null) return;
            String[] dates = titles(response.date.size());
            for (int i = 0; i < response.date.size(); i++) dates[i + 1] = response.date.get(i);
            OnUI(() -> spSurveyDate.setItems(response.date.toArray(), dates));
        });
    }

    /** The time slots of the chosen date that still have room. */
    private void loadSurveyTimes() {
        LocationSurveyGODigital place = spLocation.getModel(spLocation.getSelectedItemPosition() - 1);
        String date = spSurveyDate.getModel(spSurveyDate.getSelectedItemPosition() - 1);
        if (place == null || date == null) return;
        GOTimeBookingSlotRequest request = new GOTimeBookingSlotRequest();
        request.CityId = String.valueOf(place.CityCode);
        request.ZipCode = surveyZipCode();
        request.AvailableDate = date;
        post(Constants.API_GOD_GET_TIME_BOOKING_SLOT, Util.getURLEncodedString(request), null, body -> {
            GOTimeBookingSlotResponse response = json().deserialize(body, GOTimeBookingSlotResponse.class);
            if (response == null || !response.status || response.date == null) return;
            List<TimeBookingData> free = new ArrayList<>();
            for (TimeBookingData slot : response.date) if (slot.slotbooked < slot.Frequency) free.add(slot);
            String[] times = titles(free.size());
            boolean id = res().getString(R.string.locale).equalsIgnoreCase("id");
            for (int i = 0; i < free.size(); i++) times[i + 1] = id ? free.get(i).ScheduleTimeTextID : free.get(i).ScheduleTimeTextEN;
            OnUI(() -> spSurveyTime.setItems(free.toArray(), times));
        });
    }

    /** The plate number patterns the online-sales API accepts. */
    private void loadPlateRules() {
        post(Constants.API_GOD_GET_PLATE_NUMBER_REGEX, "", null, body -> {
            PlateNumberRegexResponse response = json().deserialize(body, PlateNumberRegexResponse.class);
            if (response != null && response.data != null)
                for (PlateNumberRegexResponse.PlateNumberRegexResponseModel rule : response.data) plateRules.add(rule.Value);
        });
    }

    private boolean isPlateValid(String plate) {
        if (plateRules.isEmpty()) return true;
        for (String rule : plateRules) if (plate.toUpperCase().matches(rule)) return true;
        return false;
    }

    /**
     * The photo's sources as the vehicle screen offers them for its STNK photos: camera, gallery, then delete once
     * one is taken, and cancel.
     */
    private void choosePhoto(ImageView view) {
        String taken = view == imgKTP ? personalInfo.KTPImageFile : personalInfo.STNKImageFile;
        boolean hasPhoto = !util().isNullOrEmpty(taken);
        List<String> items = new ArrayList<>(List.of(getString(R.string.camera), getString(R.string.gallery)));
        if (hasPhoto) items.add(getString(R.string.delete));
        items.add(getString(R.string.cancel));
        popup().listString().setFont("VAGRoundedStd-Light.otf").setItems(items).onClicked(which -> {
            if (which == 0) util().captureImage_checkPermission(granted -> {
                if (granted) util().captureImage(1002, uri -> {
                    if (uri != null) keepPhoto(view, Util.oriFileName(uri.getPath()), true);
                });
                else msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
            });
            else if (which == 1) util().saveFile_checkPermission(granted -> {
                if (granted) access().pathPhoto(path -> {
                    if (!util().isNullOrEmpty(path)) keepPhoto(view, path, false);
                });
                else msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
            });
            else if (which == 2 && hasPhoto) {
                if (new File(Constants.XOOM_IMG_FOLDER, taken).delete()) setPhoto(view, "");
                else msg().toast(res().getString(R.string.error_delete_data));
            }
        }).setCancelable(true).show();
    }

    /**
     * Keeps the picture as a compressed JPEG under a new name in the image folder, as the vehicle screen does: the
     * camera's file is moved there (copied when it can't be moved), the gallery's copied.
     */
    private void keepPhoto(ImageView view, String path, boolean fromCamera) {
        String name = UUID.randomUUID().toString() + ".jpg";
        File kept = new File(Constants.XOOM_IMG_FOLDER, name);
        try {
            boolean moved = fromCamera && new File(path).renameTo(kept);
            if (moved ? Util.doCompressImage(kept.getAbsolutePath()) : Util.doCompressImage(path, new FileOutputStream(kept)))
                setPhoto(view, name);
        } catch (Exception e) {
            LOG(e);
        }
    }

    private void setPhoto(ImageView view, String name) {
        if (view == imgKTP) personalInfo.KTPImageFile = name;
        else personalInfo.STNKImageFile = name;
        showPhoto(view, name);
    }

    private void showPhoto(ImageView view, String name) {
        if (util().isNullOrEmpty(name)) view.setImageResource(R.drawable.add_photo);
        else view.setImageBitmap(BitmapFactory.decodeFile(new File(Constants.XOOM_IMG_FOLDER, name).getAbsolutePath()));
    }

    /**
     * Queues the photos named in the customer update for the framework's silent upload, under their
     * names without extension, as the claim's documents go.
     */
    private void uploadPhotos() {
        String[][] photos = {{"KTP", personalInfo.KTPImageFile}, {"STNK", personalInfo.STNKImageFile}};
        for (String[] photo : photos) {
            if (util().isNullOrEmpty(photo[1])) continue;
            AdditionalInfo info = new AdditionalInfo();
            info.setType(photo[0]);
            info.setKey("TransactionGuid");
            info.setValue(calculationRequest.transactionGuid);
            Util.silentUpload(util(), db(), Constants.XOOM_IMG_FOLDER + "/" + photo[1], util().getFileNameWithoutExtension(photo[1]), json().serialize(info));
        }
    }

    private void next() {
        personalInfo.PlateNo = etPlateNo.getText().toString().trim();
        personalInfo.ChassisNo = etChassisNo.getText().toString().trim();
        personalInfo.EngineNo = etEngineNo.getText().toString().trim();
        personalInfo.VehicleColorIdx = spVehicleColor.getSelectedItemPosition();
        personalInfo.VehicleColorSTNK = etVehicleColorSTNK.getText().toString().trim();
        personalInfo.CityIdx = spCity.getSelectedItemPosition();
        personalInfo.LocationIdx = spLocation.getSelectedItemPosition();
        personalInfo.SurveyAddress = etSurveyAddress.getText().toString().trim();
        personalInfo.SurveyZipCodeIdx = spSurveyZipCode.getSelectedItemPosition();
        personalInfo.SurveyDate = spSurveyDate.getModel(spSurveyDate.getSelectedItemPosition() - 1);
        personalInfo.SurveyTimeIdx = spSurveyTime.getSelectedItemPosition();
        personalInfo.InsuredName = etInsuredName.getText().toString().trim();
        personalInfo.DOB = etDOB.getText().toString().trim();
        personalInfo.GenderIdx = spGender.getSelectedItemPosition();
        personalInfo.Address = etAddress.getText().toString().trim();
        personalInfo.AddressZipCodeIdx = spAddressZipCode.getSelectedItemPosition();
        personalInfo.Email = etEmail.getText().toString().trim();
        personalInfo.IDNo = etIDNo.getText().toString().trim();
        personalInfo.PhoneNo = etPhoneNo.getText().toString().trim();
        personalInfo.IsSameAddressChecked = cbSameAddress.isChecked() ? 1 : 0;
        personalInfo.DeliveryAddress = cbSameAddress.isChecked() ? personalInfo.Address : etDeliveryAddress.getText().toString().trim();
        personalInfo.DeliveryPostalCodeIdx = cbSameAddress.isChecked() ? personalInfo.AddressZipCodeIdx : spDeliveryPostalCode.getSelectedItemPosition();
        LocationSurveyGODigital place = spLocation.getModel(personalInfo.LocationIdx - 1);
        boolean atCustomer = place != null && place.isCustomLocation == 1;
        for (String value : new String[]{personalInfo.PlateNo, personalInfo.ChassisNo, personalInfo.EngineNo, personalInfo.SurveyDate,
                personalInfo.InsuredName, personalInfo.DOB, personalInfo.Address, personalInfo.Email, personalInfo.IDNo,
                personalInfo.PhoneNo, personalInfo.DeliveryAddress, atCustomer ? personalInfo.SurveyAddress : "-"}) {
            if (util().isNullOrEmpty(value)) {
                msg().toast(res().getString(R.string.personal_info_required));
                return;
            }
        }
        if (place == null || personalInfo.VehicleColorIdx == 0 || personalInfo.SurveyTimeIdx == 0 || personalInfo.GenderIdx == 0
                || personalInfo.AddressZipCodeIdx == 0 || personalInfo.DeliveryPostalCodeIdx == 0 || atCustomer && personalInfo.SurveyZipCodeIdx == 0) {
            msg().toast(res().getString(R.string.personal_info_required));
            return;
        }
        if (!isPlateValid(personalInfo.PlateNo)) {
            msg().msgParams(res().getString(R.string.plate_number_invalid)).show();
            return;
        }
        try {
            db().execute("DELETE FROM PersonalInfoModel");
            db().execute(Util.generateInsertOrReplaceQuery(personalInfo));
        } catch (Exception e) {
            LOG(e);
        }
        calculationRequest.policeNumber = personalInfo.PlateNo;
        calculationRequest.vehicleChasisNumber = personalInfo.ChassisNo;
        calculationRequest.vehicleEngineNumber = personalInfo.EngineNo;
        calculationRequest.vehicleColorCode = spVehicleColor.getModel(personalInfo.VehicleColorIdx - 1).Code;
        calculationRequest.vehicleRegistrationColor = personalInfo.VehicleColorSTNK;
        msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog ->
                post(Constants.API_GOD_CALCULATE_RATE_URL, Util.getURLEncodedString(calculationRequest), dialog, rate -> {
                        RateCalculationResponse rated = json().deserialize(rate, RateCalculationResponse.class);
                        if (rated == null || !rated.status) {
                            dialog.dismiss();
                            msg().msgParams(rated == null ? res().getString(R.string.error_api) : rated.message).runOnUI().show();
                            return;
                        }
                        calculatedRate = rated; // the rate of the vehicle as edited goes on to the payment
                        post(Constants.API_GOD_UPDATE_SURVEY_INFO, Util.getURLEncodedString(surveyRequest(place)), dialog, survey -> {
                            UpdateSurveyInfoResponse booked = json().deserialize(survey, UpdateSurveyInfoResponse.class);
                            if (booked == null || !booked.status || !booked.booking) {
                                dialog.dismiss();
                                msg().msgParams(booked == null ? res().getString(R.string.error_api) : booked.message).runOnUI().show();
                                return;
                            }
                            post(Constants.API_GOD_UPDATE_CUSTOMER_INFO, Util.getURLEncodedString(customerRequest()), dialog, confirmation -> {
                                dialog.dismiss();
                                PaymentConfirmationResponse response = json().deserialize(confirmation, PaymentConfirmationResponse.class);
                                if (response == null || !response.status) {
                                    msg().msgParams(response == null ? res().getString(R.string.error_api) : response.message).runOnUI().show();
                                    return;
                                }
                                uploadPhotos();
                                OnUI(() -> pay(confirmation));
                            });
                        });
                })).show();
    }

    private UpdateSurveyInfoRequest surveyRequest(LocationSurveyGODigital place) {
        UpdateSurveyInfoRequest request = new UpdateSurveyInfoRequest();
        request.TransactionGuid = calculationRequest.transactionGuid;
        request.surveyCityID = String.valueOf(place.CityCode);
        request.surveyBranchID = String.valueOf(place.LocationCode);
        request.surveyAddressDescription = personalInfo.SurveyAddress;
        request.surveyZipCode = surveyZipCode();
        request.surveyScheduleDate = personalInfo.SurveyDate;
        request.SurveySheduleTimeID = String.valueOf(spSurveyTime.getModel(personalInfo.SurveyTimeIdx - 1).ScheduleTime);
        return request;
    }

    private UpdateCustomerInfoRequest customerRequest() {
        UpdateCustomerInfoRequest request = new UpdateCustomerInfoRequest();
        request.transactionGuid = calculationRequest.transactionGuid;
        request.customerName = personalInfo.InsuredName;
        request.customerEmail = personalInfo.Email;
        request.customerPhone = personalInfo.PhoneNo;
        request.customerAddress = personalInfo.Address;
        request.customerZipCode = spAddressZipCode.getModel(personalInfo.AddressZipCodeIdx - 1).ZipCode;
        request.customerBirthday = personalInfo.DOB;
        request.customerGender = String.valueOf(personalInfo.GenderIdx);
        request.customerIdentityNo = personalInfo.IDNo;
        request.customerIdentityImage = personalInfo.KTPImageFile;
        request.customerVehicleRegistrationImage = personalInfo.STNKImageFile;
        request.DeliveryAddress = personalInfo.DeliveryAddress;
        request.DeliveryPostalCode = spDeliveryPostalCode.getModel(personalInfo.DeliveryPostalCodeIdx - 1).ZipCode;
        return request;
    }

    /** The payment choice for the confirmed order. */
    private void pay(String confirmation) {
        Intent intent = new Intent(this, SelectPaymentMethodActivity.class);
        intent.putExtra("calculated_rate", calculatedRate);
        intent.putExtra("calculation_request", calculationRequest);
        intent.putExtra("im_from_non_customer_get_quote", isGetQuote);
        intent.putExtra("transaction_guid_payment", calculationRequest.transactionGuid);
        intent.putExtra("payment_response", confirmation);
        intent.putExtra("email_used_go_digital", personalInfo.Email);
        intent.putExtra("chassis_number_go_digital", personalInfo.ChassisNo);
        startActivityForResult(intent, 34);
    }

    /** Posts the form to the online-sales API; the answer reaches done (on a worker thread) unless it is empty (the loading ring, if any, then closes). */
    private void post(String url, String form, Interfaces.ProgDialog ring, java.util.function.Consumer<String> done) {
        service().setURL(url)
                .setHeader(Util.getGODigitalAuthenticationHeader(this))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(form)
                .setListener((body, dialog) -> {
                    if (!util().isNullOrEmpty(body)) done.accept(body);
                    else {
                        if (ring != null) ring.dismiss();
                        msg().msgParams(res().getString(R.string.error_api)).runOnUI().show();
                    }
                }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) { // the payment, not a photo
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Subclass that fixes the generic argument, so JSON of this nested response shape can be
     * deserialized.
     */
    static class TempPenawaranResponseModel extends JsonModel<GenericResponse<TempPenawaranResponse>> {
        final PersonalInfoActivity activity;

        TempPenawaranResponseModel(PersonalInfoActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Same pattern, fixing the type to RenewalNotifResponse.
     */
    static class RenewalNotifModel extends JsonModel<RenewalNotifResponse> {
        final PersonalInfoActivity activity;

        RenewalNotifModel(PersonalInfoActivity activity) {
            this.activity = activity;
        }
    }
}
