/*
 * Collects a meet-up name and an optional photo for the friend IDs passed in the launching intent,
 * then creates the meet-up on the server and opens its detail screen. The save menu item shows a
 * loading dialog and checks connectivity. createMeetUp then posts the request, hands the photo to
 * Util.silentUpload and chains into getMeetUpList, which syncs the local MeetUp table. Once the
 * list is synced, the screen either opens the detail view or first asks for location to be turned
 * on. The callbacks share state through fields: photoPath is set by the picker and read on save,
 * selectedMeetUpID is set from the create response and read by goToMeetUpDetail, and result
 * carries each raw response into its background handler.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.CreateMeetUpResponse;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.api.meetup.NewMeetUpRequest;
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

public class NewMeetUpNameActivity extends BaseMeetUpActivity {

    @UI iEditText etMeetUpName;
    @UI ImageView ivPhoto;
    @UI iTextView tvMember;
    @UI iTextView tvTotal;

    /**
     * Friend IDs from the "listFriend" intent extra. They are joined with commas for the create
     * request, and the list size plus one is shown in tvTotal.
     */
    private ArrayList<String> listFriend;

    /**
     * Stays empty until the camera or gallery branch assigns it. While it is empty, createMeetUp
     * sends an empty ImageURL.
     */
    private String photoPath = "";
    private Uri mUri;
    /**
     * Request code passed to util().captureImage for the camera capture.
     */
    private final int CAPTURE_IMG_REQ_CODE = 446;

    private LocationManager locationManager;

    /**
     * Filled from the create response and sent as the "id" extra to the detail screen. It is reset
     * to "" when the response cannot be deserialized.
     */
    private String selectedMeetUpID = "";

    /**
     * Raw body of the most recent service response. It is stored on the field so the background
     * lambda can read it, and createMeetUp and getMeetUpList both write it.
     */
    private String result;

    @Override
    protected void MAIN(boolean recreate, int layoutID) {
        // Always passes false and this screen's layout, whatever arguments were received.
        super.MAIN(false, R.layout.activity_new_meet_up_name);

        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(res().getString(R.string.new_meet_up));
        // Applies the bold font to the whole title, from index 0 to the string length.
        s.setSpan(new TypefaceSpan(this,"VAGRoundedStd-Bold.ttf"),0,s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(s);
        listFriend = getIntent().getStringArrayListExtra("listFriend");
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        etMeetUpName.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvMember.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
        tvTotal.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        // For example, three friends in the extra display as "4".
        tvTotal.setText(""+(listFriend.size()+1));
        // The picker offers three items: index 0 is camera and 1 is gallery. Index 2 (cancel) has
        // no branch, so choosing it only closes the popup.
        ivPhoto.setOnClickListener(v -> {
            popup()
                    .listString()
                    .setFont("VAGRoundedStd-Light.otf")
                    .setItems(new String[]{res().getString(R.string.camera),res().getString(R.string.gallery),res().getString(R.string.cancel)})
                    .setCancelable(false)
                    .onClicked(which -> {
                        if(which == 0){
                            // From API 23 the runtime permission is checked before capturing.
                            // Older versions capture directly and then handle the result in the
                            // same way.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                util().captureImage_checkPermission(isAllowed -> {
                                    if (isAllowed) {
                                        util().captureImage(CAPTURE_IMG_REQ_CODE, uri -> {
                                            this.mUri = uri;
                                            if(this.mUri != null && !util().isNullOrEmpty(this.mUri.getPath())){
                                                // photoPath is assigned before compression, but the
                                                // preview is only updated when Util.doCompressImage
                                                // reports success.
                                                String path = Util.oriFileName(this.mUri.getPath());
                                                File file = new File(path);
                                                photoPath = file.getAbsolutePath();
                                                if(Util.doCompressImage(photoPath)){
                                                    ivPhoto.setImageURI(mUri);
                                                }
                                            }
                                        });
                                    }
                                    else{
                                        msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                    }
                                });
                            }
                            else{
                                util().captureImage(CAPTURE_IMG_REQ_CODE, uri -> {
                                    this.mUri = uri;
                                    if(this.mUri != null && !util().isNullOrEmpty(this.mUri.getPath())){
                                        String path = Util.oriFileName(this.mUri.getPath());
                                        File file = new File(path);
                                        photoPath = file.getAbsolutePath();
                                        if(Util.doCompressImage(photoPath)){
                                            ivPhoto.setImageURI(mUri);
                                        }

                                    }
                                });
                            }
                        }
                        else if(which == 1){
                            util().saveFile_checkPermission(isAllowed -> {
                                if (isAllowed) {
                                    // A picked gallery image is compressed into a new UUID-named
                                    // .jpg in Constants.XOOM_IMG_FOLDER. photoPath changes only on
                                    // success, and any exception is printed, leaving the previous
                                    // photo in place.
                                    access().pathPhoto(path -> {
                                        if(!util().isNullOrEmpty(path)){
                                            String fileName = UUID.randomUUID().toString() + ".jpg";

                                            File file = new File(Constants.XOOM_IMG_FOLDER, fileName);
                                            try {

                                                boolean result = Util.doCompressImage(
                                                        path,
                                                        new FileOutputStream(file));
                                                if(result){
                                                    photoPath = file.getAbsolutePath();
                                                    ivPhoto.setImageURI(Uri.fromFile(file));
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                else{
                                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                }
                            });
                        }
                    })
                    .show();
        });
    }

    /**
     * Builds a NewMeetUpRequest and posts it asynchronously. If the body is empty, completed runs
     * at once; otherwise completion is handed on to getMeetUpList, which decides whether the
     * detail screen opens.
     */
    private void createMeetUp(OnTaskCompleted completed){
        String url = Constants.API_NEW_MEET_UP_URL;

        Account account = null;
        try {
            // Reads the first Account row. If the query throws, account stays null and an empty
            // AccountMobileID is sent.
            account = db().getData(Account.class,"SELECT * FROM [Account]",0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Joins the IDs with commas and no trailing separator, for example ["7","9"] becomes "7,9"
        // and an empty list becomes "".
        String listFriendID = "";
        for(int i=0;i<listFriend.size();i++){
            listFriendID += listFriend.get(i);
            if(i < listFriend.size()-1){
                listFriendID += ",";
            }
        }
        // Generated before the request so that the same name is used both in ImageURL and in the
        // later silent upload.
        String fileName = UUID.randomUUID().toString() + "_" + Util.getClientDeviceID(this);

        NewMeetUpRequest params = new NewMeetUpRequest();
        params.setApplicationID("2");
        params.setAccountMobileID(account == null ? "" : ""+account.AccountMobileID);
        params.setName(etMeetUpName.getText().trim());
        // An image name is sent only when a photo was chosen.
        params.setImageURL(util().isNullOrEmpty(photoPath) ? "" : fileName);
        params.setFriendAccountMobileIDs(listFriendID);

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(),json()))
                .setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
        .setComplexParameter(params)
                .setListener((result, dialog) -> {
                    this.result = result;
                    OnBackground(()->{
                        if(!util().isNullOrEmpty(this.result)){
                            // A null result from deserialization clears selectedMeetUpID and still
                            // refreshes the list, but with isGoToDetail false, so no detail screen
                            // opens.
                            CreateMeetUpResponse response = json().deserialize(this.result, new JsonModel<CreateMeetUpResponse>() {});
                            if(response != null){
                                AdditionalInfo additionalInfo = new AdditionalInfo();
                                additionalInfo.setType("MeetUp");
                                additionalInfo.setKey("MeetUpID");
                                // The serialized AdditionalInfo tags the upload with the new
                                // MeetUpID.
                                additionalInfo.setValue(""+response.getMeetUpID());
                                selectedMeetUpID = ""+response.getMeetUpID();

                                Util.silentUpload(util(), db(), photoPath, fileName,json().serialize(additionalInfo));

                                OnBackground(() -> {
                                    getMeetUpList(true,completed);
                                });
                            }
                            else{
                                selectedMeetUpID = "";
                                OnBackground(() -> {
                                    getMeetUpList(false,completed);
                                });
                            }
                        }
                        else{
                            // An empty body is reported as a missing connection. completed(true)
                            // lets the caller dismiss its loading dialog.
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                            completed.run(true);
                        }
                    });
        }).execute();
    }

    /**
     * Performs an incremental sync of the MeetUp table and then optionally navigates. It always
     * ends by calling completed(true), whether or not the sync succeeded.
     */
    private void getMeetUpList(boolean isGoToDetail, OnTaskCompleted completed) {
        String url = Constants.API_MEET_UP_LIST_URL;

        MeetUp meetUp = null;
        Account account = null;
        try {
            // The newest local row by ModifiedDate supplies the lastModified parameter.
            meetUp = db().getData(MeetUp.class,"SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            account = db().getData(Account.class,"SELECT * FROM [Account]",0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[][] params = {
                {"applicationID", "2"},
                {"accountMobileID", account != null ? ""+account.AccountMobileID : ""},
                {"lastModified", meetUp == null ? "1990-01-01 00:00:00.000" : meetUp.ModifiedDate}
        };

        service()
                .setURL(url)
                .setHeader(Util.getAuthenticationHeader(service(),json()))
                .setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setParameter(params)
                .setListener((result, dialog) -> {
                    this.result = result;
                    OnBackground(() -> {
                        if(!util().isNullOrEmpty(this.result)){
                            // A literal "[]" body is skipped without deserializing.
                            if(!this.result.equalsIgnoreCase("[]")){
                                try {
                                    ArrayList<MeetUpListResponse> meetUpListResponses = json().deserialize(this.result, new JsonModel<ArrayList<MeetUpListResponse>>() {});
                                    if (meetUpListResponses != null && meetUpListResponses.size() > 0) {
                                        ArrayList<MeetUp> meetUpList = new ArrayList<>();
                                        for (MeetUpListResponse meetUpListResponse : meetUpListResponses) {

                                            MeetUp meetUpNew = new MeetUp();
                                            // Maps each response to a MeetUp row: null strings
                                            // become "", numbers become strings, and booleans
                                            // become 1 or 0.
                                            meetUpNew.MeetUpID = "" + meetUpListResponse.getMeetUpID();
                                            meetUpNew.Name = meetUpListResponse.getName() == null ? "" : meetUpListResponse.getName();
                                            meetUpNew.MeetUpImageURL = meetUpListResponse.getMeetUpImageURL() == null ? "" : meetUpListResponse.getMeetUpImageURL();
                                            meetUpNew.TotalMember = "" + meetUpListResponse.getTotalMember();
                                            meetUpNew.TargetTypeID = meetUpListResponse.getTargetTypeID();
                                            meetUpNew.RefID = "" + meetUpListResponse.getRefID();
                                            meetUpNew.RefName = meetUpListResponse.getRefName() == null ? "" : meetUpListResponse.getRefName();
                                            meetUpNew.Lat = meetUpListResponse.getLat() == null ? "" : meetUpListResponse.getLat();
                                            meetUpNew.Long = meetUpListResponse.getLong() == null ? "" : meetUpListResponse.getLong();
                                            meetUpNew.Location = meetUpListResponse.getLocation() == null ? "" : meetUpListResponse.getLocation();
                                            meetUpNew.TargetImageURL = meetUpListResponse.getTargetImageURL() == null ? "" : meetUpListResponse.getTargetImageURL();
                                            meetUpNew.IsPushNotification = meetUpListResponse.isPushNotification() ? 1 : 0;
                                            meetUpNew.Radius = meetUpListResponse.getRadius();
                                            meetUpNew.NotifyTypeID = meetUpListResponse.getNotifyTypeID();
                                            meetUpNew.Status = meetUpListResponse.isStatus() ? 1 : 0;
                                            meetUpNew.CreatedDate = meetUpListResponse.getCreatedDate() == null ? "" : meetUpListResponse.getCreatedDate();
                                            meetUpNew.ModifiedDate = meetUpListResponse.getModifiedDate() == null ? "" : meetUpListResponse.getModifiedDate();

                                            meetUpList.add(meetUpNew);

                                            // When a meet-up has TargetTypeID 0 or Status 0, its
                                            // MemberNotified rows are deleted. The ID is passed
                                            // through Util.sqlEscapeString before being
                                            // concatenated.
                                            if(meetUpNew.TargetTypeID == 0 || meetUpNew.Status == 0){
                                                db().execute("DELETE FROM MemberNotified WHERE MeetUpID="+ Util.sqlEscapeString(meetUpNew.MeetUpID));
                                            }
                                        }
                                        // The collected rows go to Util.sliceArrayListAndDoTheJob
                                        // with a size of 400. Each chunk it yields becomes one
                                        // insert-or-replace statement, and a failing chunk is only
                                        // printed.
                                        Util.sliceArrayListAndDoTheJob(
                                                meetUpList,
                                                400,
                                                chunkOfMeetUp -> {
                                                    try {
                                                        db().execute(Util.generateInsertOrReplaceQuery(chunkOfMeetUp));
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                        );
                                    }
                                } catch (Exception x) {
                                    // Parse or write failures are printed only. Navigation and
                                    // completion below still run.
                                    x.printStackTrace();
                                }
                            }
                        }
                        else{
                            msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                        }
                        // Only the successful create path asks for navigation. The detail screen
                        // opens when GPS or network location is enabled; otherwise the location
                        // prompt appears.
                        if(isGoToDetail){
                            OnUI(()->{
                                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                                    goToMeetUpDetail();
                                }
                                else{
                                    showDialogGPSOption();
                                }
                            });
                        }
                        // Runs after the navigation request has been posted to the UI thread, so
                        // the caller's loading dialog is dismissed in every outcome of this
                        // method.
                        completed.run(true);
                    });
                }).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that provides action_save.
        getMenuInflater().inflate(R.menu.menu_add_new_meet_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            //SAVE
            if(etMeetUpName.getText().trim().equalsIgnoreCase("")){
                msg().msgParams(res().getString(R.string.validate_new_meet_up_name)).runOnUI().setGravity(Gravity.CENTER).show();
            }
            else{
                // The loading dialog's listener receives the dialog itself. The connectivity check
                // runs off the UI thread. The dialog is dismissed only when createMeetUp reports
                // success, and every path shown here reports true.
                msg()
                        .ringParams(res().getString(R.string.loading_message))
                        .runOnUI()
                        .setListener(dialog -> {
                            OnBackground(()->{
                                if(Util.checkInternetConnection(util())){
                                    OnBackground(()->{
                                        createMeetUp(isSuccess->{
                                            if(isSuccess){
                                                OnUI(()->{
                                                    dialog.dismiss();
                                                });
                                            }
                                        })                                      ;
                                    });

                                }
                                else{
                                    // Without a connection, the message and the dismissal both run
                                    // on the UI thread.
                                    OnUI(()->{
                                        msg().msgParams(res().getString(R.string.no_internet_connection)).runOnUI().setGravity(Gravity.CENTER).show();
                                        dialog.dismiss();
                                    });
                                }
                            });

                        })
                        .show()
                ;
            }
            return true;
        }
        else if (id == android.R.id.home) {
            // The home arrow behaves the same as the back button.
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the location settings screen
        if (requestCode == 226) {
            // Code 226 is the settings request started in showDialogGPSOption. Re-checking here
            // shows the prompt again until a provider is enabled or the user chooses no.
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                goToMeetUpDetail();
            }
            else{
                showDialogGPSOption();
            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Choosing yes opens the system location settings, whose return is handled in
     * onActivityResult. Choosing no ends with RESULT_OK without opening the detail screen.
     */
    private void showDialogGPSOption(){
        msg()
                .msgParams(res().getString(R.string.gps_option))
                .setGravity(Gravity.CENTER)
                .runOnUI()
                .setButton(res().getString(R.string.yes),res().getString(R.string.no))
                .onClicked(which -> {
                    if(which == 0){
                        Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 226);
                    }
                    else if(which == 1){
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }
    /**
     * Opens the detail screen with the "id" extra, then reports RESULT_OK and closes, so going
     * back does not return to this form.
     */
    private void goToMeetUpDetail(){
        util().startActivity(MeetUpDetailActivity.class,"id",selectedMeetUpID);
        setResult(RESULT_OK);
        finish();
    }
}
