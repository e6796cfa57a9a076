/*
 * Shows the locally stored customer profile (name, email, picture) above a settings menu that is
 * built from two paired resource arrays. MAIN inflates the layout, fills the header, builds the
 * menu and sends an analytics parameter, and onResume refills the header. Tapping the picture
 * offers camera or gallery. Either path saves a compressed JPEG under Constants.XOOM_IMG_FOLDER,
 * writes its name into CustomerProfile with IsSync 0, notifies the host activity, shows the
 * picture and starts a background upload. Menu taps are dispatched on the title resource id, and
 * the privacy entry first syncs privacy settings and meet-ups from the server before opening its
 * screen.
 */
package com.belvara.otocare.fragments;

import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.LanguageSettingActivity;
import com.belvara.otocare.activities.LinkedAccountActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.PrivacySettingActivity;
import com.belvara.otocare.activities.ProfileInfoActivity;
import com.belvara.otocare.activities.SimInfoActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.meetup.MeetUpListResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.MeetUp;
import com.belvara.otocare.models.internal.AdditionalInfo;
import com.belvara.otocare.models.internal.NavigationMenu;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iCircleImageView;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ManageProfileFragment extends YFragment {
    /**
     * Builds the fragment with an empty argument bundle, so nothing is passed in through
     * arguments.
     */
    public static ManageProfileFragment newInstance() {
        ManageProfileFragment fragment = new ManageProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @UI
    private iCircleImageView iv_user_profile_pict;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iTextView tv_active_user_email;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_active_user_name;
    @UI
    private iListView lv_profile_menu;
    /**
     * Set by getProfile on every loadData call; if the query throws, it keeps whatever value it
     * had before, which is null on the first run.
     */
    private CustomerProfile activeCustomerProfile;
    /**
     * Holds the URI from the latest camera capture; the pre-Marshmallow branch reads the captured
     * file's path back from it.
     */
    private Uri imgUri = null;
    /**
     * Absolute path of the picture most recently saved by a picker branch, handed to
     * Util.silentUpload.
     */
    private String photoPath;
    /**
     * Index of the last chooser choice: 0 camera, 1 gallery, 2 cancel.
     */
    private int selection;

    @Override
    protected void MAIN(boolean isContentViewOnly, int layoutResourceId)
    {
        // The incoming arguments are ignored: the superclass always gets false and this fragment's
        // layout, and loadData and initView, which use the @UI fields, run only after that call.
        super.MAIN(false, R.layout.fragment_manage_profile);
        loadData();
        initView();
        Util.sendFirebaseParam("Setting",SplashActivity.emailAddress);
    }

    /**
     * Copies name and email into the header when a profile row exists; with no row the header is
     * left as it is. An empty ProfileImageFile leaves the current image untouched rather than
     * pointing at the bare folder path.
     */
    private void loadData() {
        activeCustomerProfile = getProfile();
        if (activeCustomerProfile != null){
            tv_active_user_name.setText(activeCustomerProfile.Name);
            tv_active_user_email.setText(activeCustomerProfile.Email);
            if (!util().isNullOrEmpty(activeCustomerProfile.ProfileImageFile))
                iv_user_profile_pict.setImage(Constants.XOOM_IMG_FOLDER+"/"+activeCustomerProfile.ProfileImageFile);
        }
    }

    /**
     * The query has no WHERE clause, and getData with index 0 takes the first row returned. An
     * exception is printed and the field's previous value is returned.
     */
    private CustomerProfile getProfile(){
        try {
            activeCustomerProfile = db().getData(CustomerProfile.class, "SELECT * FROM CustomerProfile", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeCustomerProfile;
    }

    private void initView() {
        XCCFont font = new XCCFont("VAGRoundedStd-Light.otf");
        // Titles and icons are paired by position: entry i of one array belongs with entry i of
        // the other.
        TypedArray titles = res().obtainTypedArray(R.array.profile_menu_titles);
        TypedArray icons  = res().obtainTypedArray(R.array.profile_menu_icons);

        List<NavigationMenu> item = new ArrayList<>(titles.length());
        // The loop stops at the shorter array, so 5 titles with 4 icons give 4 menu entries. Each
        // entry's id is the title's resource id, which processProfileSetting matches against
        // R.string constants.
        for (int i = 0; i < titles.length() && i < icons.length(); i++)
            item.add(new NavigationMenu().setId(titles.getResourceId(i, 0)).setTitle(titles.getString(i)).setIconResId(icons.getResourceId(i, 0)));

        // Both TypedArrays are recycled only after every value has been copied into the
        // NavigationMenu items.
        titles.recycle();
        icons.recycle();

        // Binds one menu row: the icon resource goes into the image view and the title is drawn in
        // the light font created above.
        lv_profile_menu.setAdapter(item, R.layout.list_profile_menu_item, (view, item1, index) -> {
            ImageView iv_profile_menu_icon = (ImageView) ui().find(R.id.iv_profile_menu_icon, view);
            iTextView tv_profile_menu_title = ui().iFind(R.id.tv_profile_menu_title, view);
            NavigationMenu m = (NavigationMenu) item1;
            iv_profile_menu_icon.setImageResource(m.getIconResId());
            tv_profile_menu_title.setText(m.getTitle()).setFont(font);
        });

        lv_profile_menu.setOnItemClickListener((view, item1, index) -> {
            NavigationMenu m = (NavigationMenu) item1;
            processProfileSetting(m);
        });

        // The chooser lists camera, gallery and cancel; cancel (index 2) matches neither branch,
        // so apart from recording selection it does nothing.
        iv_user_profile_pict.setOnClickListener(() -> {
                popup().listString().setFont("VAGRoundedStd-Light.otf")
                        .setItems(new String[]{res().getString(R.string.camera), res().getString(R.string.gallery), res().getString(R.string.cancel)})
                        .setCancelable(true)
                        .onClicked(which -> {
                            selection = which;
                            if(which == 0) {
                                // Below Android 6.0 permissions are not requested at runtime, so
                                // capture starts directly; from 6.0 on, the permission check comes
                                // first.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    util().captureImage(1002,uri -> {
                                        ManageProfileFragment.this.imgUri = uri;
                                        if(uri != null){
                                            // This branch uses the URI path as is, while the 6.0+
                                            // branch maps it through Util.oriFileName first.
                                            File oldFile = new File(ManageProfileFragment.this.imgUri.getPath());
                                            // A random UUID name keeps each new picture from
                                            // overwriting an earlier one in the image folder.
                                            String tempDestFileName = UUID.randomUUID().toString() + ".jpg";

                                            File newFile = new File(Constants.XOOM_IMG_FOLDER, tempDestFileName);

                                            // Moves the capture into the image folder. If renameTo
                                            // returns false, the file stays where it is and its
                                            // own name is what gets stored.
                                            boolean result = oldFile.renameTo(newFile);
                                            if(!result){
                                                tempDestFileName = oldFile.getName();
                                                newFile = oldFile;
                                            }

                                            // Compresses the file in place, and the profile row is
                                            // touched only when this reports success.
                                            boolean successCompress = Util.doCompressImage(newFile.getAbsolutePath());

                                            if(successCompress){
                                                // The doubled percent signs survive String.format as
                                                // single ones, so '%%Y' reaches SQLite as '%Y'.
                                                // IsSync 0 flags the row as changed, and
                                                // DateTimeUpdated gets local time with fractional
                                                // seconds.
                                                String query = String.format("UPDATE CustomerProfile SET ProfileImageFile = '%s', " +
                                                                "IsSync = %d, DateTimeUpdated=(STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE CustomerID = '%s'",tempDestFileName,0,activeCustomerProfile.CustomerID);

                                                // The update, notification, preview and upload share
                                                // one try, so a failing UPDATE skips everything
                                                // after it in this block.
                                                try {
                                                    db().execute(query);
                                                    dispatchCustomerUpdate();
                                                    photoPath = newFile.getAbsolutePath();
                                                    iv_user_profile_pict.setImage(newFile.getAbsolutePath());

                                                    // Tells the upload which table, key column and key
                                                    // value the file belongs to.
                                                    AdditionalInfo info = new AdditionalInfo();
                                                    info.setType("CustomerProfile");
                                                    info.setKey("CustomerID");
                                                    info.setValue(activeCustomerProfile.CustomerID);

                                                    // The upload name is the file name without its
                                                    // extension; for example, a path ending in abc.jpg
                                                    // gives abc.
                                                    Util.silentUpload(util(), db(),photoPath,util().getFileNameWithoutExtension(photoPath),json().serialize(info));
                                                } catch (Exception e) {
                                                    LOG(e);
                                                }
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    // On 6.0+ capture runs only once the permission callback
                                    // reports true; otherwise a permission error message is shown.
                                    util().captureImage_checkPermission(result -> {

                                        if(result)
                                        {
                                            util().captureImage(1002,uri -> {
                                                ManageProfileFragment.this.imgUri = uri;
                                                if(uri != null){
                                                    // Util.oriFileName turns the URI path into the file
                                                    // location used for the move below.
                                                    File oldFile = new File(Util.oriFileName(uri.getPath()));
                                                    String tempDestFileName = UUID.randomUUID().toString() + ".jpg";

                                                    File newFile = new File(Constants.XOOM_IMG_FOLDER, tempDestFileName);

                                                    boolean result_ = oldFile.renameTo(newFile);
                                                    if(!result_){
                                                        tempDestFileName = oldFile.getName();
                                                        newFile = oldFile;
                                                    }

                                                    boolean successCompress = Util.doCompressImage(newFile.getAbsolutePath());

                                                    if(successCompress){
                                                        String query = String.format("UPDATE CustomerProfile SET ProfileImageFile = '%s', " +
                                                                "IsSync = %d, DateTimeUpdated=(STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE CustomerID = '%s'",tempDestFileName,0,activeCustomerProfile.CustomerID);

                                                        try {
                                                            db().execute(query);
                                                            dispatchCustomerUpdate();
                                                            photoPath = newFile.getAbsolutePath();
                                                            iv_user_profile_pict.setImage(newFile.getAbsolutePath());

                                                            AdditionalInfo info = new AdditionalInfo();
                                                            info.setType("CustomerProfile");
                                                            info.setKey("CustomerID");
                                                            info.setValue(activeCustomerProfile.CustomerID);

                                                            Util.silentUpload(util(), db(),photoPath,util().getFileNameWithoutExtension(photoPath),json().serialize(info));
                                                        } catch(Exception e) {
                                                            LOG(e);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        else{
                                            msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
                                        }
                                    });
                                }
                            }
                            else if (which == 1)
                            {
                                // Picking from the gallery first needs the permission checked by
                                // saveFile_checkPermission; a false result shows the same
                                // permission error as the camera path.
                                util().saveFile_checkPermission(result -> {
                                    if(result)
                                    {
                                        // The callback gets the chosen file's path, or null when
                                        // nothing usable comes back, in which case nothing
                                        // happens.
                                        access().pathPhoto(sourcePath -> {
                                            if(sourcePath != null){
                                                String imageFile = UUID.randomUUID().toString() + ".jpg";
                                                File destFile = new File(Constants.XOOM_IMG_FOLDER, imageFile);
                                                try {
                                                    FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                                                    // Instead of being moved, the picked image is
                                                    // compressed from its source path straight into a
                                                    // new UUID-named file in the image folder.
                                                    boolean success = Util.doCompressImage(sourcePath, fileOutputStream);
                                                    if(success) {
                                                        String query = String.format("UPDATE CustomerProfile SET ProfileImageFile = '%s', " +
                                                                "IsSync = %d, DateTimeUpdated=(STRFTIME('%%Y-%%m-%%d %%H:%%M:%%f', 'now', 'localtime')) WHERE CustomerID = '%s'",imageFile,0,activeCustomerProfile.CustomerID);
                                                        // Unlike the camera branches, a failing UPDATE here
                                                        // is only printed, and the notification, preview and
                                                        // upload still run.
                                                        try {
                                                            db().execute(query);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        dispatchCustomerUpdate();
                                                        photoPath = destFile.getAbsolutePath();
                                                        iv_user_profile_pict.setImage(destFile.getAbsolutePath());

                                                        AdditionalInfo info = new AdditionalInfo();
                                                        info.setType("CustomerProfile");
                                                        info.setKey("CustomerID");
                                                        info.setValue(activeCustomerProfile.CustomerID);

                                                        Util.silentUpload(util(), db(),photoPath,util().getFileNameWithoutExtension(photoPath),json().serialize(info));
                                                    }
                                                } catch (Exception e) {
                                                    // Catches failures from creating the output file or
                                                    // from compression; no message is shown to the user.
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
                        }).show();
        });
    }

    /**
     * Dispatches on the title resource id that initView stored; an id matching no case does
     * nothing.
     */
    private void processProfileSetting(NavigationMenu m) {
        switch (m.getId()) {
            case R.string.profile_info:
                util().startActivity(ProfileInfoActivity.class);
                break;
            case R.string.sim_info:
                // The extra is the string "1" when no active SIM row is counted and "0" otherwise;
                // if the count query throws, count stays 0.
                int count = 0;
                try {
                    count = db().count("SELECT COUNT(*) FROM SimInformation WHERE [IsActive] = 1");
                } catch (Exception e) { }

                // without an active SIM the screen is opened in add mode
                util().startActivity(SimInfoActivity.class,
                        "force_add_sim", count == 0 ? "1" : 0 + "");
                break;
            case R.string.privacy_setting:
                // The work runs in the loading ring's listener. Each branch dismisses the ring,
                // and on the online path this happens as soon as the privacy callback returns,
                // without waiting for the meet-up request to finish.
                msg()
                        .ringParams(res().getString(R.string.loading_message))
                        .runOnUI()
                        .setListener(dialog -> {
                            if (Util.checkInternetConnection(util())) {
                                // The meet-up sync starts only when the privacy settings fetch
                                // reports success; on failure the ring closes with no message from
                                // this code.
                                Util.getPrivacySetting(((BaseYActivity) getActivity()), success -> {
                                    if (success) {
                                        getMeetUpList(s -> {
                                            // The privacy screen opens only when the meet-up sync
                                            // reports true.
                                            if(s) util().startActivity(PrivacySettingActivity.class);
                                        });
                                    }
                                    dialog.dismiss();
                                });
                            }
                            else
                            {
                                msg().msgParams(res().getString(R.string.error_internet_connection)).runOnUI().show();
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.string.linked_account:
                util().startActivity(LinkedAccountActivity.class);
                break;
            case R.string.language_setting:
                util().startActivity(LanguageSettingActivity.class);
                break;
        }
    }

    /**
     * Asks the server for meet-ups changed since the newest locally stored ModifiedDate, stores
     * them, and reports through event: true for any non-empty response, including "[]" and one
     * that failed to parse, and false for a null or empty one.
     */
    private void getMeetUpList(OnTaskCompleted event) {

        String url = Constants.API_MEET_UP_LIST_URL;

        MeetUp lastMeetUp = null;
        try {
            // Picks the newest local meet-up by DATETIME(ModifiedDate); its timestamp becomes the
            // lastModified filter.
            lastMeetUp = db().getData(MeetUp.class,"SELECT * FROM MeetUp ORDER BY DATETIME([ModifiedDate]) DESC LIMIT 1", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Account account = null;
        try {
            // Takes the first Account row; if none is found, accountMobileID is sent as an empty
            // string.
            account = db().getData(Account.class,"SELECT * FROM [Account]", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // With no local meet-up stored yet, the fixed default timestamp below is sent as
        // lastModified.
        String[][] param = {
                {"applicationID", "2"},
                {"accountMobileID", (account != null ? account.AccountMobileID + "" : "")},
                {"lastModified",lastMeetUp == null ? "1990-01-01 00:00:00.000" : lastMeetUp.ModifiedDate}
        };

        // An asynchronous GET carrying the authentication header; the listener hands all response
        // handling, database writes included, to OnBackground.
        service().setURL(url).setHeader(Util.getAuthenticationHeader(service(), json()))
                .setHttp(XTypes.HTTP.GET).setType(XTypes.Service.Asynchronous).setParameter(param)
                .setListener((response, dialog) -> OnBackground(() -> {
                    // A null or empty body shows the API error centred and reports false.
                    if (!util().isNullOrEmpty(response))
                    {
                        if (!response.equalsIgnoreCase("[]"))
                        {
                            try {
                                // event.run(true) sits outside this try, so a body that fails to
                                // parse is printed and still reported as success.
                                ArrayList<MeetUpListResponse> list = json().deserialize(response,new JsonModel<ArrayList<MeetUpListResponse>>() {});

                                if (list != null && list.size() > 0)
                                {
                                    ArrayList<MeetUp> meetUps = new ArrayList<>();
                                    for (MeetUpListResponse item : list) {
                                        MeetUp meetUp = new MeetUp();
                                        // Numeric fields become strings by concatenation, null
                                        // strings become "", and booleans become 1 or 0, so no
                                        // stored text column is left null.
                                        meetUp.MeetUpID = item.getMeetUpID()+"";
                                        meetUp.Name = item.getName() == null ? "" : item.getName();
                                        meetUp.MeetUpImageURL = item.getMeetUpImageURL() == null ? "" : item.getMeetUpImageURL();
                                        meetUp.TotalMember = item.getTotalMember()+"";
                                        meetUp.TargetTypeID = item.getTargetTypeID();
                                        meetUp.RefID = item.getRefID()+"";
                                        meetUp.RefName = item.getRefName() == null ? "" : item.getRefName();
                                        meetUp.Lat = item.getLat() == null ? "" : item.getLat();
                                        meetUp.Long = item.getLong() == null ? "" : item.getLong();
                                        meetUp.Location = item.getLocation() == null ? "" : item.getLocation();
                                        meetUp.TargetImageURL = item.getTargetImageURL() == null ? "" : item.getTargetImageURL();
                                        meetUp.IsPushNotification = item.isPushNotification() ? 1 : 0;
                                        meetUp.Radius = item.getRadius();
                                        meetUp.NotifyTypeID = item.getNotifyTypeID();
                                        meetUp.Status = item.isStatus() ? 1 : 0;
                                        meetUp.CreatedDate = item.getCreatedDate() == null ? "" : item.getCreatedDate();
                                        meetUp.ModifiedDate = item.getModifiedDate() == null ? "" : item.getModifiedDate();
                                        meetUps.add(meetUp);

                                        // untargeted or inactive meet-ups lose their notified members
                                        if(item.getTargetTypeID() == 0 || !item.isStatus())
                                        {
                                            // This delete runs inside the outer try, so if it
                                            // throws, the rest of the list and every insert below
                                            // are skipped.
                                            db().execute("DELETE FROM MemberNotified WHERE MeetUpID=" + Util.sqlEscapeString(meetUp.MeetUpID));
                                        }
                                    }

                                    // Meet-ups are written in slices sized 400. Each callback
                                    // value goes through Util.generateInsertOrReplaceQuery, and a
                                    // failing statement is printed without stopping the rest.
                                    Util.sliceArrayListAndDoTheJob(meetUps, 400, item -> {
                                        try {
                                            db().execute(Util.generateInsertOrReplaceQuery(item));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        event.run(true);
                    } else {
                        msg().msgParams(res().getString(R.string.error_api)).runOnUI()
                                .setGravity(Gravity.CENTER).show();

                        event.run(false);
                    }
                })).execute();
    }

    /**
     * Lets the host push an edited profile into the header. Unlike loadData, it sets the picture
     * even when ProfileImageFile is empty.
     */
    public void updateProfileInfo(CustomerProfile profile){
        tv_active_user_name.setText(profile.Name);
        tv_active_user_email.setText(profile.Email);
        iv_user_profile_pict.setImage(Constants.XOOM_IMG_FOLDER+"/"+profile.ProfileImageFile);
    }

    /**
     * Calls run(true) on the host, cast to Main2Activity, only while the fragment is attached;
     * when detached it does nothing.
     */
    private void dispatchCustomerUpdate()
    {
        if(this.activity() != null)
        {
            ((Main2Activity)activity()).run(true);
        }
    }

    @Override

    public void onResume() {
        super.onResume();
        // Reloads the profile each time the fragment returns to the foreground, so edits made in
        // other screens show up in the header.
        loadData();
    }
}
