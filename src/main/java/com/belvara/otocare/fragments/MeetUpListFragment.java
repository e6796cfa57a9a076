/*
 * Lists the user's meet-ups from a local MeetUp table, syncs that table from a web API, and while
 * the screen is alive reports the device's position with a reverse-geocoded place name.
 * onActivityCreated reads two interval settings, stamps LastActiveMine, binds the list adapter,
 * starts MeetUpService and registers a repeating location request under id 751. It then either
 * shows cached rows and syncs quietly, or shows a loading dialog until the first sync finishes.
 * Sync results are upserted into the database, and refreshList re-reads the active rows and
 * switches between the list and the empty view on the UI thread. A local "RefreshListMeetUp"
 * broadcast triggers re-reads or updates LastActiveMine, location reporting stops once
 * LastActiveMine is older than the auto-offline duration, and onDestroy removes the request and
 * broadcasts an "off" indicator.
 */
package com.belvara.otocare.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.MeetUpDetailActivity;
import com.belvara.otocare.activities.NewMeetUpActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.friend.UpdateLocationResponse;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.otocare.services.MeetUpService;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MeetUpListFragment extends YFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Seconds between location requests, passed to addRequestCurrentLocation; defaults to 30 and
     * is replaced by the IntervalRequestLocation setting before the request is registered.
     */
    private int LOCATION_REQUEST_DELAY_IN_SECOND = 30;
    /**
     * Minutes since LastActiveMine after which validateService reports true and request 751 is
     * removed; defaults to 60 and is replaced by the AutoOfflineDuration setting.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;
    private String mParam1;
    private String mParam2;

    /**
     * One holder field is shared by every row and reassigned on each bind, so the async image
     * callback captures a final copy instead of reading this field.
     */
    private ViewHolder.HolderMeetUpList holder;
    private LatLng currentLoc;
    private LocationManager locationManager;
    /**
     * Adapter data; refreshList swaps in the result of a new query and passes it to
     * lvMeetUp.update.
     */
    private List<MeetUp> listMeetUp;
    /**
     * Raw body of the latest location-update response, written by the service listener and read by
     * the background task it starts.
     */
    private String result3;
    /**
     * Both names are written by getLocationName and read right after it in the location callback;
     * each call first resets them to empty.
     */
    private String locationShortName = "";
    private String locationLongName = "";
    /**
     * Kept in a field so onActivityResult can still open the tapped meet-up after the user returns
     * from the location settings screen.
     */
    private String selectedMeetUpID = "";

    @UI
    iListView lvMeetUp;

    @UI
    iLinearLayout wrapperEmptyMeetUp;

    @UI
    iTextView tvEmptyTitle;

    @UI
    iTextView tvEmptyDesc;

    private OnFragmentInteractionListener mListener;

    public MeetUpListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the fixed title "Meet Up" under fragment_title and param2 under ARG_PARAM2.
     */
    public static MeetUpListFragment newInstance(String param1, String param2) {
        MeetUpListFragment fragment = new MeetUpListFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Meet Up");
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the table on each resume so the list matches the database whenever the screen
        // comes back.
        OnBackground(() -> refreshList());
        IntentFilter filter = new IntentFilter("RefreshListMeetUp");
        // Registered here and unregistered in onPause, so refresh and LastActiveMine broadcasts
        // are handled only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the repeating location request so its callbacks stop once the fragment is
        // destroyed.
        if (util().idRequestCurrentLocationIsExist(751))
            util().removeRequestCurrentLocation(751);

        // Sends an "off" indicator on the local "MeetUpService" action.
        Intent i = new Intent("MeetUpService");
        i.putExtra("indicator", "off");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Reads the Setting row keyed IntervalRequestLocation and parses a non-empty value into
     * LOCATION_REQUEST_DELAY_IN_SECOND. A missing row, an empty value or an exception keeps the
     * current value. It must run before the request is registered, because the field is read only
     * at registration.
     */
    private void setLocationRequestDelay() {
        try {
            Setting set = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("IntervalRequestLocation"), 0);

            if (set != null) {
                if (!util().isNullOrEmpty(set.Value)) {
                    LOCATION_REQUEST_DELAY_IN_SECOND = to()._int(set.Value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as setLocationRequestDelay for the AutoOfflineDuration key. The value is in
     * minutes and is read by validateService on every location fix, so a later change would take
     * effect at once.
     */
    private void setAutoOfflineDuration() {
        try {
            Setting set = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + Util.sqlEscapeString("AutoOfflineDuration"), 0);

            if (set != null) {
                if (!util().isNullOrEmpty(set.Value)) {
                    LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(set.Value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void MAIN(boolean AsNonXmlId, int layoutId) {
        // Ignores the passed arguments and inflates fragment_meet_up_list with AsNonXmlId false.
        super.MAIN(false,R.layout.fragment_meet_up_list);
        Util.sendFirebaseParam("MeetUp", SplashActivity.emailAddress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        img().setDefaultImageId(R.drawable.meetup_default_image);

        // Both settings are loaded before request 751 is registered below.
        setLocationRequestDelay();
        setAutoOfflineDuration();

        // Stamps the current epoch milliseconds as LastActiveMine, so validateService measures
        // inactivity from the moment this screen opened.
        Parameter pm1 = new Parameter();
        pm1.ParameterType = "LastActiveMine";
        pm1.Value = System.currentTimeMillis() + "";

        try {
            db().execute(Util.generateInsertOrReplaceQuery(pm1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Used to check whether the GPS or network provider is enabled on a row tap and after
        // returning from settings.
        locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        currentLoc = new LatLng(0.0, 0.0);
        // An empty list lets the adapter be bound before the first query result arrives.
        listMeetUp = new ArrayList<>();
        tvEmptyTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        tvEmptyDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // If the list already has an adapter, only the data is replaced; otherwise the row binder
        // and click handler are attached.
        if (lvMeetUp.isAdapterExist)
            lvMeetUp.update(listMeetUp);
        else {
            lvMeetUp
                    .setAdapter(listMeetUp, R.layout.item_meet_up_list, (v, o, i) -> {

                        // A view without a tag has not been bound before, so its child views are
                        // looked up and fonted once and cached in the tag; recycled views reuse
                        // the cached holder.
                        if (v.getTag() == null) {
                            holder = new ViewHolder.HolderMeetUpList();
                            holder.ivPhoto = (ImageView) ui().find(R.id.ivPhoto, v);
                            holder.tvName = ui().find(R.id.tvName, v, iTextView.class);
                            holder.tvCountMember = ui().find(R.id.tvCountMember, v, iTextView.class);

                            holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                            holder.tvCountMember.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                            v.setTag(holder);
                        } else {
                            holder = (ViewHolder.HolderMeetUpList) v.getTag();
                        }
                        MeetUp meetup = (MeetUp) o;

                        // The holder remembers which URL this row now shows, so a slow image load
                        // for a row that was since recycled to another meet-up fails isCorrectRow
                        // and is not drawn.
                        holder.urlPhoto = meetup.MeetUpImageURL;
                        // Final snapshot of the shared holder field, which the next bind would
                        // otherwise overwrite before the image callback runs.
                        final ViewHolder.HolderMeetUpList rowHolder = holder;
                        img().setImage(holder.ivPhoto, meetup.MeetUpImageURL, R.drawable.meetup_default_image, i, (image) -> {
                            if(image.isCorrectRow(rowHolder.urlPhoto))
                            {
                                image.setImage(rowHolder.ivPhoto);
                            }
                        });

                        if (!util().isNullOrEmpty(meetup.Name)) holder.tvName.setText(meetup.Name);
                        if (!util().isNullOrEmpty(meetup.TotalMember)) {
                            String memberText = "";

                            // Counts above 1 get the plural label and anything else the singular,
                            // e.g. "3" gives "3 members" and "1" gives "1 member"; the value is
                            // trimmed before both parsing and display.
                            if (to()._long(meetup.TotalMember.trim()) > 1)
                                memberText = meetup.TotalMember.trim() + " " + res().getString(R.string.members);
                            else
                                memberText = meetup.TotalMember.trim() + " " + res().getString(R.string.member);

                            holder.tvCountMember.setText(memberText);
                        }

                    })
                    .setOnItemClickListener((view, item, position) -> {
                        // Stored before the provider check, so the detail screen can open later
                        // from onActivityResult.
                        selectedMeetUpID = ((MeetUp) item).MeetUpID;

                        // The dialog appears only when both providers are off; either one being
                        // enabled is enough to open the detail screen.
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                            showDialogGPSOption();
                        else
                            goToMeetUpDetail();
                    });

        }

        // Runs off the UI thread: starts MeetUpService, removes any earlier request 751 so a
        // recreated fragment does not register it twice, waits one second, then checks the
        // location permission.
        OnBackground(() -> {
            util().startService(MeetUpService.class);

            if (util().idRequestCurrentLocationIsExist(751))
                util().removeRequestCurrentLocation(751);

            util().sleep(1000);
            // A true flag registers the request; otherwise the permission error message is shown
            // on the UI thread.
            util().addRequestCurrentLocation_checkPermission((p) -> {
                if (p) {
                    // Each fix is processed on a background thread because
                    // Geocoder.getFromLocation blocks while it resolves the coordinates.
                    util().addRequestCurrentLocation(751, LOCATION_REQUEST_DELAY_IN_SECOND, (lat, lng) -> {
                        OnBackground(() -> {
                            getLocationName(lat, lng);
                            // getLocationName leaves both names empty when the geocoder returns
                            // nothing or throws, so such fixes are not sent. When addresses exist
                            // but lack every field, a name is "unknown"; that passes this check
                            // and is then blanked, so the server receives the coordinates with
                            // empty names.
                            if (!util().isNullOrEmpty(locationShortName) && !util().isNullOrEmpty(locationLongName)) {
                                if (locationShortName.equalsIgnoreCase("unknown")) locationShortName = "";
                                if (locationLongName.equalsIgnoreCase("unknown")) locationLongName = "";
                                updateMyLocation(lat + "", lng + "", locationShortName, locationLongName);
                            }

                            // stop location updates once the user has been inactive for too long
                            if (validateService()) {
                                // Removal happens after this fix was sent, so the fix that crosses
                                // the inactivity limit is still reported.
                                if (util().idRequestCurrentLocationIsExist(751))
                                    util().removeRequestCurrentLocation(751);
                            }
                        });
                    });
                } else msg()
                        .msgParams(res().getString(R.string.error_permission))
                        .runOnUI()
                        .show();
            });

        });

        // With cached rows, the list is shown at once and the sync runs silently with an empty
        // callback. With an empty table, a loading ring stays up until getMeetUpList reports true,
        // and the ring is then dismissed on the UI thread.
        if (isMeetUpExist()) {
            refreshList();
            OnBackground(() -> {
                getMeetUpList((e) -> {
                });
            });
        } else
            msg()
                    .ringParams(res().getString(R.string.loading_message))
                    .setListener((d) -> {
                        OnBackground(() -> {
                            getMeetUpList((e) -> {
                                if (e) OnUI(() -> d.dismiss());
                            });
                        });
                    }).show();
    }

    /**
     * Counts every MeetUp row, including Status 0 ones, so a table holding only inactive meet-ups
     * skips the loading dialog yet shows the empty view; a query exception counts as no rows.
     */
    private boolean isMeetUpExist() {
        boolean isExist = false;
        Integer count = 0;

        try {
            count = db().count("SELECT COUNT(*) FROM MeetUp");

            if (count > 0) {
                isExist = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isExist;
    }

    private void goToMeetUpDetail() {
        // Opens the detail screen with the remembered ID under the "id" extra.
        util().startActivity(MeetUpDetailActivity.class, "id", selectedMeetUpID);
    }

    /**
     * Handles two independent extras that may arrive in the same intent: refresh equal to "1" (any
     * case) re-reads the list in the background, and lastActiveMine overwrites the stored
     * LastActiveMine, which pushes back the cutoff checked by validateService.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("refresh") != null && intent.getStringExtra("refresh").equalsIgnoreCase("1")) {
                OnBackground(() -> {
                    refreshList();
                });
            }

            if (intent.getStringExtra("lastActiveMine") != null) {
                Parameter pm1 = new Parameter();
                pm1.ParameterType = "LastActiveMine";
                pm1.Value = intent.getStringExtra("lastActiveMine");

                try {
                    db().execute(Util.generateInsertOrReplaceQuery(pm1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Log.e("lastActive", intent.getStringExtra("lastActiveMine"));
            }
        }
    };

    /**
     * Returns true when LastActiveMine is more than LOCATION_REQUEST_OFF_IN_MINUTE minutes old,
     * with the difference truncated to whole minutes. With a limit of 60, a stamp 61 minutes old
     * gives true, while 60 minutes and 59 seconds gives 60 and false. A missing row or a parse
     * error gives false, so location reporting continues.
     */
    private boolean validateService() {
        boolean isRequestFinished = false;

        try {
            Parameter pm = db().getData(Parameter.class, "SELECT * FROM Parameter WHERE ParameterType='LastActiveMine'", 0);

            if (pm != null) {
                Date dt = new Date(to()._long(pm.Value));
                Date dtServer = new Date(System.currentTimeMillis());

                long duration = dtServer.getTime() - dt.getTime();
                long diffInDay = TimeUnit.MILLISECONDS.toMinutes(duration);


                if (diffInDay > LOCATION_REQUEST_OFF_IN_MINUTE) {
                    isRequestFinished = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isRequestFinished;
    }

    private void getLocationName(double lat, double lng) {
        if (getActivity() == null) return;

        locationShortName = "";
        locationLongName = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 10);

            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    if (!util().isNullOrEmpty(addresses.get(i).getLocality())) {
                        locationShortName = addresses.get(i).getLocality();
                        break;
                    }
                }

                if (util().isNullOrEmpty(locationShortName)) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (!util().isNullOrEmpty(addresses.get(i).getAdminArea())) {
                            locationShortName = addresses.get(i).getAdminArea();
                            break;
                        }
                    }
                }

                if (util().isNullOrEmpty(locationShortName)) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (!util().isNullOrEmpty(addresses.get(i).getCountryName())) {
                            locationShortName = addresses.get(i).getCountryName();
                            break;
                        }
                    }
                }

                if (util().isNullOrEmpty(locationShortName)) {
                    locationShortName = "unknown";
                }

                //long name
                for (int i = 0; i < addresses.size(); i++) {
                    if (!util().isNullOrEmpty(addresses.get(i).getAddressLine(0))) {
                        locationLongName = addresses.get(i).getAddressLine(0);
                        break;
                    }
                }

                if (util().isNullOrEmpty(locationLongName)) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (!util().isNullOrEmpty(addresses.get(i).getLocality())) {
                            locationLongName = addresses.get(i).getLocality();
                            break;
                        }
                    }
                }

                if (util().isNullOrEmpty(locationLongName)) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (!util().isNullOrEmpty(addresses.get(i).getAdminArea())) {
                            locationLongName = addresses.get(i).getAdminArea();
                            break;
                        }
                    }
                }

                if (util().isNullOrEmpty(locationLongName)) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (!util().isNullOrEmpty(addresses.get(i).getCountryName())) {
                            locationLongName = addresses.get(i).getCountryName();
                            break;
                        }
                    }
                }

                if (util().isNullOrEmpty(locationLongName)) {
                    locationLongName = "unknown";
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A yes/no dialog; index 0, the first label passed to setButton, opens the system location
     * settings with request code 226, which onActivityResult handles.
     */
    private void showDialogGPSOption() {
        msg()
                .msgParams(res().getString(R.string.gps_option))
                .setGravity(Gravity.CENTER)
                .runOnUI()
                .setButton(res().getString(R.string.yes), res().getString(R.string.no))
                .onClicked((w) -> {
                    if (w == 0)
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 226);
                })
                .show();
    }

    /**
     * Sends an asynchronous authenticated GET with the device ID, coordinates, short name and
     * address; the parsed response is only logged and its status does not change any state.
     */
    private void updateMyLocation(String latitude,
                                  String longitude,
                                  String location,
                                  String address) {
        String url = Constants.API_UPDATE_LOCATION_URL;
        String[][] params = {
                { "clientDeviceID", Util.getClientDeviceID(getActivity()) },
                { "latitude", latitude },
                { "longitude", longitude },
                { "location", location },
                { "address", address }
        };

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(),json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((param1, d) -> {
                    result3 = param1;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result3)) {
                            UpdateLocationResponse resp = json().deserialize(result3, new JsonModel<UpdateLocationResponse>() {});
                            if (resp != null)
                                Log.e("update my location", resp.isStatus() + "-" + location);
                        }
                    });
                })
                .execute();
    }

    /**
     * Raw body of the latest meet-up list response, set in the listener and read by its background
     * task.
     */
    private String result;

    /**
     * Incremental sync: lastModified is the ModifiedDate of the most recently modified local row,
     * or "1990-01-01 00:00:00.000" when the table is empty or the query fails, so a first run asks
     * for everything. accountMobileID comes from the first Account row, or is empty if there is
     * none.
     */
    private void getMeetUpList(OnTaskCompleted onTaskCompleted) {
        String url = Constants.API_MEET_UP_LIST_URL;
        MeetUp meetup = null;
        Account acc = null;

        try {
            // DATETIME parses the stored text, so rows are ordered by time rather than by string
            // comparison.
            meetup = db().getData(MeetUp.class,
                    "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1",
                    0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            acc = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String applicationID = "2";
        String accountMobileID = acc != null ? acc.AccountMobileID + "" : "";
        String lastModified = meetup != null ? meetup.ModifiedDate : "1990-01-01 00:00:00.000";

        String[][] params = {
                { "applicationID", applicationID },
                { "accountMobileID", accountMobileID },
                { "lastModified", lastModified },
        };

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(),json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((param1, d) -> {
                    result = param1;

                    OnBackground(() -> {
                        if (!util().isNullOrEmpty(result)) {
                            // A "[]" body skips parsing, but the list is still refreshed and the
                            // callback still reports completion.
                            if (!result.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<MeetUpListResponse> listFriend = json().deserialize(result, new JsonModel<ArrayList<MeetUpListResponse>>() {
                                    });

                                    if (listFriend != null && listFriend.size() > 0) {
                                        // This local list shadows the field; parsed rows go only
                                        // to the database and reach the adapter through
                                        // refreshList.
                                        ArrayList<MeetUp> listMeetUp = new ArrayList<>();

                                        for (MeetUpListResponse list : listFriend) {
                                            MeetUp meetUp = new MeetUp();
                                            meetUp.MeetUpID = list.getMeetUpID() + "";
                                            // Null strings become empty strings, so the stored
                                            // rows hold "" instead of null for these columns.
                                            meetUp.Name = list.getName() == null ? "" : list.getName();
                                            meetUp.MeetUpImageURL = list.getMeetUpImageURL() == null ? "" : list.getMeetUpImageURL();
                                            meetUp.TotalMember = list.getTotalMember() + "";
                                            meetUp.TargetTypeID = list.getTargetTypeID();
                                            meetUp.RefID = list.getRefID() + "";
                                            meetUp.RefName = list.getRefName() == null ? "" : list.getRefName();
                                            meetUp.Lat = list.getLat() == null ? "" : list.getLat();
                                            meetUp.Long = list.getLong() == null ? "" : list.getLong();
                                            meetUp.Location = list.getLocation() == null ? "" : list.getLocation();
                                            meetUp.TargetImageURL = list.getTargetImageURL() == null ? "" : list.getTargetImageURL();
                                            meetUp.IsPushNotification = list.isPushNotification() == true ? 1 : 0;
                                            meetUp.Radius = list.getRadius();
                                            meetUp.NotifyTypeID = list.getNotifyTypeID();
                                            meetUp.Status = list.isStatus() == true ? 1 : 0;
                                            meetUp.CreatedDate = list.getCreatedDate() == null ? "" : list.getCreatedDate();
                                            meetUp.ModifiedDate = list.getModifiedDate() == null ? "" : list.getModifiedDate();

                                            listMeetUp.add(meetUp);

                                            // For a meet-up with TargetTypeID 0 or Status 0, its
                                            // MemberNotified rows are deleted. The meet-up row
                                            // itself is still upserted, with Status 0 where
                                            // inactive, and refreshList filters Status 0 rows out.
                                            if (meetUp.TargetTypeID == 0 || meetUp.Status == 0) {
                                                String q = "DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp.MeetUpID);
                                                db().execute(q);
                                            }
                                        }

                                        // Hands the rows to Util.sliceArrayListAndDoTheJob with a
                                        // size of 400; each call of the lambda writes what it
                                        // receives with one insert-or-replace, and a failing write
                                        // is logged inside the lambda without leaving the loop.
                                        Util.sliceArrayListAndDoTheJob(listMeetUp, 400, (fc) -> {
                                            try {
                                                db().execute(Util.generateInsertOrReplaceQuery(fc));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // Reached after an empty body, "[]" or a parse failure as well, so the
                        // loading ring from onActivityCreated is dismissed on every path where the
                        // listener runs.
                        refreshList();
                        onTaskCompleted.run(true);
                    });

                })
                .execute();

    }

    /**
     * Queries on the calling thread, which is a background thread for most callers but the UI
     * thread in onActivityCreated. Only Status 1 rows are read, ordered by name without case. On
     * an exception, listMeetUp keeps its previous contents.
     */
    private void refreshList() {
        try {
            listMeetUp = db().getDataList(MeetUp.class, "SELECT * FROM MeetUp WHERE Status = 1 ORDER BY Name COLLATE NOCASE ASC");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the list when it has rows and the empty-state wrapper when it has none, so exactly
        // one of the two is visible.
        OnUI(() -> {
            lvMeetUp.update(listMeetUp);
            if (listMeetUp.size() > 0) {
                wrapperEmptyMeetUp.setVisibility(View.GONE);
                lvMeetUp.setVisibility(View.VISIBLE);
            } else {
                lvMeetUp.setVisibility(View.GONE);
                wrapperEmptyMeetUp.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Forwards the URI to the host only when onAttach found that the host implements the listener
     * interface.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing after the host is detached.
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the friend menu, showing the add action (which opens NewMeetUpActivity) and
        // hiding privacy.
        inflater.inflate(R.menu.menu_friend, menu);
        menu.findItem(R.id.actionAddFriend).setVisible(true);
        menu.findItem(R.id.actionPrivacy).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAddFriend)
            util().startActivity(NewMeetUpActivity.class);

        // Returns true for every item, so all selections are treated as consumed here.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and the providers are checked again. The detail screen opens
        // if either provider is on; otherwise the dialog reappears, and this repeats until
        // location is enabled or the user picks no.
        if (requestCode == 226) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                goToMeetUpDetail();
            else
                showDialogGPSOption();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
