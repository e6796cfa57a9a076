/*
 * Edits the notification settings of one meetup: a push on/off switch, a radius picked from the
 * values 1, 5 and 10, and a notify-when choice of 1 or 2. MAIN loads the active local MeetUp row
 * named by the "id" extra, wires the switch and the two segmented rows so that taps store choices
 * in fields, then replays the stored row through those same click handlers. Saving posts the
 * fields to the server; a true status writes them into the local MeetUp row and then re-syncs the
 * meetup list into the local database. The activity finishes only after a true status, and the
 * progress dialog closes once the callback reports completion.
 */
package com.belvara.otocare.activities;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.meetup.SetMeetUpNotifRequest;
import com.belvara.otocare.models.api.meetup.StatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.xdesign.togglebutton.iToggleButton;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.util.ArrayList;

public class NotifyAllActivity extends BaseMeetUpActivity {

    @Override
    protected void MAIN(boolean _isRecreate, int _parent) {
        // The base setup gets this screen's layout and a fixed false, whatever _isRecreate and
        // _parent hold.
        super.MAIN(false, R.layout.activity_notify_all);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.notify_all), "VAGRoundedStd-Bold.ttf");

        // Any exception while reading extras or querying is printed and swallowed, so meetupID,
        // meetUpDetail and targetId stay null and the screen falls to the no-row branch further
        // down.
        try{
            // targetId is read only when a non-empty id extra exists; without it targetId stays
            // null and the description text is never chosen.
            if(!util().isNullOrEmpty(getIntent().getStringExtra("id"))){
                this.meetupID = getIntent().getStringExtra("id");
                // Only rows with Status=1 are loaded, so an inactive meetup leaves meetUpDetail as
                // whatever getData returns when no row matches, and the no-row branch runs.
                this.meetUpDetail = db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE Status=1 AND MeetUpID=" + Util.sqlEscapeString(meetupID));
                this.targetId = getIntent().getStringExtra("targetid");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        tvPushNotif.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvPushNotifDesc.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvRadius.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
        tvNotifyWhen.setTypeface(util().getFont("VAGRoundedStd-Light.otf"));
        tvRadiusLeft.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));
        tvRadiusCenter.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));
        tvRadiusRight.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));
        tvEnter.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));
        tvLeave.setTypeface(util().getFont("VAGRoundedStd-Bold.ttf"));

        // On each toggle this handler rewrites isPushNotif, enables or disables all five segment
        // views, and repaints only the currently selected radius and notify segments. Unselected
        // segments keep their existing backgrounds and only get a new text colour.
        switchPushNotif.setOnCheckedChanged(checked -> {
            if(checked){
                this.isPushNotif = true;
                tvRadiusLeft.setEnabled(true);
                tvRadiusCenter.setEnabled(true);
                tvRadiusRight.setEnabled(true);
                tvEnter.setEnabled(true);
                tvLeave.setEnabled(true);
                tvRadius.setTextColor(Color.parseColor("#2d3539"));
                tvNotifyWhen.setTextColor(Color.parseColor("#2d3539"));
                // For example, with selectedRadius 5 the centre segment gets white text on
                // R.color.colorPrimary while both sides get #607D8B text; a value other than 1, 5
                // or 10 repaints no radius segment.
                if(selectedRadius == 1){
                    tvRadiusLeft.setTextColor(Color.WHITE);
                    tvRadiusLeft.setBackgroundResource(R.drawable.button_radius_on_left);
                    tvRadiusCenter.setTextColor(Color.parseColor("#607D8B"));
                    tvRadiusRight.setTextColor(Color.parseColor("#607D8B"));
                }else if(selectedRadius == 5){
                    tvRadiusLeft.setTextColor(Color.parseColor("#607D8B"));
                    tvRadiusCenter.setTextColor(Color.WHITE);
                    tvRadiusCenter.setBackgroundColor(res().getColor(R.color.colorPrimary));
                    tvRadiusRight.setTextColor(Color.parseColor("#607D8B"));
                }else if(selectedRadius ==10){
                    tvRadiusLeft.setTextColor(Color.parseColor("#607D8B"));
                    tvRadiusCenter.setTextColor(Color.parseColor("#607D8B"));
                    tvRadiusRight.setTextColor(Color.WHITE);
                    tvRadiusRight.setBackgroundResource(R.drawable.button_radius_on_right);
                }
                if(selectedNotifyWhen == 1){
                    tvEnter.setTextColor(Color.WHITE);
                    tvEnter.setBackgroundResource(R.drawable.button_radius_on_left);
                    tvLeave.setTextColor(Color.parseColor("#607D8B"));
                }
                else if(selectedNotifyWhen ==2){
                    tvEnter.setTextColor(Color.parseColor("#607D8B"));
                    tvLeave.setTextColor(Color.WHITE);
                    tvLeave.setBackgroundResource(R.drawable.button_radius_on_right);
                }
            }else{
                this.isPushNotif = false;
                tvRadiusLeft.setEnabled(false);
                tvRadiusCenter.setEnabled(false);
                tvRadiusRight.setEnabled(false);
                tvEnter.setEnabled(false);
                tvLeave.setEnabled(false);
                tvRadius.setTextColor(Color.parseColor("#D5D5D5"));
                tvNotifyWhen.setTextColor(Color.parseColor("#D5D5D5"));
                if(selectedRadius == 1){
                    tvRadiusLeft.setTextColor(Color.WHITE);
                    tvRadiusLeft.setBackgroundResource(R.drawable.button_radius_on_left_disable);
                    tvRadiusCenter.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusRight.setTextColor(Color.parseColor("#D5D5D5"));
                }else if(selectedRadius == 5){
                    tvRadiusLeft.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusCenter.setTextColor(Color.WHITE);
                    tvRadiusCenter.setBackgroundColor(Color.parseColor("#D5D5D5"));
                    tvRadiusRight.setTextColor(Color.parseColor("#D5D5D5"));
                }else if(selectedRadius ==10){
                    tvRadiusLeft.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusCenter.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusRight.setTextColor(Color.WHITE);
                    tvRadiusRight.setBackgroundResource(R.drawable.button_radius_on_right_disable);
                }
                if(selectedNotifyWhen == 1){
                    tvEnter.setTextColor(Color.WHITE);
                    tvEnter.setBackgroundResource(R.drawable.button_radius_on_left_disable);
                    tvLeave.setTextColor(Color.parseColor("#D5D5D5"));
                }
                else if(selectedNotifyWhen ==2){
                    tvEnter.setTextColor(Color.parseColor("#D5D5D5"));
                    tvLeave.setTextColor(Color.WHITE);
                    tvLeave.setBackgroundResource(R.drawable.button_radius_on_right_disable);
                }
            }
        } );

        // Each radius handler sets all three segment backgrounds and text colours, so exactly one
        // looks selected, and then stores its value. Left stores 1, centre 5 and right 10.
        tvRadiusLeft.setOnClickListener(v ->{
                tvRadiusLeft.setBackgroundResource(R.drawable.button_radius_on_left);
                tvRadiusLeft.setTextColor(Color.WHITE);
                tvRadiusCenter.setBackgroundColor(Color.TRANSPARENT);
                tvRadiusCenter.setTextColor(Color.parseColor("#607D8B"));
                tvRadiusRight.setBackgroundResource(R.drawable.button_radius_off_right);
                tvRadiusRight.setTextColor(Color.parseColor("#607D8B"));
                selectedRadius = 1;
        });

        tvRadiusCenter.setOnClickListener(v ->{
            tvRadiusLeft.setBackgroundResource(R.drawable.button_radius_off_left);
            tvRadiusLeft.setTextColor(Color.parseColor("#607D8B"));
            tvRadiusCenter.setBackgroundColor(res().getColor(R.color.colorPrimary));
            tvRadiusCenter.setTextColor(Color.WHITE);
            tvRadiusRight.setBackgroundResource(R.drawable.button_radius_off_right);
            tvRadiusRight.setTextColor(Color.parseColor("#607D8B"));
            selectedRadius = 5;
        });

        tvRadiusRight.setOnClickListener(v ->{
            tvRadiusRight.setBackgroundResource(R.drawable.button_radius_on_right);
            tvRadiusRight.setTextColor(Color.WHITE);
            tvRadiusCenter.setBackgroundColor(Color.TRANSPARENT);
            tvRadiusCenter.setTextColor(Color.parseColor("#607D8B"));
            tvRadiusLeft.setBackgroundResource(R.drawable.button_radius_off_left);
            tvRadiusLeft.setTextColor(Color.parseColor("#607D8B"));
            selectedRadius = 10;
        });

        // The notify-when pair works the same way: tvEnter stores 1 and tvLeave stores 2, each
        // switching the other to its off drawable.
        tvEnter.setOnClickListener(v ->{
            tvEnter.setBackgroundResource(R.drawable.button_radius_on_left);
            tvEnter.setTextColor(Color.WHITE);
            tvLeave.setBackgroundResource(R.drawable.button_radius_off_right);
            tvLeave.setTextColor(Color.parseColor("#607D8B"));
            selectedNotifyWhen = 1;
        });

        tvLeave.setOnClickListener(v ->{
            tvLeave.setBackgroundResource(R.drawable.button_radius_on_right);
            tvLeave.setTextColor(Color.WHITE);
            tvEnter.setBackgroundResource(R.drawable.button_radius_off_left);
            tvEnter.setTextColor(Color.parseColor("#607D8B"));
            selectedNotifyWhen = 2;
        });

        // Initial state comes from the stored row when one was found. The description uses
        // TargetTypeID 1 or 2 for the person text and 3 for the location text. Any other type
        // falls back to the same mapping on the "targetid" extra; if neither matches, the layout's
        // own text remains.
        if(this.meetUpDetail != null){
            if(this.meetUpDetail.TargetTypeID == 1 || this.meetUpDetail.TargetTypeID == 2){
                tvPushNotifDesc.setText(res().getString(R.string.push_notif_desc_person));
            }else if(this.meetUpDetail.TargetTypeID == 3){
                tvPushNotifDesc.setText(res().getString(R.string.push_notif_desc_location));
            }else{
                if(!util().isNullOrEmpty(this.targetId)){
                    if(this.targetId.equalsIgnoreCase("1") || this.targetId.equalsIgnoreCase("2")){
                        tvPushNotifDesc.setText(res().getString(R.string.push_notif_desc_person));
                    }else if(this.targetId.equalsIgnoreCase("3")){
                        tvPushNotifDesc.setText(res().getString(R.string.push_notif_desc_location));
                    }
                }
            }
            // performClick reuses the click handlers so the visuals and selectedRadius are set
            // together. A stored radius outside 1, 5 and 10, such as 7, selects the left segment,
            // and a later save would send 1.
            if(this.meetUpDetail.Radius == 1){
                tvRadiusLeft.performClick();
            }else if(this.meetUpDetail.Radius == 5){
                tvRadiusCenter.performClick();
            }else if(this.meetUpDetail.Radius == 10){
                tvRadiusRight.performClick();
            }else{
                tvRadiusLeft.performClick();
            }

            // NotifyTypeID other than 1 or 2 falls back to tvEnter, so selectedNotifyWhen becomes
            // 1.
            if(this.meetUpDetail.NotifyTypeID == 1){
                tvEnter.performClick();
            }else if(this.meetUpDetail.NotifyTypeID == 2){
                tvLeave.performClick();
            }else{
                tvEnter.performClick();
            }

            // Applies the switch-off look directly after the clicks above have repainted the
            // segments in their enabled colours. This way isPushNotif is false and the greyed
            // state is in place without relying on the switch listener.
            if(this.meetUpDetail.IsPushNotification == 0){
                this.isPushNotif = false;
                tvRadiusLeft.setEnabled(false);
                tvRadiusCenter.setEnabled(false);
                tvRadiusRight.setEnabled(false);
                tvEnter.setEnabled(false);
                tvLeave.setEnabled(false);
                tvRadius.setTextColor(Color.parseColor("#D5D5D5"));
                tvNotifyWhen.setTextColor(Color.parseColor("#D5D5D5"));
                if(selectedRadius == 1){
                    tvRadiusLeft.setTextColor(Color.WHITE);
                    tvRadiusLeft.setBackgroundResource(R.drawable.button_radius_on_left_disable);
                    tvRadiusCenter.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusRight.setTextColor(Color.parseColor("#D5D5D5"));
                }else if(selectedRadius == 5){
                    tvRadiusLeft.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusCenter.setTextColor(Color.WHITE);
                    tvRadiusCenter.setBackgroundColor(Color.parseColor("#D5D5D5"));
                    tvRadiusRight.setTextColor(Color.parseColor("#D5D5D5"));
                }else if(selectedRadius ==10){
                    tvRadiusLeft.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusCenter.setTextColor(Color.parseColor("#D5D5D5"));
                    tvRadiusRight.setTextColor(Color.WHITE);
                    tvRadiusRight.setBackgroundResource(R.drawable.button_radius_on_right_disable);
                }
                if(selectedNotifyWhen == 1){
                    tvEnter.setTextColor(Color.WHITE);
                    tvEnter.setBackgroundResource(R.drawable.button_radius_on_left_disable);
                    tvLeave.setTextColor(Color.parseColor("#D5D5D5"));
                }
                else if(selectedNotifyWhen ==2){
                    tvEnter.setTextColor(Color.parseColor("#D5D5D5"));
                    tvLeave.setTextColor(Color.WHITE);
                    tvLeave.setBackgroundResource(R.drawable.button_radius_on_right_disable);
                }
            }

            // Only a stored value of exactly 1 turns the switch on; 0 or any other value leaves it
            // off.
            switchPushNotif.setChecked((this.meetUpDetail.IsPushNotification == 1));
        }else{
            // Without a stored row the segments keep their layout look, while the fields keep
            // their defaults of radius 1, notify-when 1 and push off. Only the description is
            // chosen here, from the "targetid" extra.
            switchPushNotif.setChecked(false);
            if(!util().isNullOrEmpty(this.targetId)) {
                if (this.targetId.equalsIgnoreCase("1") || this.targetId.equalsIgnoreCase("2")) {
                    tvPushNotifDesc.setText(res().getString(R.string.push_notif_desc_person));
                }else if(this.targetId.equalsIgnoreCase("3")){
                    tvPushNotifDesc.setText(res().getString(R.string.push_notif_desc_location));
                }
            }
        }
    }

    /**
     * Raw response body, written by each service listener just before its background block reads
     * it back.
     */
    private String result;
    /**
     * Builds the request from the current fields, with push as 1 or 0, and posts it
     * asynchronously. A true status updates the local row and then refreshes with success true. A
     * false status or a null response refreshes with success false and toasts "Failed". An empty
     * body or a parse exception calls _task.run(true) directly without any refresh. _task must not
     * be null, because every path ends up calling it.
     */
    private void setMeetUpNotification(OnTaskCompleted _task){
        // post request
        final String url = Constants.API_SET_MEET_UP_NOTIFICATION_URL;
        final SetMeetUpNotifRequest request = new SetMeetUpNotifRequest();
        // meetupID is null when the screen opened without an id extra; the value sent is whatever
        // to()._long makes of it.
        request.setMeetUpID(to()._long(meetupID));
        request.setIsPushNotification(isPushNotif?1:0);
        request.setRadius(selectedRadius);
        request.setNotifyTypeID(selectedNotifyWhen);
        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((_result, progressDialog) -> {
                    result = _result;
                    OnBackground(() ->{
                        if(!util().isNullOrEmpty(result)){
                            try{
                                final StatusResponse response = json().deserialize(result, new JsonModel<StatusResponse>(){});
                                if(response != null)
                                {
                                    if(response.isStatus()){
                                        // The update reuses the request's getters, so the local
                                        // row holds exactly the values that were posted. This
                                        // happens before the list refresh, which may overwrite
                                        // them with the server's copy.
                                        db().execute("UPDATE MeetUp SET IsPushNotification=" + request.getIsPushNotification() +
                                                ",Radius=" + request.getRadius() + ",NotifyTypeID=" + request.getNotifyTypeID() + " WHERE MeetUpID=" + Util.sqlEscapeString(meetupID));

                                        getMeetUpList(true, _task);
                                    }else{
                                        getMeetUpList(false, _task);
                                        OnUI(() ->{
                                            msg().toast("Failed");
                                        });
                                    }
                                }else{
                                    getMeetUpList(false, _task);
                                    OnUI(() -> {
                                        msg().toast("Failed");
                                    });
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                                // true here means finished, not succeeded; the caller dismisses
                                // the progress dialog on true.
                                _task.run(true);
                            }
                        }else
                        {
                            // An empty body is reported as a lost connection in a centred message,
                            // and no list refresh follows.
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                            _task.run(true);
                        }
                    });
                })
                .execute();
    }

    /**
     * Fetches meetups changed since the newest local ModifiedDate and upserts them locally, then
     * ends the save flow. It finishes the activity when _success is true and otherwise shows
     * "Internal Server Error". _task.run(true) runs in every case once the response has been
     * handled.
     */
    private void getMeetUpList(boolean _success, OnTaskCompleted _task){
        final String url = Constants.API_MEET_UP_LIST_URL;
        MeetUp tempDataMeetup = null;
        Account tempsDataAccount = null;
        try{
            // The newest row by DATETIME(ModifiedDate) supplies the lastModified parameter. A
            // failure here leaves it null, and the fixed early timestamp literal below is sent
            // instead.
            tempDataMeetup = db().getData(MeetUp.class, "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try{
            tempsDataAccount = db().getData(Account.class,"SELECT * FROM [Account]", 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // accountMobileID is sent as an empty string when no Account row could be read.
        final String[][] params = {
                {"applicationID", "2"},
                {"accountMobileID",(tempsDataAccount != null) ? (tempsDataAccount.AccountMobileID+"") : ""},
                {"lastModified",(tempDataMeetup == null) ? "1990-01-01 00:00:00.000" : tempDataMeetup.ModifiedDate}
        };
        service().setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((_result, progressDialog) -> {
                    result = _result;
                    OnBackground(() ->{
                        if(!util().isNullOrEmpty(result)){
                            // A literal "[]" body skips parsing and writes nothing, but the
                            // finish-or-error step below still runs.
                            if(!result.equalsIgnoreCase("[]")){
                                try{
                                    final ArrayList<MeetUpListResponse> responses = json().deserialize(result, new JsonModel< ArrayList<MeetUpListResponse>>(){});
                                    if(responses != null && responses.size() > 0){
                                        ArrayList<MeetUp> meetUpList = new ArrayList<>();
                                        // Each response item becomes a MeetUp row. Null strings
                                        // become "", booleans become 1 or 0, and numeric ids
                                        // become strings through "" concatenation.
                                        for(MeetUpListResponse res: responses){
                                            MeetUp md = new MeetUp();
                                            md.MeetUpID = "" + res.getMeetUpID();
                                            md.Name = res.getName() == null ? "" : res.getName();
                                            md.MeetUpImageURL = res.getMeetUpImageURL() == null ? "" : res.getMeetUpImageURL();
                                            md.TotalMember = "" +res.getTotalMember();
                                            md.TargetTypeID = res.getTargetTypeID();
                                            md.RefID = "" + res.getRefID();
                                            md.RefName = res.getRefName() == null ? "" : res.getRefName();
                                            md.Lat = res.getLat() == null ? "" : res.getLat();
                                            md.Long = res.getLong() == null ? "" : res.getLong();
                                            md.Location = res.getLocation() == null ? "" : res.getLocation();
                                            md.TargetImageURL = res.getTargetImageURL() == null ? "" : res.getTargetImageURL();
                                            md.IsPushNotification = (res.isPushNotification() ? 1 : 0);
                                            md.Radius = res.getRadius();
                                            md.NotifyTypeID = res.getNotifyTypeID();
                                            md.Status = (res.isStatus() ? 1 : 0);
                                            md.CreatedDate = res.getCreatedDate() == null ? "" : res.getCreatedDate();
                                            md.ModifiedDate = res.getModifiedDate() == null ? "" : res.getModifiedDate();
                                            meetUpList.add(md);
                                            // A row that comes back with TargetTypeID 0 or Status
                                            // 0 has its MemberNotified entries deleted, while the
                                            // row itself is still upserted.
                                            if(md.TargetTypeID == 0 || md.Status == 0){
                                                db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(md.MeetUpID));
                                            }
                                        }
                                        // Util.sliceArrayListAndDoTheJob is given the list and the
                                        // size 400. Each list it passes to the callback becomes
                                        // one generateInsertOrReplaceQuery statement. A failing
                                        // statement is printed inside the callback instead of
                                        // reaching the outer catch.
                                        Util.sliceArrayListAndDoTheJob(meetUpList, 400, (list)->{
                                            try{
                                                db().execute(Util.generateInsertOrReplaceQuery(list));
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else
                        {
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        // The outcome depends only on the earlier POST status, not on this sync.
                        // For example, a true status followed by an empty list body still shows
                        // the no-connection message and then finishes the activity.
                        if(_success){
                            finish();
                        }else{
                            msg().msgParams("Internal Server Error").setGravity(Gravity.CENTER).runOnUI().show();
                        }

                        // Signals completion so the caller can dismiss its progress dialog.
                        _task.run(true);
                    });
                })
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected handles the action_save item from this menu; returning true shows
        // the menu.
        getMenuInflater().inflate(R.menu.menu_add_new_meet_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back directly, without saving.
        if(item.getItemId() == android.R.id.home){
            super.onBackPressed();
            return true;
        }
        else if(item.getItemId() == R.id.action_save){
            // The listener receives the progress dialog handle. It starts the save off the UI
            // thread, and the dialog is dismissed on the UI thread only when the completion
            // callback passes true.
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI()
                    .setListener(progressDialog -> {
                        OnBackground(() -> {
                            setMeetUpNotification(complete -> {
                               if(complete){
                                   OnUI(()->{
                                      progressDialog.dismiss();
                                   });
                               }
                            });
                        });
                    })
                    .show();
            return true;
        }
        // Any other item is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors the switch state; only this value, as 1 or 0, is sent as IsPushNotification.
     */
    private boolean isPushNotif = false;
    /**
     * Set only by the radius click handlers, so it holds 1, 5 or 10; it starts at 1 when nothing
     * has been clicked.
     */
    private int selectedRadius = 1;
    /**
     * 1 after a tap on tvEnter, 2 after a tap on tvLeave; starts at 1.
     */
    private int selectedNotifyWhen = 1;
    /**
     * Active local row for meetupID, or null when there is no id extra, no matching row or a query
     * error.
     */
    private MeetUp meetUpDetail;
    private String meetupID;
    /**
     * The "targetid" extra, used for the description only when the stored TargetTypeID is not 1, 2
     * or 3, or when no row was found.
     */
    private String targetId;

    @UI
    TextView tvRadius;

    @UI
    TextView tvRadiusLeft;

    @UI
    TextView tvRadiusCenter;

    @UI
    TextView tvRadiusRight;

    @UI
    TextView tvNotifyWhen;

    @UI
    TextView tvEnter;

    @UI
    TextView tvLeave;

    @UI
    iTextView tvPushNotif;

    /**
     * Text chosen in MAIN from the target type: the person text for 1 or 2, the location text for
     * 3.
     */
    @UI
    iTextView tvPushNotifDesc;

    /**
     * Drives isPushNotif and the enabled state of every segment view through the listener set in
     * MAIN.
     */
    @UI
    iToggleButton switchPushNotif;
}
