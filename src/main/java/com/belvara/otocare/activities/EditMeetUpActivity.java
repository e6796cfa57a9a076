/*
 * Edits the name and photo of one meet-up that is stored locally, sends the change to the server,
 * then re-syncs the local meet-up list. MAIN looks up the MeetUp row named by the "meetupID"
 * extra, shows it, and lets the user choose a new photo from the camera or gallery, which sets
 * photoPath. Saving checks the name, shows a loading ring and runs editMeetUp in the background.
 * On a true status it updates the local row, uploads the photo under a generated id and calls
 * getMeetUpList, which stores changed meet-ups and closes the screen. Both service callbacks share
 * the result field.
 */
package com.belvara.otocare.activities;

import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.EditMeetUpRequest;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.meetup.StatusResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.internal.AdditionalInfo;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class EditMeetUpActivity extends BaseMeetUpActivity
{
    /**
     * Stays empty until a photo is chosen; editMeetUp uses this to decide whether to send an image
     * id and update MeetUpImageURL.
     */
    private String photoPath = "";
    /**
     * Set by the camera callback; the preview is shown from this URI once compression succeeds.
     */
    private Uri mUri;

    @UI iTextView tvMember, tvTotal;
    @UI iEditText etMeetUpName;
    @UI ImageView ivPhoto;

    /**
     * Request code passed to captureImage to identify the camera result.
     */
    private final int CAPTURE_IMG_REQ_CODE = 446;
    /**
     * Written by each service listener and then read by the background task that the listener
     * starts.
     */
    private String result;
    /**
     * Loaded once in MAIN; editMeetUp reads its MeetUpID for both the request and the local
     * UPDATE.
     */
    private MeetUp meetUpDetail;

    @Override
    protected void MAIN(boolean bCreated, int iLayoutID)
    {
        super.MAIN(false, R.layout.activity_edit_meet_up);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        actionBar().setTitle(res().getString(R.string.edit_meet_up_title), "VAGRoundedStd-Bold.ttf");
        etMeetUpName.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvMember.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvTotal.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // A missing or empty "meetupID" extra closes the screen at once, since there is nothing to
        // edit.
        if(!util().isNullOrEmpty(getIntent().getStringExtra("meetupID")))
        {
            try
            {
                // The ID is escaped before it is put into the SQL. Any exception in this block is
                // printed, and the activity then closes.
                meetUpDetail = db().getData(MeetUp.class, "SELECT * FROM MeetUp WHERE MeetUpID=" + Util.sqlEscapeString(getIntent().getStringExtra("meetupID")));

                if(!util().isNullOrEmpty(meetUpDetail.MeetUpImageURL))
                    img().load(meetUpDetail.MeetUpImageURL, ivPhoto);

                etMeetUpName.setText(meetUpDetail.Name);
                tvTotal.setText(meetUpDetail.TotalMember);

                // List positions are 0 camera, 1 gallery and 2 cancel; cancel matches no branch,
                // so choosing it leaves the photo unchanged.
                ivPhoto.setOnClickListener(v -> popup().listString()
                        .setItems(new String[] {res().getString(R.string.camera), res().getString(R.string.gallery), res().getString(R.string.cancel)})
                        .setCancelable(false)
                        .onClicked(which ->
                        {
                            if(which == 0) // Capture
                            {
                                // From API 23 (M) on, camera permission has to be granted at
                                // runtime first; on older versions the capture starts directly,
                                // and both capture callbacks handle the result the same way.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                {
                                    util().captureImage_checkPermission(hasPermission -> {
                                        if(hasPermission)
                                        {
                                            util().captureImage(CAPTURE_IMG_REQ_CODE, mUri_ -> {
                                                mUri = mUri_;
                                                if(mUri != null && !util().isNullOrEmpty(mUri.getPath()))
                                                {
                                                    String ori = mUri.getPath();
                                                    String photoPathtmp = Util.oriFileName(ori);
                                                    // photoPath takes the file derived from the captured
                                                    // URI's path before compression runs, so it holds
                                                    // the new path even when doCompressImage returns
                                                    // false and the preview is not updated.
                                                    photoPath = new File(photoPathtmp).getAbsolutePath();

                                                    if (Util.doCompressImage(photoPath))
                                                        ivPhoto.setImageURI(mUri);
                                                }
                                            });
                                        }
                                        else
                                            msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                    });
                                }
                                else
                                {
                                    util().captureImage(CAPTURE_IMG_REQ_CODE, mUri_ -> {
                                        mUri = mUri_;
                                        if(mUri != null && !util().isNullOrEmpty(mUri.getPath()))
                                        {
                                            String ori = mUri.getPath();
                                            String photoPathtmp = Util.oriFileName(ori);
                                            photoPath = new File(photoPathtmp).getAbsolutePath();

                                            if (Util.doCompressImage(photoPath))
                                                ivPhoto.setImageURI(mUri);
                                        }
                                    });
                                }
                            }
                            else if(which == 1)
                            {
                                // The gallery route needs file-save permission because the picked
                                // image is recompressed into a new file under
                                // Constants.XOOM_IMG_FOLDER.
                                util().saveFile_checkPermission(has_permission2 -> {
                                    if(has_permission2)
                                    {
                                        access().pathPhoto(photoPathtmp -> {
                                            if (!util().isNullOrEmpty(photoPathtmp))
                                            {
                                                // A random UUID name gives each picked image its own
                                                // file, so an earlier pick is not overwritten.
                                                String fileName = UUID.randomUUID().toString() + ".jpg";
                                                File image = new File(Constants.XOOM_IMG_FOLDER, fileName);
                                                FileOutputStream fos;

                                                try
                                                {
                                                    fos = new FileOutputStream(image);
                                                    if (Util.doCompressImage(photoPathtmp, fos))
                                                    {
                                                        // photoPath and the preview change only when
                                                        // compression into the new file succeeds; otherwise
                                                        // the previous choice stays in effect.
                                                        photoPath = image.getAbsolutePath();
                                                        ivPhoto.setImageURI(Uri.fromFile(image));
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    else
                                        msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                });
                            }
                        })
                        .show());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }
        }
        else
            finish();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_new_meet_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_save:
                // The name is trimmed first, so blank or whitespace-only names are rejected before
                // any request is made.
                if(etMeetUpName.getText().trim().equalsIgnoreCase(""))
                {
                    msg().msgParams(res().getString(R.string.validate_new_meet_up_name)).runOnUI().setGravity(Gravity.CENTER).show();
                }
                else
                {
                    // The ring's listener starts the background work, and the dialog is dismissed
                    // only when completed reports true, which every path through editMeetUp and
                    // getMeetUpList does.
                    msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog -> {
                        OnBackground(() -> editMeetUp(isFinish -> {
                            if(isFinish)
                                OnUI(() -> {
                                    dialog.dismiss();
                                });
                        }));
                    }).show();
                }
                return true;
            case android.R.id.home:
                // Home uses the default back behaviour instead of the save flow.
                super.onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void editMeetUp(OnTaskCompleted completed)
    {
        String URL = Constants.API_EDIT_MEET_UP_URL;
        EditMeetUpRequest request = new EditMeetUpRequest();

        Account account = null;
        try
        {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Random UUID joined to the device ID with "_"; the same id is sent as the image URL,
        // written to MeetUpImageURL and passed to silentUpload, so all three refer to the same
        // photo.
        String id = UUID.randomUUID().toString() + "_" + Util.getClientDeviceID(this);

        // Fixed application ID, the same value getMeetUpList sends.
        request.setApplicationID("2");
        // With no Account row, an empty account ID is sent; otherwise the stored ID is converted
        // to text.
        request.setAccountMobileID(account == null ? "" : account.AccountMobileID + "");
        request.setMeetUpID(meetUpDetail.MeetUpID);
        request.setName(etMeetUpName.getText().trim());
        // With no new photo, an empty image URL is sent and the local image column is left as it
        // is.
        request.setImageURL(util().isNullOrEmpty(photoPath) ? "" : id);

        service().setURL(URL)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setComplexParameter(request)
                .setListener((response, dialog) -> {
                    this.result = response;
                    OnBackground(() -> {
                        // A null or empty response counts as no connection: a message is shown,
                        // completed gets true so the ring closes, and the screen stays open with
                        // no list sync.
                        if(!util().isNullOrEmpty(result))
                        {
                            StatusResponse data = json().deserialize(result, new JsonModel<StatusResponse>(){});
                            if(data.isStatus())
                            {

                                try
                                {
                                    // Name is always set, while MeetUpImageURL is added only when
                                    // a photo was chosen, and every value is escaped; for the name
                                    // "Ride" with no photo, the query is UPDATE MeetUp SET
                                    // Name=<escaped "Ride"> WHERE MeetUpID=<escaped ID>.
                                    db().execute("UPDATE MeetUp SET Name=" + Util.sqlEscapeString(etMeetUpName.getText().trim()) + (util().isNullOrEmpty(photoPath) ? "" : ",MeetUpImageURL=" + Util.sqlEscapeString(id)) + " WHERE MeetUpID=" + Util.sqlEscapeString(meetUpDetail.MeetUpID)) ;
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // Serialized to JSON and passed with the upload, this tells the
                                // upload which record the photo belongs to: type "MeetUp", key
                                // "MeetUpID" and this meet-up's ID.
                                AdditionalInfo additionalInfo = new AdditionalInfo();
                                additionalInfo.setType("MeetUp");
                                additionalInfo.setKey("MeetUpID");
                                additionalInfo.setValue(meetUpDetail.MeetUpID);
                                // Runs after the local update, using the same id that was sent to
                                // the server as the image URL.
                                Util.silentUpload(util(), db(), photoPath, id, json().serialize(additionalInfo));

                                // true makes getMeetUpList close the screen after syncing; the
                                // false path below syncs too, but stays open and shows the API
                                // error.
                                getMeetUpList(true, completed);
                            }
                            else
                            {
                                getMeetUpList(false, completed);
                            }
                        }
                        else
                        {
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                            completed.run(true);
                        }
                    });
                })
                .execute();
    }

    /**
     * Fetches meet-ups changed since the newest local ModifiedDate, writes them to SQLite, then
     * either closes the screen or shows an API error depending on finish, and always reports true
     * to completed.
     */
    private void getMeetUpList(boolean finish, OnTaskCompleted completed)
    {
        String URL = Constants.API_MEET_UP_LIST_URL;
        MeetUp meetUp = null;
        try
        {
            // The newest local ModifiedDate is the sync point; DATETIME orders the rows by date
            // value rather than by raw text.
            String sql = "SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1";
            meetUp = db().getData(MeetUp.class, sql, 0);
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }

        Account account = null;
        try
        {
            account = db().getData(Account.class, "SELECT * FROM [Account]", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String[][] parameter = new String[][]{
                new String[] { "applicationID", "2"},
                new String[] { "accountMobileID", account != null ? account.AccountMobileID + "" : "" },
                new String[] { "lastModified", meetUp == null ? "1990-01-01 00:00:00.000" : meetUp.ModifiedDate }
        };

        service().setURL(URL)
                .setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(parameter)
                .setListener((response, dialog) -> {
                    this.result = response;
                    OnBackground(() -> {
                        if(!util().isNullOrEmpty(result))
                        {
                            // An empty array means nothing changed, so parsing is skipped, but the
                            // finish or error step below still runs.
                            if(!this.result.equalsIgnoreCase("[]"))
                            {
                                try{
                                    ArrayList<MeetUpListResponse> data = json().deserialize(result, new JsonModel<ArrayList<MeetUpListResponse>>(){});

                                    if(data != null && data.size() > 0)
                                    {
                                        ArrayList<MeetUp> list = new ArrayList<>();
                                        for (MeetUpListResponse x : data)
                                        {
                                            MeetUp meetUp1 = new MeetUp();
                                            // Numbers are turned into text with + "", null strings
                                            // become "", and booleans become 1 or 0 to fit the
                                            // MeetUp columns.
                                            meetUp1.MeetUpID = x.getMeetUpID() + "";
                                            meetUp1.Name = x.getName() == null ? "" : x.getName();
                                            meetUp1.MeetUpImageURL = x.getMeetUpImageURL() == null ? "" : x.getMeetUpImageURL();
                                            meetUp1.TotalMember = x.getTotalMember() + "";
                                            meetUp1.TargetTypeID = x.getTargetTypeID();
                                            meetUp1.RefID = x.getRefID() + "";
                                            meetUp1.RefName = x.getRefName() == null ? "" : x.getRefName();
                                            meetUp1.Lat = x.getLat() == null ? "" : x.getLat();
                                            meetUp1.Long = x.getLong() == null ? "" : x.getLong();
                                            meetUp1.Location = x.getLocation() == null ? "" : x.getLocation();
                                            meetUp1.TargetImageURL = x.getTargetImageURL() == null ? "" : x.getTargetImageURL();
                                            meetUp1.IsPushNotification = x.isPushNotification() ? 1 : 0;
                                            meetUp1.Radius = x.getRadius();
                                            meetUp1.NotifyTypeID = x.getNotifyTypeID();
                                            meetUp1.Status = x.isStatus() ? 1 : 0;
                                            meetUp1.CreatedDate = x.getCreatedDate() == null ? "" : x.getCreatedDate();
                                            meetUp1.ModifiedDate = x.getModifiedDate() == null ? "" : x.getModifiedDate();
                                            list.add(meetUp1);

                                            // MemberNotified rows are removed for meet-ups with
                                            // TargetTypeID 0 or Status 0; this execute has no try
                                            // of its own, so an exception here jumps to the outer
                                            // catch and no rows from this response are saved.
                                            if(meetUp1.TargetTypeID == 0 || meetUp1.Status == 0)
                                            {
                                                db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp1.MeetUpID));
                                            }
                                        }

                                        // Insert Or Replace Process to SQLite
                                        Util.sliceArrayListAndDoTheJob(list, 400, doList -> {
                                            try
                                            {
                                                // Each slice that Util.sliceArrayListAndDoTheJob
                                                // hands back (size 400) becomes one
                                                // insert-or-replace query; a failing query is
                                                // printed here and does not reach the outer catch.
                                                db().execute(Util.generateInsertOrReplaceQuery(doList));
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();

                        // Runs after every response, including an empty or unparsable one, so with
                        // finish true the screen closes even when nothing was synced.
                        if(finish)
                            finish();
                        else
                            msg().msgParams(res().getString(R.string.error_api)).setGravity(Gravity.CENTER).runOnUI().show();

                        // Always reports true, so the loading ring opened by the save action is
                        // dismissed on every path.
                        completed.run(true);
                    });
                })
                .execute();
    }

}
