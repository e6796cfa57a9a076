/*
 * Lists the Garda Mall products of one category, whose code arrives in the "Product" extra. MAIN
 * fetches the products with an authenticated GET into the products field, then loadData binds them
 * to the list view and loads the newest CustomerProfile. Tapping a row posts that product's code
 * and the profile's CustomerID to get a web URL, stores it in linkURL, opens
 * GardaMallProductActivity with it and logs an AppsFlyer visit event. The order matters: products
 * must be filled before loadData, and customerProfile must be loaded before any row is tapped.
 * Back and up both go through onBackPressed, which returns deep-linked users to Main2Activity.
 */
package com.belvara.otocare.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.GardaMallCode;
import com.belvara.otocare.models.api.GardaMallUrlRequest;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.otocare.models.db.GardaMallProduct;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GardaMallSubCategoryActivity extends BaseYActivity
{
    /**
     * Read from the "Product" extra and sent as the categoryCode query parameter.
     */
    public String				subCategory;

    @UI
    private iListView			listGardaMallHome;
    @UI
    private ProgressBar progressBar;

    private ArrayList<GardaMallProduct>	products ;
    /**
     * A single field reused by every row bind; each bind reassigns it before use.
     */
    private ViewHolder.HolderGardaMallCategoryList holder;

    public CustomerProfile 			customerProfile;

    @UI
    private LinearLayout 	llParent2 ;
    /**
     * Measured once after the first layout pass; it stays 0 until then, and rows bound while it is
     * 0 keep their default icon height.
     */
    int 			height ;

    public boolean				isDeepLink;
    /**
     * Written by getGardaMallProductURL and read in the row-click callback to build the next
     * intent.
     */
    public String linkURL;


    @Override
    protected void MAIN(boolean isPermissionGranted,int requestCode) {
        super.MAIN(false,R.layout.activity_garda_mall_sub_category);

        if (actionBar()!=null)
        {
            actionBar().setDisplayHomeAsUpEnabled(true);
            actionBar().setDisplayShowTitleEnabled(true);
            actionBar().setBackgroundDrawable(new ColorDrawable(res().getColor(R.color.colorPrimary)));
            SpannableString s = new SpannableString(res().getString(R.string.garda_mall));
            s.setSpan(new TypefaceSpan(context(), "VAGRoundedStd-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar().setTitle(s);
        }

        Intent intent = getIntent();
        subCategory = intent.getStringExtra("Product");
        // Defaults to false when the extra is missing, so back then only finishes the activity.
        isDeepLink = intent.getBooleanExtra("isDeepLink", false);

        //GET LAYOUT HEIGHT

        ViewTreeObserver vto = llParent2.getViewTreeObserver();
        if (vto.isAlive())
        {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself so the height is read only once; it asks the
                    // view for its observer again because a stored observer can stop being alive.
                    llParent2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    height = llParent2.getHeight();
                }
            });
        }

        // When offline no request is made and the list stays empty, with only a message shown.
        if(util().isConnecToInternet())
        {
            progressBar.setVisibility(View.VISIBLE);
            // The result callback arrives on a background thread, so both branches post their view
            // changes with OnUI.
            getGardaMallProduct(subCategory, (result -> {
                if(result)
                {
                    OnUI(()-> {
                        // loadData must run after products has been filled, because it binds that
                        // list to the adapter.
                        loadData();
                        progressBar.setVisibility(View.GONE);
                    });
                }
                else
                {
                    OnUI(()-> {
                        progressBar.setVisibility(View.GONE);
                        msg().msgParams(res().getString(R.string.error_api)).show();
                    });
                }
            }));
        }
        else {
            OnUI(()-> msg().msgParams(res().getString(R.string.no_internet_connection)).show());
        }
    }

    private void getGardaMallProduct(String categoryCode, OnTaskCompleted completed)
    {
        HashMap<String, String> mapheader = Util.getAuthenticationHeader(GardaMallSubCategoryActivity.this);

        // The same fixed lastModifiedDate string is sent on every call; no later value is kept
        // between requests.
        String lastModifiedDate = "1990-01-01 00:00:00.000";

        String[][] param = {
                { "lastModifiedDate", lastModifiedDate },
                { "ApplicationID", to()._string(2) },
                { "categoryCode", categoryCode } };

        String apiUrl = Constants.API_GET_GARDA_MALL_PRODUCT_URL;
        service().setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous).setURL(apiUrl).setHeader(mapheader)
                .setParameter(param)
                .setListener((response,_dlg)-> OnBackground( ()->{
                    boolean ok = false;
                    if (!util().isNullOrEmpty(response) && !response.equalsIgnoreCase("[]")) {
                        try {
                            ArrayList<GardaMallProduct> result = (ArrayList<GardaMallProduct>) json().deserialize(response,
                                    new JsonModel<List<GardaMallProduct>>() {},"yyyy-MM-dd HH:mm:ss.SSS");
                            // A fresh list replaces the old one, so a repeated fetch does not
                            // append duplicate products.
                            products = new ArrayList<>();
                            // Copy to field
                            products.addAll(result);
                            ok = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Receives false for an empty body, "[]" or any deserialization error.
                    completed.run(ok); })).execute();
    }

    @Override
    public void onBackPressed()
    {
        // Both paths end in finish(); a deep link first starts Main2Activity on a cleared task
        // with FRAGMENT_ID 1.
        if (isDeepLink) {
            // Goto MAIN Activity
            Intent intent = new Intent(this, Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("FRAGMENT_ID", 1);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }

    public void loadData()
    {
        try
        {
            // Takes the profile with the latest DateTimeUpdated; the click handler later needs its
            // CustomerID and Email.
            customerProfile = db().getData(
                    CustomerProfile.class,
                    "SELECT * FROM CustomerProfile ORDER BY DATETIME(DateTimeUpdated) DESC");

            // The adapter is created only on the first call; later calls pass the refreshed
            // products to update instead.
            if (!listGardaMallHome.isAdapterExist)
            {
                listGardaMallHome.setAdapter(products, R.layout.list_item_garda_mall_subcategory,
                        (v, vholder, position) -> {
                            // A row without a tag is newly inflated, so its views are looked up
                            // and fonts set once; recycled rows reuse the tagged holder.
                            if (v.getTag()==null) {
                                holder = new ViewHolder.HolderGardaMallCategoryList();

                                holder.bg_gardamall_icon = ui().find(R.id.bg_gardamall_icon, v, ImageView.class);
                                holder.tvTitle = ui().find(R.id.tvTitle, v, iTextView.class);
                                holder.tvSubTitle = ui().find(R.id.tvSubTitle, v, iTextView.class);

                                holder.tvTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                                holder.tvSubTitle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

                                v.setTag(holder);
                            } else {
                                holder = (ViewHolder.HolderGardaMallCategoryList)v.getTag();
                            }

                            if (height>0) {
                                // The icon takes a fifth of the measured layout height; for
                                // example 1000 px gives 200 px.
                                holder.bg_gardamall_icon.getLayoutParams().height = height/5;
                            }

                            GardaMallProduct wi = (GardaMallProduct)vholder;

                            holder.urlPhoto = wi.IconURL;


                            if (!util().isNullOrEmpty(wi.IconURL)){
                                // A failed load shows the loading drawable, and an empty IconURL
                                // gives a plain white placeholder.
                                Picasso.with(context()).load(wi.IconURL).error(R.drawable.loading).into(holder.bg_gardamall_icon);
                            } else {
                                //Set Default Holder
                                holder.bg_gardamall_icon.setImageDrawable(new ColorDrawable(Color.WHITE));
                            }

                            // The language check is case-insensitive; "eng" selects the En fields
                            // and anything else selects the Id fields.
                            holder.tvTitle.setText(Util.getLocalLanguange(this).equalsIgnoreCase("eng")?wi.TitleEn :wi.TitleId);

                            holder.tvSubTitle.setText(Util.getLocalLanguange(this).equalsIgnoreCase("eng")? wi.DescriptionEn: wi.DescriptionId);
                        })
                        .setOnItemClickListener((v, vholder, position)->{
                            msg().ringParams(res().getString(R.string.loading_message)).runOnUI() .setListener(_dlg-> {
                                if(util().isConnecToInternet()) {

                                    // position indexes the same products list that backs the
                                    // adapter, so it selects the tapped product.
                                    getGardaMallProductURL(products.get(position).GardaMallCode, (success -> {
                                        // The dialog is dismissed on both outcomes before the
                                        // result is handled.
                                        OnUI(()->_dlg.dismiss());
                                        if (success) {
                                            Intent intent = new Intent(this, GardaMallProductActivity.class);
                                            // linkURL now holds the URL just fetched for this
                                            // product by getGardaMallProductURL.
                                            intent.putExtra("product_link_extra", linkURL);
                                            intent.putExtra("category_code_extra", products.get(position).CategoryCode);
                                            startActivity(intent);

                                            // Logged only when the profile has an Email; a code of
                                            // "ABC" gives the event name "visit_abc".
                                            if(customerProfile.Email != null) {
                                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                                eventValue.put("af_customer_user_id", customerProfile.Email);
                                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "visit_"+products.get(position).GardaMallCode.toLowerCase(), eventValue);
                                            }
                                        }
                                        else {
                                            Util.showErrorAPIDialog(this);
                                        }
                                    }));
                                }
                                else {
                                    OnUI(()->{
                                        _dlg.dismiss();
                                        msg().msgParams(res().getString(R.string.no_internet_connection)).show();
                                    });
                                }
                            }).show();
                        });
            }
            else{
                // Rebinds the list with the current products rather than setting a new adapter.
                listGardaMallHome.update(products);
            }

        } catch (Exception e) {
            // Any error in the query or the binding is only logged, leaving the list as it was.
            LOG(e);
        }
    }

    /* Method to get product URL */
    private void getGardaMallProductURL(String gardamallCode, OnTaskCompleted completed)
    {
        HashMap<String, String> mapheader = Util.getAuthenticationHeader(GardaMallSubCategoryActivity.this);

        GardaMallUrlRequest gardaMallUrlRequest = new GardaMallUrlRequest();
        // Depends on customerProfile, which loadData loads before it attaches this click path.
        gardaMallUrlRequest.CustomerID = customerProfile.CustomerID;
        gardaMallUrlRequest.gardamallCode = gardamallCode;

        String apiUrl = Constants.API_GET_GARDA_MALL_PRODUCT_WEB_URL;
        service().setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous).setURL(apiUrl).setHeader(mapheader)
                .setComplexParameter(gardaMallUrlRequest)
                .setListener((response,_dlg)-> OnBackground( ()->{
                    boolean ok = false;
                    if (!util().isNullOrEmpty(response) && !response.equalsIgnoreCase("[]")) {
                        try {
                            Gson gson = new Gson();
                            GardaMallCode gardaMallCode = gson.fromJson(response, GardaMallCode.class);

                            // Overwritten only on a successful parse; on failure the previous URL
                            // stays and ok remains false.
                            linkURL = gardaMallCode.url;
                            ok = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on the background thread; the caller dismisses its dialog through OnUI.
                    completed.run(ok); })).execute();
    }
}
