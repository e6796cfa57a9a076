/*
 * Edits two privacy switches, "find me" and "share location". It loads their state from local
 * Parameter rows, and on done stores them locally and sends them to the server. Before saving it
 * may ask for confirmation: when location sharing is being turned on while another device already
 * shares, or when it is turned off while the user leads an active meet-up. In the trip-leader
 * case, a successful save clears the target fields of the led meet-ups locally, then refreshes
 * meet-ups from the server before closing. The meetUps field links the steps: isTripLeader fills
 * it, and save reads it afterwards.
 */
package com.belvara.otocare.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.privacysetting.UpdatePrivacySettingResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.db.Parameter;
import com.belvara.xdesign.togglebutton.iToggleButton;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacySettingActivity extends BaseFriendActivity {
    @UI
    private Toolbar toolbar;

    @UI
    private iToggleButton switchFindMe;

    @UI
    private iToggleButton switchLocation;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tvFindMe, tvShareLoc;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    /**
     * Holds the led, active meet-ups found by isTripLeader. save depends on isTripLeader having
     * run first to know which rows to clear.
     */
    private List<MeetUp> meetUps;

    private int isFindMeActive = 0;
    private int isShareLocActive = 0;
    /**
     * Set from the ShareLocationExist parameter each time done is tapped. A value of 1 means
     * location sharing is already active on another device.
     */
    private int isShareLocActiveInOtherDevice = 0;

    @Override
    protected void MAIN(boolean reload, int lang) {
        super.MAIN(false, R.layout.activity_privacy_setting);

        setSupportActionBar(toolbar);
        tv_toolbar_title.setText(res().getString(R.string.privacy_setting));

        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        meetUps = new ArrayList<>();
        try {

            // Each switch reflects its Parameter row, where the string "1" means on and any other
            // value means off.
            String sqlFindMe = String.format("SELECT * FROM Parameter WHERE ParameterType = '%s'", "FindMe");
            Parameter findMeParameter = db().getData(Parameter.class, sqlFindMe);

            String sqlShareLoc = String.format("SELECT * FROM Parameter WHERE ParameterType = '%s'", "ShareLocation");
            Parameter shareLocParameter = db().getData(Parameter.class, sqlShareLoc);

            switchFindMe.setChecked(findMeParameter.Value.equals("1"));
            switchLocation.setChecked(shareLocParameter.Value.equals("1"));

        }
        catch (Exception ex){
            // If either row or its Value is missing, the error is only logged and the switches
            // keep the state from the layout.
            LOG(ex);
        }

        Util.sendFirebaseParam("PrivacySetting",SplashActivity.emailAddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }


    private boolean isTripLeader() {
        boolean result = false;
        try {
            // Finds active (Status = 1) meet-ups whose RefID equals the account's mobile ID as
            // text. It stores them in meetUps as a side effect, so save can clear exactly these
            // rows.
            meetUps = db().getDataList(MeetUp.class, "SELECT m.MeetUpID FROM MeetUp m INNER JOIN Account a ON CAST(a.AccountMobileID AS TEXT) = m.RefID AND Status = 1");
            if (meetUps.size() > 0) {
                result = true;
            }
        } catch (Exception ex) {
            LOG(ex);
        }

        return result;
    }

    /**
     * Sends both flags to the server as 0/1 query parameters with the auth header. The result is
     * handled on a background thread.
     */
    private void updatePrivacySetting(int isPrivacy, int isShowLocation, OnTaskCompleted onTaskCompleted) {
        try {
            HashMap<String, String> headers = Util.getAuthenticationHeader(this);
            Account account = db().getData(Account.class, "SELECT * FROM Account");

            // With no Account row nothing is sent, and onTaskCompleted is never called, so the
            // calling flow neither finishes nor reports an error.
            if(account!=null) {
                String[][] param = {
                        {"accountMobileID", account.AccountMobileID + ""},
                        {"accountMobileDeviceID", account.AccountMobileDeviceID + ""},
                        {"isPrivacy", isPrivacy + ""},
                        {"isShowLocation", isShowLocation + ""}
                };
                String apiAddress = Constants.API_POST_PRIVACY_SETTING;
                service()
                        .setURL(apiAddress)
                        .setType(XTypes.Service.Asynchronous)
                        .setParameter(param)
                        .setHttp(XTypes.HTTP.GET)
                        .setHeader(headers)
                        .setListener((res, d) -> OnBackground(()->{
                            boolean isSuccess = false;
                            if (!util().isNullOrEmpty(res)) {
                                UpdatePrivacySettingResponse updatePrivacySettingResponse = json().deserialize(res, UpdatePrivacySettingResponse.class);
                                // Only a parsed response with Status true counts as success. An
                                // empty body or a false status shows the API error dialog on the
                                // UI thread and reports false.
                                if (updatePrivacySettingResponse != null && updatePrivacySettingResponse.Status) {
                                    isSuccess = true;
                                } else {
                                    OnUI(() -> {
                                        Util.showErrorAPIDialog(this);
                                    });
                                }

                            } else {
                                OnUI(() -> {
                                    Util.showErrorAPIDialog(this);
                                });
                            }

                            if(onTaskCompleted!=null) onTaskCompleted.run(isSuccess);
                        }))
                        .execute();
            }
        } catch (Exception ex) {
            LOG(ex);
        }
    }

    /**
     * The screen closes only after a successful server update. On failure, updatePrivacySetting
     * has already shown an error and the activity stays open.
     */
    private void save(int isFindMe,int isShareLocation, boolean isTripLeader) {
        updatePrivacySetting(isFindMe, isShareLocation, isSuccess -> {
            if (isSuccess) {
                if (isTripLeader) {
                    if (meetUps != null) {
                        /*Clear target type, ref, location and target image URL of the led meet-ups*/
                        String meetUpIDs = "";
                        // Joins the escaped IDs with commas for the IN clause. For two meet-ups
                        // with IDs a and b this gives the escaped a, a comma, then the escaped b.
                        for (int i = 0; i < meetUps.size(); i++) {
                            meetUpIDs += Util.sqlEscapeString(meetUps.get(i).MeetUpID);
                            if ( i < meetUps.size() - 1) {
                                meetUpIDs += ",";
                            }
                        }


                        // If meetUps is empty the UPDATE is skipped, but the meet-up list is still
                        // refreshed.
                        if (!util().isNullOrEmpty(meetUpIDs)) {
                            try {
                                db().execute("UPDATE MeetUp SET TargetTypeID=0,RefID='',RefName='',Lat='',Long='',Location='',TargetImageURL='' WHERE MeetUpID IN ("+ meetUpIDs +")");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    // The screen closes after the refresh whether the fetch succeeded or not,
                    // because the callback ignores its argument.
                    getMeetUpList(done-> {
                        finish();
                    });

                } else {
                    finish();
                }
            }
        });
    }

    private void getMeetUpList(OnTaskCompleted onTaskCompleted) {
        String apiAddress = Constants.API_MEET_UP_LIST_URL;
        MeetUp meetUp;
        Account account = null;
        try {
            // The newest local ModifiedDate is sent as lastModified so the server returns only
            // newer meet-ups. With an empty table, the fixed early date below is used instead,
            // which covers the whole list.
            meetUp = db().getData(MeetUp.class, "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            meetUp = null;
        }

        try {
            // If the Account query fails, the request still goes out with an empty
            // accountMobileID.
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", account != null ? account.AccountMobileID + "" : ""},
                {"lastModified", meetUp == null ? "1990-01-01 00:00:00.000" : meetUp.ModifiedDate}
        };


        HashMap<String, String> headers = Util.getAuthenticationHeader(service(), json());
        service()
                .setURL(apiAddress)
                .setHeader(headers)
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(param)
                .setListener((res, ret) -> OnBackground(()->{
                    if (!util().isNullOrEmpty(res)) {


                        // A literal "[]" body skips parsing but still reports success, because
                        // there is nothing new to store.
                        if(!res.equalsIgnoreCase("[]")) {
                            try {
                                ArrayList<MeetUpListResponse> meetUpResponses = json().deserialize(res,  new JsonModel<ArrayList<MeetUpListResponse>>() {});
                                if (meetUpResponses != null && meetUpResponses.size() > 0) {
                                    ArrayList<MeetUp> meetUpList =  new ArrayList<>();
                                    for (MeetUpListResponse meetUpResponse : meetUpResponses) {
                                        MeetUp meetUp2 = new MeetUp();
                                        meetUp2.MeetUpID = meetUpResponse.getMeetUpID() + "";
                                        meetUp2.Name = meetUpResponse.getName() == null ? "" : meetUpResponse.getName();
                                        meetUp2.MeetUpImageURL = meetUpResponse.getMeetUpImageURL() == null ? "" : meetUpResponse.getMeetUpImageURL();
                                        meetUp2.TotalMember = meetUpResponse.getTotalMember() + "";
                                        meetUp2.TargetTypeID = meetUpResponse.getTargetTypeID();
                                        meetUp2.RefID = meetUpResponse.getRefID() + "";
                                        meetUp2.RefName = meetUpResponse.getRefName() == null ? "" : meetUpResponse.getRefName();
                                        meetUp2.Lat = meetUpResponse.getLat() == null ? "" : meetUpResponse.getLat();
                                        meetUp2.Long = meetUpResponse.getLong() == null ? "" : meetUpResponse.getLong();
                                        meetUp2.Location = meetUpResponse.getLocation() == null ? "" : meetUpResponse.getLocation();
                                        meetUp2.TargetImageURL = meetUpResponse.getTargetImageURL() == null ? "" : meetUpResponse.getTargetImageURL();
                                        meetUp2.IsPushNotification = meetUpResponse.isPushNotification() ? 1 : 0;
                                        meetUp2.Radius = meetUpResponse.getRadius();
                                        meetUp2.NotifyTypeID = meetUpResponse.getNotifyTypeID();
                                        meetUp2.Status = meetUpResponse.isStatus() ? 1 : 0;
                                        meetUp2.CreatedDate = meetUpResponse.getCreatedDate() == null ? "" : meetUpResponse.getCreatedDate();
                                        meetUp2.ModifiedDate = meetUpResponse.getModifiedDate() == null ? "" : meetUpResponse.getModifiedDate();

                                        meetUpList.add(meetUp2);


                                        // When a meet-up no longer has a target or is inactive,
                                        // its MemberNotified rows are deleted, so stale
                                        // notification records do not stay behind.
                                        if(meetUp2.TargetTypeID==0 || meetUp2.Status==0){
                                            db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp2.MeetUpID));
                                        }

                                    }

                                    // Rows are stored with insert-or-replace, so meet-ups that
                                    // already exist locally are overwritten rather than
                                    // duplicated. The size 400 passed here limits how many rows
                                    // each generated statement receives.
                                    Util.sliceArrayListAndDoTheJob(meetUpList, 400, (list) -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(list));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Success means a non-empty body arrived. Parse or database errors inside
                        // are only printed and do not change the result.
                        onTaskCompleted.run(true);
                    }
                    else {
                        onTaskCompleted.run(false);
                    }
                }))
                .execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_done) {
            // The switch states are read into fields when done is tapped. Later branches can
            // overwrite isShareLocActive before saving.
            isFindMeActive = switchFindMe.isChecked() ? 1 : 0;

            isShareLocActive = switchLocation.isChecked() ? 1 : 0;


            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener((d)->{
                Util.getPrivacySetting(this, allow -> {
                    // Continues only when Util.getPrivacySetting reports allow and the device is
                    // online. Otherwise the offline dialog is shown and the loading dialog closes.
                    if (allow && Util.checkInternetConnection(util())) {
                        try {
                            String sqlShareLocationExist = String.format("SELECT * FROM Parameter WHERE ParameterType = '%s'", "ShareLocationExist");
                            Parameter locationExistParameter = db().getData(Parameter.class, sqlShareLocationExist);

                            // Any value other than "1" counts as not shared elsewhere. A missing
                            // row goes to the catch below.
                            isShareLocActiveInOtherDevice = locationExistParameter.Value.equals("1") ? 1 : 0;
                            // Turning sharing on while another device already shares asks for
                            // confirmation. Button index 1 (OK) keeps sharing on, and cancel
                            // forces it off and unchecks the switch, but both choices still save.
                            if (isShareLocActive == 1 && isShareLocActiveInOtherDevice == 1) {
                                msg()
                                        .msgParams(res().getString(R.string.ps_share_loc_validation))
                                        .setButton(res().getString(R.string.cancel), res().getString(R.string.ok))
                                        .runOnUI()
                                        .setGravity(Gravity.CENTER)
                                        .onClicked(i -> {
                                            if (i == 1) {
                                                // Local parameters are written before the server
                                                // call, so they change even if the server update
                                                // later fails.
                                                Util.saveParameter(this, "FindMe", to()._string(isFindMeActive));
                                                Util.saveParameter(this, "ShareLocation", to()._string(isShareLocActive));
                                                OnBackground(()->{
                                                    // Passes false for trip leader because sharing stays
                                                    // on or is switched off here without the trip-leader
                                                    // check, so no meet-ups are cleared.
                                                    save(isFindMeActive,isShareLocActive,false);
                                                    d.dismiss();
                                                });
                                            } else {
                                                isShareLocActive = 0;
                                                switchLocation.setChecked(0 == 1);
                                                Util.saveParameter(this, "FindMe", to()._string(isFindMeActive));
                                                Util.saveParameter(this, "ShareLocation", to()._string(isShareLocActive));
                                                OnBackground(()->{
                                                    save(isFindMeActive,isShareLocActive,false);
                                                    d.dismiss();
                                                });
                                            }
                                        })
                                        .show();


                            } else {
                                // Turning sharing off affects meet-ups the user leads, so when
                                // isTripLeader finds any, the user must confirm with yes (index 1)
                                // before anything is saved.
                                if (isShareLocActive == 0) {
                                    if (isTripLeader()) {
                                        msg()
                                                .msgParams(res().getString(R.string.ps_trip_leader))
                                                .setButton(res().getString(R.string.no), res().getString(R.string.yes))
                                                .runOnUI()
                                                .setGravity(Gravity.CENTER)
                                                .onClicked(i -> {
                                                    if (i == 1) {
                                                        Util.saveParameter(this, "FindMe", to()._string(isFindMeActive));
                                                        Util.saveParameter(this, "ShareLocation", to()._string(isShareLocActive));
                                                        OnBackground(()->{
                                                            // Passing true makes save clear the led meet-ups'
                                                            // targets and refresh the list after a successful
                                                            // update.
                                                            save(isFindMeActive,isShareLocActive,true);
                                                        });
                                                    }

                                                    // The loading dialog closes right after the choice,
                                                    // before the background save finishes. Choosing no
                                                    // leaves both the local parameters and the server
                                                    // unchanged.
                                                    d.dismiss();
                                                })
                                                .show();
                                    } else {
                                        // A user who leads no active meet-up is saved directly,
                                        // with no prompt.
                                        Util.saveParameter(this, "FindMe", to()._string(isFindMeActive));
                                        Util.saveParameter(this, "ShareLocation", to()._string(isShareLocActive));
                                        save(isFindMeActive,isShareLocActive,false);
                                        d.dismiss();
                                    }
                                } else {
                                    // Turning sharing on when no other device shares needs no
                                    // confirmation.
                                    Util.saveParameter(this, "FindMe", to()._string(isFindMeActive));
                                    Util.saveParameter(this, "ShareLocation", to()._string(isShareLocActive));
                                    save(isFindMeActive,isShareLocActive,false);
                                    d.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                            // Failures here, such as a missing ShareLocationExist row, are
                            // logged and close the loading dialog.
                            LOG(ex);
                            d.dismiss();
                        }
                    } else {
                        Util.showOfflineDialog(this);
                        d.dismiss();
                    }
                });
            }).show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
