/*
 * Builds and validates the survey-scheduling step of a claim report: the user picks a city, a
 * survey location, an optional postal code and district, a date and a time slot. Cities and
 * locations come from local database queries, while time slots come from a remote GET that runs
 * only once both a location and a date are chosen. Choices are written into the ReportClaimRequest
 * taken from the host activity, which onAttach requires to implement ClaimReportInterface, so
 * setup must run after attach. The static _isGODigital flag has to be set before setup runs; setup
 * reads it into the instance and resets it. Spinners keep a hint at position 0, so a position p
 * maps to model p - 1 throughout.
 */
package com.belvara.otocare.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.DBUtil;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.ClaimReportInterface;
import com.belvara.otocare.interfaces.OnTaskCompleted2;
import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.reportclaim.ReportClaimRequest;
import com.belvara.otocare.models.db.LocationSurveyGODigital;
import com.belvara.otocare.models.db.PostalCode;
import com.belvara.otocare.models.db.SurveyZipCode;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.models.JsonModel;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class ScheduleSurveyFormFragment extends YFragment {

    /**
     * One time slot as deserialized from the survey-time API response; IsBooked marks slots that
     * are listed but may not be kept as a selection.
     */
    public static class SurveyTimeData{
        Boolean IsBooked;
        Integer ScheduleTimeID;
        String SurveyTime;
    }

    /**
     * Distinct cities read once in setup; stays null if that query throws.
     */
    private LocationSurveyGODigital[] cities ;
    /**
     * Empty while no city is chosen; passed through DBUtil.parseString into the location and
     * postal code queries.
     */
    private String cityCode = "";
    /**
     * Last accepted time spinner position, restored when a booked slot is picked and reset to 0
     * whenever the slot list is reloaded.
     */
    private int indSurvTime = 0;
    public boolean isCustomLocationAvailable = false;

    /**
     * Slots from the last API reply, indexed by spinner position minus one; null when the reply
     * carried no list.
     */
    private SurveyTimeData[] surveyTimes;
    private PostalCode[] postalCodes;
    /**
     * Handed in from outside before the fragment is set up; setup copies it into isGODigital and
     * clears it so it applies to one instance only.
     */
    public static boolean _isGODigital;
    /**
     * When true, cities with LocationCode 0 are included and a specific-location entry can be
     * added to the location list.
     */
    private boolean isGODigital = false;
    /**
     * Bound to the same view id as etSurveyDate, so the date field also acts as the picker.
     */
    @UI(R.id.etSurveyDate)
    iDatePickerDialog surveyDatePicker;
    @UI(font = "VAGRoundedStd-Light.otf")
    iEditText etSurveyDate;
    @UI(font = "VAGRoundedStd-Light.otf")
    iEditText etDistrict;
    @UI(font = "VAGRoundedStd-Light.otf")
    iSpinner<LocationSurveyGODigital> spCity;
    @UI(font = "VAGRoundedStd-Light.otf")
    iSpinner<LocationSurveyGODigital> spBranchLocation;
    @UI(font = "VAGRoundedStd-Light.otf")
    iSpinner<SurveyZipCode> spPostalCode;
    @UI(font = "VAGRoundedStd-Light.otf")
    iSpinner<SurveyTimeData> spSurveyTime;
    @UI
    iLinearLayout wrapperCustomLocation;


    /**
     * Receives taps in place of the time spinner so the spinner only opens once its prerequisites
     * are met.
     */
    @UI
    View vwSpSurveyTime;

    public ScheduleSurveyFormFragment() {
    }

    public static ScheduleSurveyFormFragment newInstance() {
        Bundle args = new Bundle();
        ScheduleSurveyFormFragment fragment = new ScheduleSurveyFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void MAIN(boolean isRotating, int layout) {
        super.MAIN(false, R.layout.fragment_schedule_survey_form);
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole title is spanned with the bold typeface each time the fragment resumes.
        SpannableString sString = new SpannableString(getString(R.string.title_schedule_survey_activity));
        sString.setSpan(new TypefaceSpan(getActivity(), "VAGRoundedStd-Bold.ttf"), 0, sString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(sString);
        actionBar().setElevation(0);
    }

    private ClaimReportInterface claimReportListener;
    private ReportClaimRequest claimRequest;
    private void setup() {
        isGODigital = _isGODigital;
        _isGODigital = false;
        setHasOptionsMenu(true);

        // claimReportListener is only set in onAttach, so this line needs the fragment attached
        // first.
        claimRequest = claimReportListener.getClaimReportRequest();
        // By default the earliest selectable date is today; choosing the specific location moves
        // it to tomorrow.
        surveyDatePicker.setMinDate(new Date());
        surveyDatePicker.setListener((year, month, date) -> {
            // The listener's month is treated as 1-based while GregorianCalendar is 0-based, so a
            // month of 3 becomes Calendar.MARCH.
            GregorianCalendar surveyDate = new GregorianCalendar(year, month - 1, date);
            etSurveyDate.setText(to()._string(surveyDate, "dd MMM yyyy"));
            // A new date invalidates the slot list, so it is fetched again.
            getAvailableSurveyTimeList();
        });
        vwSpSurveyTime.setOnClickListener(view -> {
            // Position 0 is the hint, so a real location needs position 1 or higher, plus a filled
            // date.
            if (spBranchLocation.getSelectedItemPosition() >= 1 && !etSurveyDate.isEmpty())
                ui().find(R.id.spSurveyTime, Spinner.class).performClick();
            else
                msg().msgParams(getString(R.string.error_select_survey_location_and_date_first)).show();
        });
        // No location is chosen yet, so this only fills the time spinner with its hint.
        getAvailableSurveyTimeList();
        wrapperCustomLocation.setVisibility(View.GONE);
        spCity.setTextSize(14);
        spBranchLocation.setTextSize(14);
        spPostalCode.setTextSize(14);
        spSurveyTime.setTextSize(14);
        try {
            // Only the GO digital path keeps rows whose LocationCode is 0.
            if(isGODigital){
                cities = db().getDataArr(LocationSurveyGODigital.class, "SELECT DISTINCT CityCode, SurveyCity, isCustomLocation FROM LocationSurveyGODigital WHERE RowStatus = 1");
            }else{
                cities = db().getDataArr(LocationSurveyGODigital.class, "SELECT DISTINCT CityCode, SurveyCity, isCustomLocation FROM LocationSurveyGODigital WHERE RowStatus = 1 AND LocationCode != 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each list is loaded only when the spinner is still empty; the first location and postal
        // code loads use the empty cityCode.
        if(spCity.getItems().size() < 1){
            loadCities();
        }
        if(spBranchLocation.getItems().size() < 1){
            loadSurveyLocation();
        }
        if(spPostalCode.getItems().size() < 1){
            loadPostalCode();
        }

        // Changing the city reloads its locations and clears the postal code, date and time,
        // because all of them depend on the city.
        spCity.setOnItemSelected(position -> {
            if (position > 0) {
                cityCode = to()._string(spCity.getModel(position - 1).CityCode);
                loadSurveyLocation();
                spBranchLocation.setSelection(0);
                spPostalCode.setSelection(0);
                etSurveyDate.setText("");
                spSurveyTime.setSelection(0);
            } else {
                cityCode = "";
                loadSurveyLocation();
                spPostalCode.setSelection(0);
                spBranchLocation.setSelection(0);
                etSurveyDate.setText("");
                spSurveyTime.setSelection(0);
            }
        });

        spBranchLocation.setOnItemSelected(position -> {

            if (position > 0) {
                // Matches the entry added by loadSurveyLocation by its text; that choice shows the
                // district and postal code fields and moves the earliest date to tomorrow, so
                // picking it on the 10th allows the 11th onward.
                if(spBranchLocation.getModel(position - 1).LocationSurvey.equalsIgnoreCase(res().getString(R.string.specific_location))){
                    wrapperCustomLocation.setVisibility(View.VISIBLE);
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    c.add(Calendar.DATE, 1);
                    surveyDatePicker.setMinDate(c.getTime());
                    loadPostalCode();
                }else {
                    wrapperCustomLocation.setVisibility(View.GONE);
                    surveyDatePicker.setMinDate(new Date());
                }
                // The added specific-location entry has no LocationCode, so it is sent as
                // "Others".
                claimRequest.setSurveyLocation(to()._string(
                        spBranchLocation.getModel(position - 1).LocationCode == null

                                ?   "Others"

                                :   to()._string(
                                spBranchLocation.getModel(position - 1).LocationCode

                        )
                ));
                // The slots depend on location and postal code, so the postal code, date and time
                // are reset here.
                spPostalCode.setSelection(0);
                claimRequest.setPostalCodeID("");
                etSurveyDate.setText("");
                spSurveyTime.setSelection(0);
            } else {
                claimRequest.setSurveyLocation("");
                claimRequest.setPostalCodeID("");
                spSurveyTime.setSelection(0);
                spPostalCode.setSelection(0);
                etSurveyDate.setText("");
                spSurveyTime.setSelection(0);
                wrapperCustomLocation.setVisibility(View.GONE);
            }
        });

        // Picking a postal code clears the survey location, so the request holds either a location
        // or a postal code.
        spPostalCode.setOnItemSelected(position -> {
            if (position > 0) {
                claimRequest.setPostalCodeID(to()._string(spPostalCode.getModel(position - 1).ZipCode));
                claimRequest.setSurveyLocation("");
                etSurveyDate.setText("");
                spSurveyTime.setSelection(0);
            } else {
                claimRequest.setPostalCodeID("");
                etSurveyDate.setText("");
                spSurveyTime.setSelection(0);
            }

        });

        // Booked time slots cannot be chosen; the previous selection is restored instead.
        spSurveyTime.setOnItemSelected(position -> {
            // Until a slot list has been loaded, selections are not checked.
            if(surveyTimes != null){
                if (position != 0) {
                    // Picking a booked slot puts back the last free one; for example, with slot 2
                    // booked and slot 1 previously chosen, selecting 2 returns the spinner to 1.
                    if(surveyTimes[position - 1].IsBooked){
                        spSurveyTime.setSelection(indSurvTime);
                    }else{
                        indSurvTime = position;
                    }
                } else {
                    spSurveyTime.setSelection(0);
                }
            }
        });
    }

    /**
     * Queries postal codes for the current city with RowStatus 0, sorted by description; if the
     * query throws, only a toast is shown and the old items stay.
     */
    private void loadPostalCode(){
        SurveyZipCode[] zipCodes;
        try {
            zipCodes = db().getDataArr(SurveyZipCode.class,
                    String.format("SELECT * FROM SurveyZipCode WHERE CityCode = %s AND RowStatus = 0 ORDER BY ZipCodeDescription ASC",
                            DBUtil.parseString(cityCode)));
        }catch (Exception e){
            OnUI(() ->{
                msg().toast(getString(R.string.error_while_get_data));
            });
            return;
        }

        String[] zipCodeNames = Util.extractModelTitle(zipCodes, "ZipCodeDescription", SurveyZipCode.class, String.format("%s *", getString(R.string.poscode_survey_hint)));

        // Index 0 holds the hint, so name i pairs with zipCodes[i - 1] and gets its code in front,
        // giving "12345 North" for code 12345 and description North.
        for(int i = 1 ; i < zipCodeNames.length ; i++) zipCodeNames[i] = zipCodes[i - 1].ZipCode + " " + zipCodeNames[i];
        OnUI(() -> {
            spPostalCode.setItems(zipCodes, zipCodeNames);
        });
    }

    /**
     * Runs two queries for the current city: the listed locations exclude LocationCode 0, while
     * the second, unfiltered result only decides whether the first row has isCustomLocation equal
     * to 1.
     */
    private void loadSurveyLocation(){
        try {
            List<LocationSurveyGODigital> locationSurvey = db().getDataList(LocationSurveyGODigital.class,
                    String.format("SELECT * FROM LocationSurveyGODigital WHERE CityCode = %s AND RowStatus = 1 AND Locationcode != 0",
                            DBUtil.parseString(cityCode)));
            List<LocationSurveyGODigital> isCustomLocation = db().getDataList(LocationSurveyGODigital.class,
                    String.format("SELECT * FROM LocationSurveyGODigital WHERE CityCode = %s AND RowStatus = 1",
                            DBUtil.parseString(cityCode)));

            if(isCustomLocation.size() > 0){
                if(isCustomLocation.get(0).isCustomLocation == 1){
                    if(isGODigital){
                        // This added entry sets only LocationSurvey, which is how the location
                        // listener recognises it and why its LocationCode is null.
                        LocationSurveyGODigital surveyLocation = new LocationSurveyGODigital();
                        surveyLocation.LocationSurvey = res().getString(R.string.specific_location);
                        locationSurvey.add(surveyLocation);
                    }
                }
            }

            String[] locationSurveyNames;
            locationSurveyNames = new String[locationSurvey.size() + 1];
            // The hint takes slot 0, so each location name is stored one position later.
            locationSurveyNames[0] = res().getString(R.string.location_survey_hint);

            for(int i = 0 ; i < locationSurvey.size() ; i++) locationSurveyNames[i + 1] = locationSurvey.get(i).LocationSurvey;

            spBranchLocation.setItems(locationSurvey.toArray(new LocationSurveyGODigital[locationSurvey.size()]), locationSurveyNames);
        } catch (Exception e) {
            OnUI(() -> msg().toast(getString(R.string.error_while_get_data)));
        }
    }

    /**
     * Returns true only when a PostalCode row exists for the current city and GO digital is on; if
     * the query throws, the field keeps its previous value.
     */
    private boolean isCustomLocationAvailable(){
        PostalCode postalCode;
        try {
            postalCode = db().getData(PostalCode.class, "SELECT * FROM PostalCode WHERE CityCode = " + DBUtil.parseString(cityCode));
            isCustomLocationAvailable = postalCode != null && isGODigital;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCustomLocationAvailable;
    }

    private void loadCities(){
        // The hint gets " *" appended and sits before the city names.
        String[] Citynames = Util.extractModelTitle(cities,"SurveyCity", LocationSurveyGODigital.class,String.format("%s *", getString(R.string.city_survey_hint)));
        OnUI(() -> {
            spCity.setItems(cities, Citynames);
        });
    }

    private void getAvailableSurveyTimeList(){
        // Without both a location and a date, the spinner shows only the hint and no request is
        // made.
        if(spBranchLocation.getSelectedItemPosition() <= 0 || etSurveyDate.isEmpty()){
            String[] defaultSelection = {
                    getString(R.string.time_of_survey_mandatory_hint)};
            spSurveyTime.setItems(new SurveyTimeData[]{}, defaultSelection);
            return;
        }

        // The request starts from the wait ring's listener, which receives the handle used to
        // close the ring once the items are set.
        msg().ringParams(getString(R.string.pleasewait))
                .setListener(dismiss -> {
                    Date surveyDate = to()._date(etSurveyDate.getText(), "dd MMM yyyy");
                    // The date is stored as "dd MMM yyyy" for display and converted to
                    // "dd/MM/yyyy" for the API.
                    String surveyDateString = to()._string(surveyDate, "dd/MM/yyyy");
                    getAvailableSurveyTimeList(claimRequest.getSurveyLocation(), surveyDateString, claimRequest.getPostalCodeID(), (statusCode, data) -> {
                        // On failure the map has no "surveyTimeList" key, so times and surveyTimes
                        // become null and the hint-only list is used.
                        SurveyTimeData[] times = (SurveyTimeData[])data.get("surveyTimeList");
                        surveyTimes = times;
                        String[] surveyTimeName;
                        if (statusCode == 200 && times != null) {
                            surveyTimeName = new String[times.length + 1];
                            surveyTimeName[0] = getString(R.string.time_of_survey_mandatory_hint);
                            for (int i = 0; i < times.length; i++) {
                                surveyTimeName[i + 1] = times[i].SurveyTime;
                                // Booked slots stay in the list with a " (Booked)" suffix; the
                                // time listener keeps them from being kept as the selection.
                                if(times[i].IsBooked){
                                    surveyTimeName[i + 1] = surveyTimeName[i + 1] + " (Booked)";
                                }
                            }
                        } else {
                            times = new SurveyTimeData[]{};
                            surveyTimeName = new String[]{
                                    getString(R.string.time_of_survey_mandatory_hint)};
                        }
                        SurveyTimeData[] items = times;
                        OnUI(() -> {
                            // Resetting here keeps a restore from jumping to a position that
                            // belonged to the old list.
                            indSurvTime = 0;
                            spSurveyTime.setItems(items, surveyTimeName);
                            dismiss.dismiss();
                        });
                    });
                }).show();
    }

    /**
     * Sends the branch, date, postal code and upper-cased locale as GET parameters with the
     * authentication header, then parses the reply on a background thread.
     */
    private void getAvailableSurveyTimeList(String locationCode, String surveyDate, String postalCodeID, OnTaskCompleted2 onCompleted) {
        String url = Constants.API_GET_SURVEY_TIME_URL;
        String language = res().getString(R.string.locale);
        // BranchID carries the survey location code, which is empty when a postal code was chosen
        // instead.
        String[][] parameters = {{"BranchID", locationCode}, {"SurveyDate", surveyDate}, {"PostalCodeID", postalCodeID}, {"Language", language.toUpperCase()}};

        HashMap<String, String> authenticationHeader = Util.getAuthenticationHeader(service(), json());
        service().setHttp(XTypes.HTTP.GET)
                .setURL(url)
                .setHeader(authenticationHeader)
                .setParameter(parameters)
                .setType(XTypes.Service.Synchronous)
                .setListener((responseString, dismiss) -> {
                    OnBackground(() -> {
                        // The status stays 200 only when the reply parses with metadata Code 200
                        // and a response; an empty reply gives 408 and any other failure 500, each
                        // with its own error message.
                        int statusCode = 200;
                        HashMap<String, Object> data = new HashMap<>();
                        if (util().isNullOrEmpty(responseString)) {
                            msg().msgParams(getString(R.string.error_connection_failed)).runOnUI().show();
                            statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
                        } else {
                            GenericResponse<SurveyTimeData[]> responseJson = json().deserialize(responseString, new JsonModel<GenericResponse<SurveyTimeData[]>>() {});
                            if (responseJson == null || responseJson.metadata == null || responseJson.metadata.Code != 200 || responseJson.response == null) {
                                statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                                msg().msgParams(getString(R.string.error_api)).runOnUI().show();
                            } else {
                                data.put("surveyTimeList", responseJson.response);
                            }
                        }
                        // The callback runs on every path, so the caller can always close its wait
                        // ring.
                        if (onCompleted != null) onCompleted.run(statusCode, data);
                    });
                })
                .execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host activities that do not implement ClaimReportInterface fail here on attach rather
        // than later in setup.
        if (!(context instanceof ClaimReportInterface))
            throw new IllegalStateException("Unrecognized attached activity");
        this.claimReportListener = (ClaimReportInterface) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.claimReportListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After validation the confirmation fragment replaces this one on the back stack and
        // receives the chosen slot's text, so Back returns to the form.
        if (item.getItemId() == R.id.action_done) {
            if (isFormValid()) {
                util().hideKeyboard();
                fragmentTransaction().addToBackStack(null).replace(XConfig.DefaultFragmentContainer, ScheduleSurveyConfirmedFragment.newInstance(spSurveyTime.getModel(spSurveyTime.getSelectedItemPosition() - 1).SurveyTime))
                        .commit();
            } else
                msg().msgParams(getString(R.string.please_fill_required_field)).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes into claimRequest while it checks, so a false result can leave the request partly
     * updated; checks run in the order location, custom fields, date, then time.
     */
    private boolean isFormValid() {

        claimRequest.setAlreadyInBranch(0);
        int location = spBranchLocation.getSelectedItemPosition();
        if (location < 1) return false;
        claimRequest.setSurveyLocation(to()._string(spBranchLocation.getModel(location - 1).LocationCode));

        // District and postal code are required only while the custom location fields are visible.
        if(wrapperCustomLocation.getVisibility() == View.VISIBLE &&
                (util().isNullOrEmpty(etDistrict.getText()) || spPostalCode.getSelectedItemPosition() < 1)){
            return false;
        }

        if(wrapperCustomLocation.getVisibility() == View.VISIBLE && !util().isNullOrEmpty(etDistrict.getText())){
            claimRequest.setDistrict(etDistrict.getText());
        }else{
            claimRequest.setDistrict("");
        }

        // As in the postal code listener, a chosen postal code replaces the survey location in the
        // request.
        if(wrapperCustomLocation.getVisibility() == View.VISIBLE && spPostalCode.getSelectedItemPosition() > 0){
            claimRequest.setPostalCodeID(to()._string(spPostalCode.getModel(spPostalCode.getSelectedItemPosition() - 1).ZipCode));
            claimRequest.setSurveyLocation("");
        }else{
            claimRequest.setPostalCodeID("");
        }

        if (etSurveyDate.isEmpty()) return false;
        Date surveyDate = to()._date(etSurveyDate.getText(), "dd MMM yyyy");
        claimRequest.setSurveyDate(to()._string(surveyDate, "dd/MM/yyyy"));
        int surveyTimePos = spSurveyTime.getSelectedItemPosition();
        if (surveyTimePos < 1) return false;
        // The slot's ScheduleTimeID is the value the request keeps, while only its text is shown
        // on the next screen.
        claimRequest.setScheduleTimeID(spSurveyTime.getModel(surveyTimePos - 1).ScheduleTimeID);
        return true;
    }

}
