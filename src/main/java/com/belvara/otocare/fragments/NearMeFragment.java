/*
 * Shows a grid of active near-me categories read from the local Category table and keeps that
 * table in step with a remote categories endpoint. On start, if no active category is stored, it
 * shows a loading dialog and syncs first. Otherwise it renders the stored rows at once and syncs
 * in the background. A sync sends the newest stored DateTimeUpdated as a seconds timestamp, writes
 * each returned category with insert-or-replace, then reloads the grid on the UI thread and
 * reports completion to its caller. Tapping a category resolves the current location and hands the
 * location and category to NearMeResultActivity through its static fields.
 */
package com.belvara.otocare.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.NearMeResultActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.nearme.NearMeCategoryResponse;
import com.belvara.otocare.models.db.Category;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iGridView;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NearMeFragment extends YFragment
{
    @UI private iGridView gridView;
    @UI private iLinearLayout llData, llNoData;
    @UI private iRefreshFrame refreshFrame, refreshFrameNoData;
    @UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvNoData;

    @Override
    public void MAIN(boolean useActivity, int layout) {
        // Passes false and this fragment's own layout, whatever arguments were received.
        super.MAIN(false, R.layout.fragment_near_me);

        Util.sendFirebaseParam("NearMe", SplashActivity.emailAddress);

        SpannableString spannableString = new SpannableString(getString(R.string.near_me));
        spannableString.setSpan(new TypefaceSpan(getActivity(), "VAGRoundedStd-Bold.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(spannableString);

        // The sync runs off the UI thread and the spinner is stopped on the UI thread. The sync
        // below only ever reports true, so the spinner stops after every attempt, including one
        // where the response was empty or failed to parse.
        refreshFrame.setOnRefresh(() -> OnBackground(() -> getNearMeCategory((onTaskCompleted) -> OnUI(() -> {
            if (onTaskCompleted)
                refreshFrame.complete();
        }))));

        // Same wiring for the second refresh frame, which stops its own spinner.
        refreshFrameNoData.setOnRefresh(() -> OnBackground(() -> getNearMeCategory((onTaskCompleted) -> OnUI(() -> {
            if (onTaskCompleted)
                refreshFrameNoData.complete();
        }))));

        // With no active rows there is nothing to show, so the user waits behind a dialog.
        // Otherwise cached rows appear immediately and the background sync refreshes them later
        // through loadData, so its callback can stay empty.
        if (isCategoryEmpty()) {
            loadCategory();
        } else {
            loadData();
            OnBackground(() -> getNearMeCategory((onTaskCompleted) -> {}));
        }
    }

    private void loadCategory() {
        // The sync starts from the dialog's listener, and the dialog is dismissed on the UI thread
        // once the sync reports completion.
        msg().ringParams(res().getString(R.string.loading_message))
                .setListener(dialog -> OnBackground(() -> getNearMeCategory((onTaskCompleted) -> {
                    if (onTaskCompleted) OnUI(() -> dialog.dismiss());
                })))
                .show();
    }

    private void loadData() {
        try{
            // Only IsActive = 1 rows are shown; inactive rows written by a sync stay in the table
            // but are hidden.
            List<Category> categories = db().getDataList(Category.class, "SELECT * FROM Category WHERE IsActive = 1");

            // Exactly one of the two layouts is visible, and it is the empty-state layout when the
            // query returns no rows.
            if(categories.size() == 0) {
                llNoData.setVisibility(View.VISIBLE);
                llData.setVisibility(View.GONE);
            } else {
                llNoData.setVisibility(View.GONE);
                llData.setVisibility(View.VISIBLE);
            }

            // The adapter is built once with the row builder and the click handler; later reloads
            // only pass the new list.
            if (!gridView.isAdapterExist)
            {
                gridView.setAdapter(categories, R.layout.gridview_item_nearme,
                        (convertView, item, position) -> buildView(convertView, (Category) item))
                        .setOnItemClickListener((convertView, item, position) -> onClick((Category) item));
            }
            else
            {
                gridView.update(categories);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holder pattern: for a fresh row view the two child controls are looked up once and stored in
     * the view's tag, and a recycled view returns that cached holder. This relies on nothing else
     * setting a tag on the row view.
     */
    ViewHolder.NearMeCategory getNearMeViewHolder(View convertView){
        ViewHolder.NearMeCategory nearMeCategory;

        if(null == convertView.getTag()){
            nearMeCategory = new ViewHolder.NearMeCategory();
            nearMeCategory.ivNearMe = ui().find(R.id.ivNearMe, convertView, iImageView.class);
            nearMeCategory.tvNearMe = ui().find(R.id.tvNearMe, convertView, iTextView.class);
            convertView.setTag(nearMeCategory);
        } else {
            nearMeCategory = (ViewHolder.NearMeCategory) convertView.getTag();
        }

        return nearMeCategory;
    }

    private void buildView(View convertView, Category category){
        ViewHolder.NearMeCategory holder = getNearMeViewHolder(convertView);

        // Loads the category image URL, showing the branch icon until the image arrives.
        Picasso.with(getActivity()).load(category.Image)
                .placeholder(R.drawable.ic_nearme_branch)
                .into(holder.ivNearMe.getObject());

        holder.tvNearMe.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));

        // Setup the text based on the selected language
        String language = Util.getLocalLanguange((BaseYActivity) activity());
        // Only the exact code "eng" picks TitleEn; any other language code uses Title, which the
        // sync fills from the Indonesian name.
        holder.tvNearMe.setText(language.equals("eng") ? category.TitleEn : category.Title);

        // Tapping the image opens the category too, in addition to the grid's item click.
        holder.ivNearMe.setOnClickListener(() -> onClick(category));
    }

    private void onClick(Category category){
        nextActivity(category);
    }

    public static NearMeFragment newInstance() {
        NearMeFragment fragment = new NearMeFragment();
        Bundle args = new Bundle();
        args.putString("fragment_title", "Near Me");
        fragment.setArguments(args);
        return fragment;
    }

    private void nextActivity(Category category) {
        try {
            // API 23 and above
            if(Build.VERSION.SDK_INT >= 23)
            {
                // On API 23 and above, the location is read only after the permission callback
                // reports true. Otherwise an error message is shown on the UI thread.
                util().getCurrentLocation_checkPermission(mapReady ->
                {
                    if(mapReady) {
                        LatLng latLng = util().getCurrentLocation();

                        // A 0,0 position is taken as no fix. The user gets a toast, but the result
                        // screen still opens with that position.
                        if(latLng.latitude == 0 && latLng.longitude == 0) {
                            msg().toast(res().getString(R.string.gps_disable));
                        }

                        // The result activity gets its inputs from these static fields, so they
                        // must be set before it is started.
                        NearMeResultActivity.latLng = latLng;
                        NearMeResultActivity.category = category;
                        util().startActivity(NearMeResultActivity.class);
                    } else {
                        msg().msgParams(res().getString(R.string.error_permission))
                                .runOnUI()
                                .show();
                    }
                });
            } else { // below API 23
                // Below API 23 no runtime permission is requested, so the location is read
                // directly.
                LatLng latLng = util().getCurrentLocation();

                if(latLng.latitude == 0 && latLng.longitude == 0){
                    msg().toast(res().getString(R.string.gps_disable));
                }

                NearMeResultActivity.latLng = latLng;
                NearMeResultActivity.category = category;
                util().startActivity(NearMeResultActivity.class);
            }
        } catch(Exception ex) { LOG(ex); }
    }

    private void getNearMeCategory(OnTaskCompleted onTaskCompleted)
    {
        HashMap<String, String> headers = Util.getAuthenticationHeader((BaseYActivity) getActivity());

        // Stays 0 when the table is empty or the lookup or date parsing throws.
        long lastSync = 0;

        try {
            Category lastItem = db().getData(Category.class,
                    "SELECT * FROM Category ORDER BY DateTimeUpdated DESC LIMIT 1");

            if(lastItem != null) {
                // Parsed with a millisecond pattern and truncated to whole seconds, e.g. a Date of
                // 1500000000123 ms gives 1500000000.
                Date lastDateUpdate = to()._date(lastItem.DateTimeUpdated, "yyyy-MM-dd HH:mm:ss.SSS");
                lastSync = lastDateUpdate.getTime() / 1000;
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        String[][] params = {{"lastsynctimestamp", "" + lastSync}};
        String urlnearme = Constants.API_NEARME_CATEGORIES_URL;

        // Asynchronous GET carrying lastsynctimestamp and the authentication headers; the listener
        // moves the response handling onto a background thread.
        service().setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setURL(urlnearme)
                .setParameter(params)
                .setHeader(headers)
                .setListener((response, error) -> OnBackground(() -> {
                    // A null or empty response, or a parse failure, skips the database writes, but
                    // the grid is still reloaded and completion is still reported.
                    if(!util().isNullOrEmpty(response)) {

                        try {
                            ArrayList<NearMeCategoryResponse> responseList =
                                    (ArrayList<NearMeCategoryResponse>) json().deserialize(response,
                                            new JsonModel<List<NearMeCategoryResponse>>(){},
                                            "yyyy-MM-dd HH:mm:ss.SSS");

                            // Maps each API item onto a Category row; isActive becomes 1 or 0 to
                            // match the IsActive = 1 queries used for display and the emptiness
                            // check.
                            for(NearMeCategoryResponse item : responseList) {
                                Category category = new Category();
                                category.ID = item.getCategoryID();
                                category.Title = item.getCategoryInIndonesia();
                                category.TitleEn = item.getCategoryInEnglish();
                                category.Image = item.getImageURL();
                                category.IsActive = item.isActive() ? 1 : 0;
                                category.EntryUser = item.getEntryUser();
                                category.DateTimeCreated = item.getEntryDate();
                                category.DateTimeUpdated = item.getLastUpdatedTime();
                                category.GooglePlacesType = item.getGooglePlacesType();

                                // Insert into Database
                                db().execute(category.getQueryInsertOrReplace((BaseYActivity) getActivity()));
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // The reload touches views, so it is posted to the UI thread.
                    OnUI(() -> loadData());

                    // Reported as true on every path through this listener; the refresh frames and
                    // the loading dialog wait on this call.
                    onTaskCompleted.run(true);
                }))
                .execute();
    }

    /**
     * Any database error counts as empty, so startup falls back to the blocking sync behind the
     * dialog.
     */
    private boolean isCategoryEmpty()
    {
        boolean isEmpty = true;

        try { isEmpty = db().count("SELECT COUNT(*) FROM Category WHERE IsActive = 1") == 0; }
        catch (Exception e) { e.printStackTrace(); }

        return isEmpty;
    }
}
