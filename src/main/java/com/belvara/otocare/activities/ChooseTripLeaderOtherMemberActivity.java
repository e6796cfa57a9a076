/*
 * Lists the other members of the meetup named by the "id" extra whose shared location is recent
 * enough, with a name search. Tapping a member checks again that the member is still online, then
 * checks the device's location providers and opens SetTripLeaderActivity. MAIN builds
 * sqlQueryListMember once, and refreshList adds the name filter and ordering to it on each call.
 * The item click stores selectedMember, memberLat and memberLong, and goToSetTripLeader reads
 * them, including after the user returns from the location settings screen. A successful result
 * from the set-trip screen is passed back to the caller, and this screen then closes.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.CustomMeetUpMember;
import com.belvara.otocare.models.internal.ViewHolder.HolderChooseTripLeaderOtherMemberList;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.util.ArrayList;
import java.util.List;

import static com.belvara.otocare.codes.Util.checkInternetConnection;
import static com.belvara.otocare.codes.Util.sqlEscapeString;

public class ChooseTripLeaderOtherMemberActivity extends BaseMeetUpActivity {

    @UI
    iImageView btnCancel;
    @UI
    iEditText etSearch;
    @UI
    iListView lvMember;
    @UI
    iTextView tvNoData;

    /**
     * onActivityResult checks this request code and passes RESULT_OK on to the caller before
     * finishing.
     */
    private static final int SET_TRIP_REQ_CODE = 218;
    /**
     * This request code marks a return from the system location settings screen, after which the
     * location providers are checked again.
     */
    private final static int GPS_MENU_REQUEST = 0x00e2;
    /**
     * Freshness window, in minutes, for a member's location row; defaults to 60 and
     * setAutoOfflineDuration can replace it. The SQL multiplies it by 60 to get seconds, so 60
     * becomes 3600.
     */
    private int LOCATION_REQUEST_OFF_IN_MINUTE = 60;

    private String meetupID;
    private String accountMobileID = "";
    /**
     * The item click sets selectedMember, memberLat and memberLong. The coordinates stay 0.0, or
     * keep the previous tap's values, when the tapped row's string is empty.
     */
    private String selectedMember = "";
    private String sqlQueryListMember;
    private List<CustomMeetUpMember> listMember;
    private HolderChooseTripLeaderOtherMemberList holder;
    private Account account;
    private double memberLat;
    private double memberLong;
    private LocationManager locationManager;

    /**
     * Reads the Setting row whose Key is AutoOfflineDuration. The current window is kept when the
     * row is missing, its Value is empty, or any exception is thrown and printed.
     */
    private void setAutoOfflineDuration() {
        try {
            Setting userData = db().getData(Setting.class, "SELECT * FROM Setting WHERE Key=" + sqlEscapeString("AutoOfflineDuration"), 0);
            if(userData != null) {
                if (!util().isNullOrEmpty(userData.Value)) {
                    LOCATION_REQUEST_OFF_IN_MINUTE = to()._int(userData.Value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void MAIN(boolean b, int i) {
        super.MAIN(false, R.layout.activity_choose_trip_leader_other_member);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.set_trip_leader_title), "VAGRoundedStd-Bold.ttf");

        img().setDefaultImageId(R.drawable.profile_placeholder);
        etSearch.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvNoData.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        // Must run before sqlQueryListMember is built below, because the window value is written
        // into that SQL string.
        setAutoOfflineDuration();
        //get parameter
        meetupID = getIntent().getStringExtra("id");
        // Reset to null so that a failed lookup leaves it null, which makes the screen finish
        // below.
        account = null;
        try {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
            accountMobileID = account!=null?""+account.AccountMobileID:"";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without a meetup id or a local Account row the screen finishes at once.
        if (!util().isNullOrEmpty(meetupID) && account != null) {
            // Selects active member and location rows that are logged in, showing their location,
            // have non-empty Lat and Long, have FriendStatusID 4, are not the current user, and
            // whose location was modified strictly less than the window ago by local time. With a
            // 60-minute window, 3599 seconds ago qualifies and 3600 does not. The string has no
            // ORDER BY, because refreshList appends its own filter and ordering.
            sqlQueryListMember = "SELECT m.MeetUpID,m.AccountMobileID,m.Name,m.PhoneNumber,m.ImageURL,m.FriendStatusID,m.IsRequester,m.AccountMobileFriendID,m.IsAdmin,m.IsNotify," +
                    "m.Status AS Status1,m.CreatedDate AS CreatedDate1,m.ModifiedDate AS ModifiedDate1," +
                    "l.IsLogin,l.LoginDate,l.IsShowLocation,l.Lat,l.Long,l.Location,l.Status AS Status2,l.CreatedDate AS CreatedDate2,l.ModifiedDate AS ModifiedDate2," +
                    "l.Distance " +
                    "FROM MeetUpMember m " +
                    "INNER JOIN MeetUpMemberLocation l ON m.MeetUpID = l.MeetUpID AND m.AccountMobileID = l.AccountMobileID " +
                    "WHERE m.Status=1 AND l.Status=1 AND m.MeetUpID=" + sqlEscapeString(meetupID) + " AND l.IsLogin=1 AND l.IsShowLocation=1 " +
                    "AND l.Lat IS NOT NULL AND l.Lat <> '' AND l.Long IS NOT NULL AND l.Long <> '' " +
                    "AND m.FriendStatusID=4 " +
                    "AND m.AccountMobileID <> "+sqlEscapeString(accountMobileID) + " "+
                    "AND m.ModifiedDate <> '' " +
                    "AND m.ModifiedDate IS NOT NULL " +
                    "AND ((strftime('%s','now','localtime')) - (strftime('%s',DATETIME(l.[ModifiedDate])))) < " + (LOCATION_REQUEST_OFF_IN_MINUTE * 60);

            // Starts empty; refreshList fills it on a background thread.
            listMember = new ArrayList<>();

            if (lvMember.isAdapterExist) {
                lvMember.update(listMember);
            } else {
                lvMember.setAdapter(listMember, R.layout.item_new_admin_list, (v, obj, pos) -> {

                    // A new row view has no tag, so its children are looked up once and stored as
                    // a holder on the tag. Recycled rows reuse that holder.
                    if (v.getTag() == null) {
                        holder = new HolderChooseTripLeaderOtherMemberList();
                        holder.ivPhoto = ui().find(R.id.ivPhoto, v);
                        holder.tvName = ui().find(R.id.tvName, v, iTextView.class);
                        holder.tvName.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                        v.setTag(holder);
                    } else {
                        holder = (HolderChooseTripLeaderOtherMemberList) v.getTag();
                    }

                    // Records the URL this row now wants, so the image callback can check whether
                    // the row still wants that image.
                    holder.urlPhoto = ((CustomMeetUpMember)obj).ImageURL;
                    // The holder field is shared and is overwritten on every bind. The callback
                    // therefore captures this local copy so that it sets the image on this row's
                    // view.
                    final HolderChooseTripLeaderOtherMemberList rowHolder = holder;
                    img().setImage(rowHolder.ivPhoto, ((CustomMeetUpMember) obj).ImageURL, R.drawable.profile_placeholder, pos, (image -> {
                        if (image.isCorrectRow(rowHolder.urlPhoto))
                            image.setImage(rowHolder.ivPhoto);
                    }));

                    holder.tvName.setText(((CustomMeetUpMember)obj).Name);
                }).setOnItemClickListener((v, obj, pos) -> {
                    // The tapped row comes from the current list, so it already passed the query's
                    // non-empty Lat and Long checks when the list was loaded.
                    CustomMeetUpMember data = (CustomMeetUpMember)obj;
                    selectedMember = data.AccountMobileID;
                    if (!util().isNullOrEmpty(data.Lat)) {
                        memberLat = Double.parseDouble(data.Lat);
                    }
                    if (!util().isNullOrEmpty(data.Long)) {
                        memberLong = Double.parseDouble(data.Long);
                    }

                    // Shows a loading dialog. Its listener runs the online check in the
                    // background, and each path ends by dismissing the dialog.
                    msg()
                            .ringParams(res().getString(R.string.loading_message))
                            .runOnUI()
                            .setListener(dlg -> {
                                OnBackground(() -> {
                                    if (checkInternetConnection(util())) {
                                        // Re-runs the list query against the current time, limited
                                        // to the tapped member. A member whose location went stale
                                        // after the list loaded returns no row and gets the
                                        // offline warning.
                                        String sql = "SELECT m.MeetUpID,m.AccountMobileID,m.Name,m.PhoneNumber,m.ImageURL,m.FriendStatusID,m.IsRequester,m.AccountMobileFriendID,m.IsAdmin,m.IsNotify," +
                                                "m.Status AS Status1,m.CreatedDate AS CreatedDate1,m.ModifiedDate AS ModifiedDate1," +
                                                "l.IsLogin,l.LoginDate,l.IsShowLocation,l.Lat,l.Long,l.Location,l.Status AS Status2,l.CreatedDate AS CreatedDate2,l.ModifiedDate AS ModifiedDate2," +
                                                "l.Distance " +
                                                "FROM MeetUpMember m " +
                                                "INNER JOIN MeetUpMemberLocation l ON m.MeetUpID = l.MeetUpID AND m.AccountMobileID = l.AccountMobileID " +
                                                "WHERE m.Status=1 AND l.Status=1 AND m.MeetUpID=" + sqlEscapeString(meetupID) + " AND l.IsLogin=1 AND l.IsShowLocation=1 " +
                                                "AND l.Lat IS NOT NULL AND l.Lat <> '' AND l.Long IS NOT NULL AND l.Long <> '' " +
                                                "AND m.FriendStatusID=4 " +
                                                "AND m.AccountMobileID <> "+sqlEscapeString(accountMobileID) + " "+
                                                "AND m.ModifiedDate <> '' " +
                                                "AND m.ModifiedDate IS NOT NULL " +
                                                "AND ((strftime('%s','now','localtime')) - (strftime('%s',DATETIME(l.[ModifiedDate])))) < " + (LOCATION_REQUEST_OFF_IN_MINUTE * 60) + " AND m.AccountMobileID="+sqlEscapeString(selectedMember);

                                        try {
                                            CustomMeetUpMember data2 = db().getData(CustomMeetUpMember.class, sql, 0);
                                            OnUI(() -> {
                                                if (data2 != null) {
                                                    // When neither the GPS nor the network provider is
                                                    // enabled, the user is asked to open the location
                                                    // settings; otherwise the set-trip screen opens.
                                                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                                        showDialogGPSOption();
                                                    } else {
                                                        goToSetTripLeader();
                                                    }
                                                } else {
                                                    msg().msgParams(res().getString(R.string.friend_offline_warning)).runOnUI().setGravity(Gravity.CENTER).show();
                                                }
                                                dlg.dismiss();
                                            });
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // When the query fails the dialog is dismissed and no
                                            // message is shown.
                                            dlg.dismiss();
                                        }
                                    } else {
                                        msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                                        OnUI(()->dlg.dismiss());
                                    }
                                });
                            }).show();
                });
            }

            // A non-empty keyword shows the cancel button and filters by name. An empty keyword
            // hides the no-data label and reloads the full list.
            etSearch.onTextChanged(s -> {
                String keyword = s;
                if (keyword.length() > 0) {
                    btnCancel.setVisibility(View.VISIBLE);
                    OnBackground(() -> refreshList(keyword));
                } else {
                    lvMember.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);
                    OnBackground(() -> refreshList(""));
                }
            }, 200);

            // Clearing the text fires the text listener above with an empty keyword, which reloads
            // the full list.
            btnCancel.setOnClickListener(() -> etSearch.setText(""));

            // Initial load of the unfiltered list.
            OnBackground(() -> refreshList(""));
        } else finish();
    }

    /**
     * Button index 0, the yes button, opens the system location settings, and onActivityResult
     * handles the return. The no button closes the dialog and does nothing else.
     */
    private void showDialogGPSOption() {
        msg()
                .msgParams(res().getString(R.string.gps_option))
                .setGravity(Gravity.CENTER)
                .runOnUI()
                .setButton(res().getString(R.string.yes), res().getString(R.string.no))
                .onClicked(i -> {
                    if (i == 0) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_MENU_REQUEST);
                    }
                })
                .show();
    }

    /**
     * Every extra is sent as a string. The coordinates are converted by string concatenation, so a
     * latitude of -6.2 is sent as "-6.2".
     */
    private void goToSetTripLeader() {
        Intent setTrip = new Intent(this, SetTripLeaderActivity.class);
        setTrip.putExtra("isAdmin", "0");
        setTrip.putExtra("id", meetupID);
        setTrip.putExtra("accountMobileID", selectedMember);
        setTrip.putExtra("lat", ""+memberLat);
        setTrip.putExtra("long", ""+memberLong);
        startActivityForResult(setTrip, SET_TRIP_REQ_CODE);
    }

    /**
     * Runs on the calling background thread and then updates the views on the UI thread. Single
     * quotes in the keyword are doubled, so O'Neil becomes LIKE '%O''Neil%'. When the query fails,
     * listMember keeps its previous contents.
     */
    private void refreshList(String keyword){
        String keywordFilter = "";
        if(!keyword.equalsIgnoreCase("")){
            keywordFilter = " AND m.Name LIKE '%"+keyword.replace("'", "''")+"%'";
        }

        try {
            // COLLATE NOCASE sorts names without regard to letter case.
            String sql = sqlQueryListMember + keywordFilter + " ORDER BY m.Name COLLATE NOCASE ASC";
            listMember = db().getDataList(CustomMeetUpMember.class, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        OnUI(()-> {
            lvMember.update(listMember);

            //handling view after search
            if(!keyword.equalsIgnoreCase("")){
                if(listMember != null) {
                    if (listMember.size() > 0) {
                        lvMember.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        lvMember.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    lvMember.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            } else {
                lvMember.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow in the action bar acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On return from the settings screen the providers are checked again. The dialog repeats
        // while both providers are still off; otherwise the member chosen in the earlier tap is
        // used.
        if(requestCode == GPS_MENU_REQUEST){
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showDialogGPSOption();
            } else {
                goToSetTripLeader();
            }
        } else if (requestCode == SET_TRIP_REQ_CODE) {
            // Other result codes leave this screen open so another member can be chosen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
