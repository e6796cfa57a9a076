/*
 * Shows one meet-up member's position as a single target marker on a map and lets the user save
 * that position as the meet-up's trip target. MAIN reads the role, IDs and start coordinates from
 * intent extras and builds the map; for an admin, location updates move latPos/longPos and the
 * marker. The save item snapshots the position, reverse-geocodes it, and posts it through
 * setTripMeetUp, which on success updates the local MeetUp row. It then hands off to getMeetUpList
 * to resync the list, show the outcome and signal completion so the loading dialog closes.
 */
package com.belvara.otocare.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.meetup.SetTripMeetUpRequest;
import com.belvara.otocare.models.api.meetup.SetTripResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.MeetUpMember;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YMapActivity;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetTripLeaderActivity extends YMapActivity {

    /**
     * Becomes true only when the "isAdmin" extra equals "1" ignoring case. It picks which location
     * button shows, whether location updates move the marker, the target type sent on save (1 or
     * 2), the targetid given to NotifyAllActivity and the wording of the success message.
     */
    private boolean isAdmin = false;

    /**
     * Loaded in the background by onResume; stays null until that query finishes or when no row
     * matches, and then the save message uses an empty meet-up name.
     */
    private MeetUp meetUpDetail;

    /**
     * Stays "" when the "id" extra is missing or empty; it is escaped before each query and
     * converted with to()._long for the request.
     */
    private String meetupID = "";
    /**
     * Identifies the member whose marker is shown; on save it is sent as the request's refID.
     */
    private String accountMobileID = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * name and imageURL start empty and are filled by setupMap from the matching MeetUpMember row;
     * both the marker and the non-admin success message read them.
     */
    private String name = "";
    private String imageURL = "";

    /**
     * Written by each service listener and then read inside the background task that listener
     * starts, so both requests share this one field.
     */
    private String result;
    /**
     * Start from the "lat"/"long" extras, or stay 0.0 when an extra is missing or empty. For an
     * admin, each location update moves them.
     */
    private double latPos, longPos;

    /**
     * Registration here is paired with unregistration in onPause, so the receiver is live only
     * while the screen is visible. The indicator shows "on" when IsPushNotification is 1 and "off"
     * for any other value; with no row it keeps its current text, and a failing query is only
     * printed.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("RefreshListMeetUp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        OnBackground(() -> {

            try {
                meetUpDetail = db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE MeetUpID=" + Util.sqlEscapeString(meetupID));

                if (meetUpDetail != null) {
                    if (meetUpDetail.IsPushNotification == 1) {
                        // The query runs in OnBackground, so the text change is wrapped in OnUI.
                        OnUI(() -> tvIndicator.setText(res().getString(R.string.on)));
                    } else {
                        OnUI(() -> tvIndicator.setText(res().getString(R.string.off)));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void onPause() {
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Acts only on "RefreshListMeetUp" broadcasts that carry a "lastActiveMine" extra; other
     * broadcasts are ignored. The value is stored as a Parameter of type LastActiveMine through an
     * insert-or-replace query.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent

            if (intent.getStringExtra("lastActiveMine") != null) {
                Parameter parameter = new Parameter();
                parameter.ParameterType = "LastActiveMine";
                parameter.Value = intent.getStringExtra("lastActiveMine");

                try {
                    db().execute(Util.generateInsertOrReplaceQuery(parameter));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logged whether or not the database write succeeded, since the catch above only
                // prints.
                Log.e("lastActive", intent.getStringExtra("lastActiveMine"));
            }
        }
    };

    /**
     * Both arguments are ignored: super always gets false and this screen's layout. The extras
     * must be read before the map is built, because the marker and camera use latPos/longPos.
     */
    @Override
    protected void MAIN(boolean subClass, int layout) {
        super.MAIN(false, R.layout.activity_set_trip_leader);
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.trip_leader), "VAGRoundedStd-Bold.ttf");

        tvNotifyAll.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvIndicator.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvNextSign.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // The empty check comes first so equalsIgnoreCase is never called on a null extra.
        if (!util().isNullOrEmpty(getIntent().getStringExtra("isAdmin"))) {
            if (getIntent().getStringExtra("isAdmin").equalsIgnoreCase("1")) {
                isAdmin = true;
            }
        }

        if (!util().isNullOrEmpty(getIntent().getStringExtra("id"))) {
            meetupID = getIntent().getStringExtra("id");
        }

        if (!util().isNullOrEmpty(getIntent().getStringExtra("accountMobileID"))) {
            accountMobileID = getIntent().getStringExtra("accountMobileID");
        }

        // The text is parsed without a catch here, so a non-numeric extra such as "abc" makes
        // parseDouble throw out of MAIN; a missing one leaves 0.0.
        if (!util().isNullOrEmpty(getIntent().getStringExtra("lat"))) {
            latitude = getIntent().getStringExtra("lat");
            latPos = Double.parseDouble(latitude);
        }

        if (!util().isNullOrEmpty(getIntent().getStringExtra("long"))) {
            longitude = getIntent().getStringExtra("long");
            longPos = Double.parseDouble(longitude);
        }

        // Admin: the location service is on and its updates drive the marker. Others: the location
        // service is off and the marker stays at the extras' coordinates. In both branches
        // setupMap runs from execute.
        if (isAdmin) {
            ibMyLocation.setVisibility(View.VISIBLE);
            ibFriendLocation.setVisibility(View.GONE);

            mapBuild.setMyLocationEnabled(false)
                    .setLocationServiceEnabled(true)
                    .setListenerUpdateLocation((lat, lng) -> {
                        // Each update moves the target marker, as the meet-up map moves its own
                        // marker: removed at the old position and added again at the new one.
                        map.removeMarker(latPos, longPos);

                        // The fields must change before addMarker, because the marker lambda reads
                        // them. Example: from 0.0,0.0 an update at -6.2,106.8 removes the marker
                        // at 0.0,0.0 and adds one at -6.2,106.8; a later save sends -6.2,106.8.
                        this.latPos = lat;
                        this.longPos = lng;

                        // Reuses the id "marker1" from setupMap, so the map holds one target
                        // marker of this type.
                        map.addMarker(marker -> {
                            marker.markerId = "marker1";
                            marker.markerType = XTypes.XMarkerType.V1;
                            marker.latitude = latPos;
                            marker.longitude = longPos;
                            marker.imageUrl = imageURL;
                            marker.markerTitle = name;
                            marker.isMarkerTarget = true;
                        });
                    }).execute(() -> {
                setupMap();
            });
        } else {
            ibMyLocation.setVisibility(View.GONE);
            ibFriendLocation.setVisibility(View.VISIBLE);

            mapBuild.setMyLocationEnabled(false)
                    .setLocationServiceEnabled(false)
                    .execute(() -> setupMap());
        }

    }

    @UI
    iTextView tvNotifyAll, tvIndicator, tvNextSign;
    @UI
    iImageView ibMyLocation, ibFriendLocation;
    @UI
    iLinearLayout wrapperNotifyAll;

    /**
     * Only member rows with a non-empty ModifiedDate count. With no such row or a failed query,
     * name and imageURL keep their earlier values, which are empty on the first call. The marker
     * is then placed at latPos/longPos, which is 0.0,0.0 when the extras were missing.
     */
    private void setupMap() {

        try {
            MeetUpMember meetUpMember = db().getData(MeetUpMember.class, "SELECT * FROM MeetUpMember " +
                    "WHERE MeetUpID=" + Util.sqlEscapeString(meetupID) + " AND AccountMobileID=" + Util.sqlEscapeString(accountMobileID) + " AND ModifiedDate <> '' AND ModifiedDate IS NOT NULL");

            if (meetUpMember != null) {
                name = meetUpMember.Name;
                imageURL = meetUpMember.ImageURL;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        map.addMarker(marker -> {
            marker.markerId = "marker1";
            marker.markerType = XTypes.XMarkerType.V1;
            marker.latitude = latPos;
            marker.longitude = longPos;
            marker.imageUrl = imageURL;
            marker.markerTitle = name;
            marker.isMarkerTarget = true;
        });

        // Both buttons run the same camera move to the current fields, and only one of them is
        // visible for a given role. The first animateCamera waits for map readiness.
        map.setOnMapReady(() -> {

            ibMyLocation.setOnClickListener(() -> map.animateCamera(latPos, longPos)
                    .fullRadius(XConfig.GoogleMapCircleRadius));

            ibFriendLocation.setOnClickListener(() -> map.animateCamera(latPos, longPos)
                    .fullRadius(XConfig.GoogleMapCircleRadius));

            map.animateCamera(latPos, longPos)
                    .fullRadius(XConfig.GoogleMapCircleRadius);


        });

        // The targetid passed on is "1" for an admin and "2" for any other member, matching the
        // target type ids sent by the save action.
        wrapperNotifyAll.setOnClickListener(() -> {
            if (isAdmin) {
                util().startActivity(NotifyAllActivity.class, "id", meetupID, "targetid", "1");
            } else {
                util().startActivity(NotifyAllActivity.class, "id", meetupID, "targetid", "2");
            }
        });

    }

    /**
     * The request takes the first Account row; when there is none or the query fails, both account
     * ids are 0. A non-empty body with status "200" updates the local MeetUp row and refreshes the
     * list as a success. Another status refreshes with the server's message, and a null response
     * or any exception refreshes with "Internal Server Error". An empty body shows the
     * no-connection message and completes directly, skipping the list refresh.
     */
    private void setTripMeetUp(int targetTypeID, long refID, String latitude, String longitude, String location, String meetUpName, OnTaskCompleted completedTask) {

        String url = Constants.API_SET_TRIP_MEET_UP_URL;

        Account account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SetTripMeetUpRequest request = new SetTripMeetUpRequest();
        request.setMeetUpID(to()._long(meetupID));
        request.setAccountMobileID(account == null? 0 : account.AccountMobileID);
        request.setTargetTypeID(targetTypeID);
        request.setRefID(refID);
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setLocation(location);
        request.setAccountMobileDeviceID(account == null? 0 : account.AccountMobileDeviceID);

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((result, caller) -> {
                    this.result = result;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(this.result)) {
                            try {

                                SetTripResponse response = json().deserialize(this.result, new SetTripResponseType(SetTripLeaderActivity.this));

                                if (response != null) {
                                    // If getStatus() returns null, this call throws and the catch
                                    // below takes the "Internal Server Error" path.
                                    if (response.getStatus().equalsIgnoreCase("200")) {
                                        // Writes the values just sent into the local MeetUp row
                                        // before the list is fetched; TargetTypeID goes in as a
                                        // number, and the other values are escaped as text.
                                        db().execute("UPDATE MeetUp SET " +
                                                "TargetTypeID=" + request.getTargetTypeID() + "," +
                                                "RefID=" + Util.sqlEscapeString(request.getRefID() + "") + "," +
                                                "Lat=" + Util.sqlEscapeString(request.getLatitude()) + "," +
                                                "Long=" + Util.sqlEscapeString(request.getLongitude()) + "," +
                                                "Location=" + Util.sqlEscapeString(request.getLocation()) + " " +
                                                "WHERE MeetUpID=" + Util.sqlEscapeString(meetupID));

                                        // Every outcome of a response with a body goes through
                                        // getMeetUpList, which shows the message and calls
                                        // completedTask.
                                        getMeetUpList(true, meetUpName, "", completedTask);
                                    }  else{
                                        getMeetUpList(false, meetUpName, response.getMessage(), completedTask);
                                    }
                                } else {
                                    getMeetUpList(false, meetUpName, "Internal Server Error", completedTask);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                getMeetUpList(false, meetUpName, "Internal Server Error", completedTask);
                            }

                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                            completedTask.run(true);
                        }

                    });

                }).execute();
    }

    /**
     * Incremental sync: lastModified is the newest local ModifiedDate, or "1990-01-01
     * 00:00:00.000" when the table is empty or the query fails. The outcome message depends on
     * isSuccess from the caller, not on this fetch, so a failed list fetch still ends with the
     * success dialog when the save succeeded.
     */
    private void getMeetUpList(boolean isSuccess, String meetUpName, String errorMessage, OnTaskCompleted completedTask) {

        String url = Constants.API_MEET_UP_LIST_URL;

        MeetUp lastMeetUp = null;
        try {
            // DATETIME on ModifiedDate orders rows by time, and LIMIT 1 keeps only the newest.
            lastMeetUp = db().getData(MeetUp.class, "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] parameter = {
                {"applicationID", "2"},
                {"accountMobileID", (account == null ? "" : account.AccountMobileID + "")},
                {"lastModified", (lastMeetUp == null ? "1990-01-01 00:00:00.000" : lastMeetUp.ModifiedDate)},
        };

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameter)
                .setListener((result, caller) -> {
                    this.result = result;

                    OnBackground(() -> {

                        if (!util().isNullOrEmpty(this.result)) {

                            // A body of exactly "[]" skips deserializing; any other empty list is
                            // caught by the size check below.
                            if (!this.result.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<MeetUpListResponse> response = json().deserialize(this.result, new MeetUpListType(SetTripLeaderActivity.this));

                                    if (response != null) {
                                        if (response.size() > 0) {

                                            ArrayList<MeetUp> meetUpArrayList = new ArrayList<>();
                                            for (MeetUpListResponse meetUpListResponse : response) {

                                                MeetUp meetUp = new MeetUp();
                                                meetUp.MeetUpID = meetUpListResponse.getMeetUpID() + "";
                                                meetUp.Name = meetUpListResponse.getName() == null ? "" : meetUpListResponse.getName();
                                                meetUp.MeetUpImageURL = meetUpListResponse.getMeetUpImageURL() == null ? "" : meetUpListResponse.getMeetUpImageURL();
                                                meetUp.TotalMember = meetUpListResponse.getTotalMember() + "";
                                                meetUp.TargetTypeID = meetUpListResponse.getTargetTypeID();
                                                meetUp.RefID = meetUpListResponse.getRefID() + "";
                                                meetUp.RefName = meetUpListResponse.getRefName() == null ? "" : meetUpListResponse.getRefName();
                                                meetUp.Lat = meetUpListResponse.getLat() == null ? "" : meetUpListResponse.getLat();
                                                meetUp.Long = meetUpListResponse.getLong() == null ? "" : meetUpListResponse.getLong();
                                                meetUp.Location = meetUpListResponse.getLocation() == null ? "" : meetUpListResponse.getLocation();
                                                meetUp.TargetImageURL = meetUpListResponse.getTargetImageURL() == null ? "" : meetUpListResponse.getTargetImageURL();
                                                // Boolean flags from the server are stored as 1 or
                                                // 0, the form onResume compares against.
                                                meetUp.IsPushNotification = meetUpListResponse.isPushNotification() ? 1 : 0;
                                                meetUp.Radius = meetUpListResponse.getRadius();
                                                meetUp.NotifyTypeID = meetUpListResponse.getNotifyTypeID();
                                                meetUp.Status = meetUpListResponse.isStatus() ? 1 : 0;
                                                meetUp.CreatedDate = meetUpListResponse.getCreatedDate() == null ? "" : meetUpListResponse.getCreatedDate();
                                                meetUp.ModifiedDate = meetUpListResponse.getModifiedDate() == null ? "" : meetUpListResponse.getModifiedDate();

                                                meetUpArrayList.add(meetUp);

                                                // Meet-ups without a target or no longer active drop their notified members
                                                if (meetUp.TargetTypeID == 0 || meetUp.Status == 0) {
                                                    // These deletes run inside the try, so one that
                                                    // throws skips the remaining items and the whole
                                                    // batch insert.
                                                    db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp.MeetUpID));
                                                }
                                            }

                                            // The list is handed over with 400 as the chunk size,
                                            // and each chunk is written by one insert-or-replace
                                            // query. A chunk's exception is printed inside the
                                            // lambda and does not reach the outer catch.
                                            Util.sliceArrayListAndDoTheJob(meetUpArrayList, 400, chunk -> {
                                                try {
                                                    db().execute(Util.generateInsertOrReplaceQuery(chunk));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            msg().msgParams(res().getString(R.string.no_internet_connection))
                                    .runOnUI()
                                    .setGravity(Gravity.CENTER)
                                    .show();
                        }

                        // The admin message appends the meet-up name; others get the member name
                        // in front. Only the OK button, index 0, sets RESULT_OK and closes the
                        // screen.
                        if (isSuccess) {
                            if (isAdmin) {
                                msg().msgParams(res().getString(R.string.success_set_trip_admin) + " " + meetUpName)
                                        .runOnUI()
                                        .setGravity(Gravity.CENTER)
                                        .setButton(res().getString(R.string.ok))
                                        .onClicked(which -> {
                                            if (which == 0) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        })
                                        .show();
                            } else {
                                msg().msgParams(name + " " + res().getString(R.string.success_set_trip_other_member) + " " + meetUpName)
                                        .runOnUI()
                                        .setGravity(Gravity.CENTER)
                                        .setButton(res().getString(R.string.ok))
                                        .onClicked(which -> {
                                            if (which == 0) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // On failure the screen stays open; string concatenation turns a null
                            // message into "null".
                            msg().msgParams("" + errorMessage).setGravity(Gravity.CENTER).runOnUI().show();

                        }
                        // Reached after every path above, including the no-connection message, so
                        // the caller's loading dialog is always dismissed.
                        completedTask.run(true);
                    });

                }).execute();
    }

    /**
     * Asks the Geocoder for up to ten English results and keeps the first non-empty address line
     * across all of them, then falls back to locality, admin area and country name in turn.
     * Example: if result 1 has only a locality and result 2 has an address line, result 2's line
     * wins. "unknown" is returned only when results exist but all four fields are empty; no
     * results or a thrown exception give "". The lookup blocks, so callers run it in OnBackground.
     */
    private String getLocationAddress(double latitude, double longitude) {

        String locationAddress = "";
        Geocoder geocoder = new Geocoder(SetTripLeaderActivity.this, Locale.ENGLISH);

        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 10);

            if (addressList != null && addressList.size() > 0) {
                for (int i = 0; i < addressList.size(); i++) {
                    if (!util().isNullOrEmpty(addressList.get(i).getAddressLine(0))) {
                        locationAddress = addressList.get(i).getAddressLine(0);
                        break;
                    }
                }

                // Add backup address in case there is no address line available
                if (util().isNullOrEmpty(locationAddress)) {
                    for (int i = 0; i < addressList.size(); i++) {
                        if (!util().isNullOrEmpty(addressList.get(i).getLocality())) {
                            locationAddress = addressList.get(i).getLocality();
                            break;
                        }
                    }
                }

                // Add another backup address in case there is no address line and locality available
                if (util().isNullOrEmpty(locationAddress)) {
                    for (int i = 0; i < addressList.size(); i++) {
                        if (!util().isNullOrEmpty(addressList.get(i).getAdminArea())) {
                            locationAddress = addressList.get(i).getAdminArea();
                            break;
                        }
                    }
                }

                // Add another backup address in case there is no address line, locality, and admin area available
                if (util().isNullOrEmpty(locationAddress)) {
                    for (int i = 0; i < addressList.size(); i++) {
                        if (!util().isNullOrEmpty(addressList.get(i).getCountryName())) {
                            locationAddress = addressList.get(i).getCountryName();
                            break;
                        }
                    }
                }

                // Add another backup address in case there is no address line, locality, admin area, and country name available
                if (util().isNullOrEmpty(locationAddress)) {
                    locationAddress = "unknown";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return locationAddress;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The action_save item handled in onOptionsItemSelected comes from this menu.
        getMenuInflater().inflate(R.menu.menu_add_new_meet_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.action_save) {

            // The fields are copied once, so the geocoded address and the sent coordinates
            // describe the same point even if an admin location update lands while the request is
            // being built.
            double dummyLat, dummyLong;
            dummyLat = latPos;
            dummyLong = longPos;

            // The loading dialog's listener starts the background work. The callback dismisses the
            // dialog on the UI thread only when it receives true, which every path in
            // getMeetUpList and setTripMeetUp passes.
            msg().ringParams(res().getString(R.string.loading_message))
                    .runOnUI()
                    .setListener(diag -> {
                        OnBackground(() -> {
                            setTripMeetUp(isAdmin ? 1 : 2,
                                    to()._long(accountMobileID), "" + dummyLat, "" + dummyLong,
                                    getLocationAddress(dummyLat, dummyLong), (meetUpDetail == null ? "" : meetUpDetail.Name),
                                    isCompleted -> {
                                        if(isCompleted){
                                            OnUI(() -> {
                                                diag.dismiss();
                                            });
                                        }
                                    });
                        });
                    })
                    .show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back and Home both finish without calling setResult, so a caller sees RESULT_OK only after
     * the success dialog's OK button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
