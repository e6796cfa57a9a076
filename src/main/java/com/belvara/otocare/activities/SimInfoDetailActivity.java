/*
 * A form that adds or edits one SIM entry: a type spinner, an expiry date, and front and back
 * pictures. MAIN copies the static SIM_INFO_ID, and initView builds the spinner and a fresh entry.
 * For an existing ID, loadData then runs in the background behind a loading dialog, replaces
 * simInfo with the stored row and refills the fields on the UI thread. The picture actions only
 * change the picture names in simInfo and queue files for deletion. Save validates the form,
 * writes the row, deletes the queued files, sets up the reminder and returns the entry as the
 * result.
 */
package com.belvara.otocare.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.models.db.SimType;
import com.belvara.otocare.models.internal.CustomSpinnerItem;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iDatePickerDialog;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCColor;
import com.belvara.xoom.crosscontrol.XCCFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SimInfoDetailActivity extends BaseYActivity{
    @UI(R.id.etSimInfoExpiryDate)
    iDatePickerDialog etSimInfoExpiryDatePicker;

    @UI
    private Toolbar toolbar;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tv_toolbar_title;

    @UI
    private iImageView SimInfoDepan;
    @UI
    private iImageView SimInfoBelakang;

    @UI(font = "VAGRoundedStd-Light.otf")
    iSpinner<CustomSpinnerItem> spSimType;

    @UI(font = "VAGRoundedStd-Light.otf")
    private iEditText etSimInfoExpiryDate;

    @UI
    private View separatorSimType;
    @UI
    private View separatorSimInfoExpiryDate;

    /**
     * Empty or null means a new entry; it also picks which SIM types setSpinnerItem offers.
     */
    private String SimInfoID;
    private List<SimType> listSimType;
    private ArrayList<String> ExistSimType;
    private ArrayList<CustomSpinnerItem> spinnerItem;
    /**
     * Spinner position p (p ≥ 1) maps to models[p - 1], because position 0 holds the title.
     */
    CustomSpinnerItem[] models;
    private SimInformation simInfo;
    /**
     * Set by the caller before it starts this activity; read once in MAIN.
     */
    public static String SIM_INFO_ID;
    private Uri imgUri;
    /**
     * Remembered before the camera starts, so its callback knows which slot gets the new picture.
     */
    private iImageView selectedImageView;
    /**
     * Picture files removed only after a successful save.
     */
    private final List<File> deletedPictures = new ArrayList<>();

    /**
     * dateFormat is what the user sees, and dbDateFormat is how ExpiredDate is stored; save and
     * load convert between them.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
    private final SimpleDateFormat dbDateFormat = new SimpleDateFormat("ddMMyyyy",Locale.ENGLISH);

    @Override
    protected void MAIN(boolean foreground, int xmlIDMain) {
        super.MAIN(false,R.layout.activity_sim_info_detail);

        // Must be read before initView, because setSpinnerItem filters the types by this ID.
        SimInfoID = SIM_INFO_ID;

        initView();

        // The dialog's listener runs loadData on a background thread and dismisses the dialog when
        // it is done.
        if(!util().isNullOrEmpty(SimInfoID))
            msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> OnBackground(() -> {
                loadData(SimInfoID);
                dialog.dismiss();
            })).runOnUI().show();
    }

    private void loadData(String SimInfoID){
        try {
            simInfo = db().getData(SimInformation.class, "SELECT * FROM SimInformation where SimInfoID = '" + SimInfoID + "'");
            OnUI(() -> {
                tv_toolbar_title.setText(getString(R.string.sim_info_title_edit));
                // Turns the stored ddMMyyyy text into the dd-MM-yyyy display form.
                etSimInfoExpiryDate.setText(to()._string(to()._date(simInfo.ExpiredDate,dbDateFormat),dateFormat));
                // Spinner position 0 is the title, so item n sits at spinnerItem[n - 1]
                int position = 0;
                for (int it = 1; it < spSimType.getItems().size(); it++)
                    if (spinnerItem.get(it - 1).getId().equals(simInfo.SimTypeID))
                        position = it;

                // In edit mode the filter leaves one type, so it=1 checks spinnerItem[0] and a
                // match gives position 1. With no match, position stays 0 and isFormValid rejects
                // the form.
                spSimType.setSelection(position);
                // Redraws the pictures from the names just loaded.
                setupSimImgBtn();
            });
        } catch (Exception e) {
            e.printStackTrace();
            msg().msgParams(res().getString(R.string.error), res().getString(R.string.error_reading_db)).runOnUI().show();
        }
    }

    private void initView() {
        XCCFont typefaceVAGLight = new XCCFont("VAGRoundedStd-Light.otf");

        setSupportActionBar(toolbar);

        // simInfo is still null when MAIN calls this, so the add title is shown; loadData switches
        // it to edit later.
        String title = simInfo == null ? getString(R.string.sim_info_title_add):getString(R.string.sim_info_title_edit);
        tv_toolbar_title.setText(title);

        if (actionBar() != null) {
            actionBar().setDisplayShowTitleEnabled(false);
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowHomeEnabled(true);
        }

        spinnerItem = new ArrayList<>();

        setSpinnerItem();

        models = spinnerItem.toArray(new CustomSpinnerItem[spinnerItem.size()]);
        // The sim_info_type string is passed as the title text, which is why spinner position 0 is
        // not a type.
        String[] options = Util.extractModelTitle(models, "name", CustomSpinnerItem.class, res().getString(R.string.sim_info_type));

        spSimType.setColor(XCCColor.hexColor("#2d3539"));
        spSimType.setTextSize(14);
        spSimType.setItems(models,options);

        if(simInfo != null){
            spSimType.setSelection(to()._int(simInfo.SimTypeID));

            if(simInfo.ExpiredDate != null)
                etSimInfoExpiryDate.setText(to()._string(to()._date(simInfo.ExpiredDate,dbDateFormat),dateFormat));
        }else{
            // A new entry gets a random UUID and a creation time now; when editing, loadData later
            // replaces this whole object.
            simInfo = new SimInformation();
            simInfo.SimInfoID = UUID.randomUUID().toString();
            simInfo.DateTimeCreated = new Date();
        }

        etSimInfoExpiryDate.setFont(typefaceVAGLight);
        // Today is the earliest expiry date the picker allows.
        etSimInfoExpiryDatePicker.setMinDate(new Date());
        etSimInfoExpiryDatePicker.setListener(this::onSimExpiryDateChanged);

        // The lambda reads simInfo when clicked, so it passes the picture name current at that
        // moment.
        SimInfoDepan.setOnClickListener(() -> {
            dispatchImageChooser(SimInfoDepan, simInfo.PictureFront);
        });

        SimInfoBelakang.setOnClickListener(() -> {
            dispatchImageChooser(SimInfoBelakang, simInfo.PictureBack);
        });

        // Draws the first picture state: with no names, the front shows add_photo and the back
        // view is hidden.
        setupSimImgBtn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closes the keyboard, then saves only a valid form; the item counts as handled either
        // way.
        if (id == R.id.action_done) {
            util().hideKeyboard();
            if (isFormValid()) {
                save();
            }

            return true;
        }
        else if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isFormValid(){
        // Separators are reset on each check before the checks run.
        separatorSimInfoExpiryDate.setBackgroundResource(R.color.nav_menu_separator_color);
        separatorSimType.setBackgroundResource(R.color.nav_menu_separator_color);

        // Position 0 is the title, so no type has been chosen; only the date field gets the error
        // styling.
        if (spSimType.getSelectedItemPosition() == 0 || etSimInfoExpiryDate.isEmpty()) {
            msg().msgParams(getString(R.string.please_fill_required_field)).runOnUI().show();
            etSimInfoExpiryDate.setError(XTypes.ErrorStyleType.ColorChange);
            return false;
        }

        return true;
    }

    private void save() {
        // Guard for a null simInfo, which initView normally fills.
        if(this.simInfo == null){
            this.simInfo = new SimInformation();
            this.simInfo.SimInfoID = UUID.randomUUID().toString();
            this.simInfo.DateTimeCreated = new Date();
        }

        this.simInfo.DateTimeUpdated = new Date();
        // Same position-to-model offset as loadData: spinner position 2 reads models[1].
        this.simInfo.SimTypeID = models[spSimType.getSelectedItemPosition()-1].getId();


        if(util().isNullOrEmpty(etSimInfoExpiryDate.getText()))
            this.simInfo.ExpiredDate = null;
        else
            this.simInfo.ExpiredDate = to()._string(to()._date(etSimInfoExpiryDate.getText(),dateFormat),dbDateFormat);

        this.simInfo.IsActive = 1;
        // Cleared so the row counts as not yet synced, as the soft delete in the list screen does.
        this.simInfo.IsSync = 0;

        CustomerProfile customerProfile = null;

        try {
            // Takes the first CustomerProfile row; if the query fails or finds nothing, CustomerID
            // becomes "".
            customerProfile = db().getData(CustomerProfile.class,"SELECT * FROM CustomerProfile LIMIT 1");
        }catch (Exception e){}

        if(customerProfile != null)
            this.simInfo.CustomerID = customerProfile.CustomerID;
        else
            this.simInfo.CustomerID = "";

        try {
            // Insert-or-replace, so saving an edit overwrites the row with the same SimInfoID.
            db().execute(this.simInfo.getQueryInsertOrReplace(this));

            // Files are removed only after the write succeeds; if execute throws, they stay and
            // the screen stays open.
            for (File pic : deletedPictures)
                pic.delete();

            // A reminder is inserted and saved only when an expiry date is set.
            if(!util().isNullOrEmpty(this.simInfo.ExpiredDate)) {
                Util.insertSimReminder(this,this.simInfo.SimInfoID);
                Util.saveSimReminder(this,this.simInfo.SimInfoID,db());
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("sim_info",this.simInfo);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSimExpiryDateChanged(int year,int month, int day){
        // The picker gives a 1-based month while GregorianCalendar counts from 0, so month 3
        // becomes 2, which is March.
        GregorianCalendar calendar = new GregorianCalendar(year,month-1,day);
        etSimInfoExpiryDate.setText(to()._string(calendar.getTime(),dateFormat));
    }

    private void setSpinnerItem(){
        try {
            // New entries may only pick unused SIM types; edits keep their own type
            String sqlFilteredSimType = "select * from SimType where SimTypeID not in " +
                    "(select SimTypeID from SimInformation where IsActive = 1)";

            // When editing, the spinner holds only this entry's own type. Query errors are
            // swallowed, leaving the spinner with only its title.
            if(!util().isNullOrEmpty(SimInfoID)){
                sqlFilteredSimType = "select * from SimType where SimTypeID in " +
                        "(select SimTypeID from SimInformation where IsActive = 1 and SimInfoID = '"+SimInfoID+"')";
            }

            listSimType = db().getDataList(SimType.class, sqlFilteredSimType);
            for (SimType simType : listSimType) {
                spinnerItem.add(new CustomSpinnerItem(simType.SimTypeID, simType.Description));
            }
        }catch (Exception e){}
    }

    private void dispatchImageChooser(iImageView imageView, String pictureName){
        List<String> choices =  new ArrayList<>();
        // Delete is offered as index 2 only when the slot already has a picture; otherwise index 2
        // is cancel, which the result check ignores.
        boolean result = !util().isNullOrEmpty(pictureName);

        choices.add(getString(R.string.camera));
        choices.add(getString(R.string.gallery));
        if(result)choices.add(getString(R.string.delete));
        choices.add(getString(R.string.cancel));

        popup().listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setFont("VAGRoundedStd-Light.otf")
                .setItems(choices)
                .onClicked(which -> {
                    switch (which){
                        case 0:
                            dispatchTakePictureIntent(imageView);
                            break;
                        case 1:
                            dispatchTakeGalleryIntent(imageView);
                            break;
                        case 2:
                            if(result)
                                dispatchDeleteImage(imageView,pictureName);
                            break;
                        default:
                            break;
                    }
                }).setCancelable(true)
                .show();
    }

    private void dispatchTakePictureIntent(iImageView imageView){
        // Stored in a field because the capture callback runs later.
        selectedImageView = imageView;
        // On API 23 and up, the camera permission is checked first; the branch below does the same
        // work without the check.
        if(Build.VERSION.SDK_INT >= 23){
            util().captureImage_checkPermission(granted -> {
                if (granted)
                    util().captureImage(1002, imgUri -> {
                        this.imgUri = imgUri;
                        if(imgUri != null){
                            String ori = Util.oriFileName(imgUri.getPath());

                            File from = new File(ori);

                            String fileName = UUID.randomUUID().toString()+".jpg";
                            File to = new File(Constants.XOOM_IMG_FOLDER, fileName);

                            // The capture is moved to a new UUID name in XOOM_IMG_FOLDER; if the
                            // rename fails, the original name is kept.
                            if(!from.renameTo(to))
                                fileName = from.getName();

                            // Rename failed, so the original file is compressed in place.
                            if(fileName.equals(from.getName())) {
                                if (Util.doCompressImage(from.getAbsolutePath())) {
                                    // The picture name is stored only when compression succeeds.
                                    if (selectedImageView == SimInfoDepan)
                                        this.simInfo.PictureFront = fileName;
                                    else
                                        this.simInfo.PictureBack = fileName;
                                    setupSimImgBtn();
                                }
                            }else{
                                if(Util.doCompressImage(to.getAbsolutePath())) {
                                    if (selectedImageView == SimInfoDepan)
                                        this.simInfo.PictureFront = fileName;
                                    else
                                        this.simInfo.PictureBack = fileName;
                                    setupSimImgBtn();
                                }
                            }
                        }
                    });
                else
                    msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
            });
        }else{
            // Below API 23 there is no runtime prompt; the capture handling matches the branch
            // above.
            util().captureImage(1002, imgUri -> {
                this.imgUri = imgUri;
                if(imgUri != null){
                    String ori = Util.oriFileName(imgUri.getPath());

                    File from = new File(ori);

                    String fileName = UUID.randomUUID().toString()+".jpg";
                    File to = new File(Constants.XOOM_IMG_FOLDER, fileName);

                    if(!from.renameTo(to))
                        fileName = from.getName();

                    if(fileName.equals(from.getName())) {
                        if (Util.doCompressImage(from.getAbsolutePath())) {
                            if (selectedImageView == SimInfoDepan)
                                this.simInfo.PictureFront = fileName;
                            else
                                this.simInfo.PictureBack = fileName;
                            setupSimImgBtn();
                        }
                    }else{
                        if(Util.doCompressImage(to.getAbsolutePath())) {
                            if (selectedImageView == SimInfoDepan)
                                this.simInfo.PictureFront = fileName;
                            else
                                this.simInfo.PictureBack = fileName;
                            setupSimImgBtn();
                        }
                    }
                }
            });
        }
    }

    private void dispatchTakeGalleryIntent(iImageView imageView){
        // After the storage permission is granted, the picked image is compressed into a new
        // UUID-named JPEG.
        util().saveFile_checkPermission(granted -> {
            if(granted)
                access().pathPhoto(path -> {
                    if(!util().isNullOrEmpty(path)){
                        String photoName = UUID.randomUUID().toString()+".jpg";
                        File file = new File(Constants.XOOM_IMG_FOLDER, photoName);

                        try {
                            // The picture name is set only when compression into the new file
                            // succeeds; errors are only printed.
                            if(Util.doCompressImage(path, new FileOutputStream(file))){
                                if(imageView == SimInfoDepan)
                                    simInfo.PictureFront = photoName;
                                else
                                    simInfo.PictureBack = photoName;

                                setupSimImgBtn();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            else
                msg().msgParams(res().getString(R.string.error_permission)).runOnUI().show();
        });
    }

    private void dispatchDeleteImage(iImageView imageView,String fileName){
        File pic =  new File(Constants.XOOM_IMG_FOLDER,fileName);

        // The file is queued here and removed only after the entry is saved, so leaving without
        // saving keeps the stored picture.
        if(deletedPictures.add(pic)){
            // Clearing the name makes setupSimImgBtn show add_photo or move the other picture
            // forward.
            if(imageView == SimInfoDepan)
                this.simInfo.PictureFront = "";
            else
                this.simInfo.PictureBack = "";

            setupSimImgBtn();
        }
        else
            msg().msgParams(res().getString(R.string.error_delete_data)).runOnUI().show();
    }

    /**
     * Syncs both image views with the picture names in simInfo. For example, an empty front and a
     * back of "b.jpg" end as front "b.jpg", back "", with the back view showing add_photo.
     */
    private void setupSimImgBtn(){
        // The back picture moves to the front slot when the front one is empty
        if(util().isNullOrEmpty(simInfo.PictureFront)){
            if(!util().isNullOrEmpty(simInfo.PictureBack)){
                simInfo.PictureFront = simInfo.PictureBack;
                simInfo.PictureBack = "";
            }else{
                SimInfoDepan.getObject().setImageResource(R.drawable.add_photo);
                SimInfoBelakang.setVisibility(View.GONE);
            }
        }

        if(!util().isNullOrEmpty(simInfo.PictureFront)){
            // Picture names are file names inside XOOM_IMG_FOLDER.
            File storagePath = new File(Constants.XOOM_IMG_FOLDER);
            File file = new File(storagePath,simInfo.PictureFront);

            SimInfoDepan.getObject().setImageURI(Uri.fromFile(file));
            SimInfoBelakang.setVisibility(View.VISIBLE);
        }

        if(util().isNullOrEmpty(simInfo.PictureBack))
            SimInfoBelakang.getObject().setImageResource(R.drawable.add_photo);
        else {
            File storagePath = new File(Constants.XOOM_IMG_FOLDER);
            File file = new File(storagePath, simInfo.PictureBack);

            SimInfoBelakang.getObject().setImageURI(Uri.fromFile(file));
            SimInfoBelakang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses JPEG quality 90 by default.
     */
    private void copyPicture(Bitmap bitmap, File file) {
        copyPicture(bitmap, file, 90);
    }

    /**
     * Writes the bitmap to the file as JPEG; errors are logged and printed, not thrown.
     */
    private void copyPicture(Bitmap bitmap, File file, int compression_rate) {
        try {
            OutputStream outStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, compression_rate, outStream);

            outStream.flush();

            outStream.close();
        } catch (Exception e) {
            LOG("copyPicture",e);
            e.printStackTrace();
        }
    }
}
