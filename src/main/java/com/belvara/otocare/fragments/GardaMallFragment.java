/*
 * Shows a list of mall categories fetched from a server, and routes each tapped item to a chatbot
 * web view, a subcategory screen or a product web page. MAIN loads the stored account, measures
 * the parent layout once, then requests the "ALL" product list into products and binds it through
 * loadDataView. onClick picks a path from the item's LinkURL and CategorySubCode, calling the
 * settings service or getGardaMallProductURL, which leaves its result in the shared linkURL field.
 * Network listeners run their work through OnBackground, so every dialog or message change is
 * wrapped in OnUI. The account must be loaded before any click, because the URL request and the
 * analytics events both read its fields.
 */
package com.belvara.otocare.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.ChatbotWebviewActivity;
import com.belvara.otocare.activities.GardaMallProductActivity;
import com.belvara.otocare.activities.GardaMallSubCategoryActivity;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.GardaMallCode;
import com.belvara.otocare.models.api.GardaMallUrlRequest;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.GardaMallProduct;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GardaMallFragment extends YFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Replaced with a new list on each top-level fetch (isSub false) and used as the adapter's
     * data source.
     */
    private ArrayList<GardaMallProduct> products;
    /**
     * Filled instead of products when getGardaMallProduct is called with isSub true.
     */
    private ArrayList<GardaMallProduct> SubProducts;
    private Account account;
    /**
     * A single field shared by every row; each bind reassigns it from the row's tag before it is
     * used.
     */
    private ViewHolder.HolderGardaMallCategoryList holder;

    /**
     * Written by the getGardaMallProductURL listener before it reports success, and read by the
     * success callback in onClick.
     */
    private String linkURL;
    /**
     * Together with mLastClickTime, guards the product-URL branch of onClick against repeated
     * taps.
     */
    private boolean setEnableClick = true;
    private long mLastClickTime = 0;

    @UI private LinearLayout llParent2;
    @UI private ProgressBar progressBar;
    @UI private iListView listGardaMallHome;

    /**
     * Height of llParent2 in pixels; it stays 0 until the first global layout pass, and rows bound
     * before then keep their layout-defined icon height.
     */
    int height;

    /**
     * Stores a fixed fragment_title and param2 in the arguments bundle.
     */
    public static GardaMallFragment newInstance(String param1, String param2) {
        GardaMallFragment fragment = new GardaMallFragment();
        Bundle args = new Bundle();

        args.putString("fragment_title", "Garda Mall");
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void MAIN(boolean isHideActionBar, int annotation) {
        // Passes false and this fragment's layout on to the base class, whatever values the caller
        // supplied.
        super.MAIN(false, R.layout.fragment_garda_mall);
        Util.sendFirebaseParam("GardaMall",SplashActivity.emailAddress);
        // Loads the account first, since getGardaMallProductURL and sentAppsFlyer dereference its
        // fields when an item is clicked.
        getData();

        //CONDITION FOR DYNAMIC HEIGHT
        ViewTreeObserver vto = llParent2.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener inside its own callback captures the height once; left
                    // attached, it would run again on every later layout pass.
                    llParent2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    height = llParent2.getHeight();
                }
            });
        }

        if(util().isConnecToInternet())
        {
            progressBar.setVisibility(View.VISIBLE);
            // Category "ALL" with isSub false, so the parsed result lands in products, which
            // loadDataView binds.
            getGardaMallProduct("ALL",false, success -> {
                // The callback arrives on a background thread, so each branch switches to the UI
                // thread before touching views; the second condition is simply the false case.
                if(success){
                    OnUI(()->{
                        progressBar.setVisibility(View.GONE);
                        loadDataView();
                    });
                }else if(!success){
                    OnUI(()->{
                        progressBar.setVisibility(View.GONE);
                        msg().msgParams(res().getString(R.string.error_api)).show();
                    });
                }
            });
        }else{
            OnUI(()->msg().msgParams(res().getString(R.string.no_internet_connection)).show());
        }
    }

    private void getData(){
        try{
            // If the query throws, the exception is only printed and account keeps its previous
            // value, which is null on the first call.
            account = db().getData(Account.class, "SELECT * FROM [Account]",0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getGardaMallProduct(String category,boolean isSub, OnTaskCompleted completed)
    {
        HashMap<String, String> headers = Util.getAuthenticationHeader((BaseYActivity) getActivity());
        // The same early timestamp is sent as lastModifiedDate on every request.
        String text = "1990-01-01 00:00:00.000";
        String[][] params = {
                {"lastModifiedDate", text},
                {"ApplicationID", to()._string(2)},
                {"categoryCode", category},
        };

        service().setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setURL(Constants.API_GET_GARDA_MALL_PRODUCT_URL)
                .setHeader(headers)
                .setParameter(params)
                .setListener((result, status) -> {
                    // Parsing happens off the UI thread, inside the service listener.
                    OnBackground(()->{
                        boolean sukses=false;
                        // A null, empty or "[]" response skips parsing, and the callback still
                        // runs with false.
                        if(!util().isNullOrEmpty(result) && !result.equalsIgnoreCase("[]")){
                            try {
                                // The date pattern matches the format of the timestamp sent in the
                                // request.
                                ArrayList<GardaMallProduct> localProduct = (ArrayList<GardaMallProduct>) json().deserialize(
                                        result, new JsonModel<List<GardaMallProduct>>() {
                                        }, "yyyy-MM-dd HH:mm:ss.SSS");

                                // A fresh list is created on each success, so an earlier result is
                                // replaced rather than appended to.
                                if(!isSub){
                                    products = new ArrayList<>();
                                    products.addAll(localProduct);
                                }else{
                                    SubProducts = new ArrayList<>();
                                    SubProducts.addAll(localProduct);
                                }
                                sukses=true;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Runs once per response, on the background thread, whether or not parsing
                        // succeeded.
                        completed.run(sukses);
                    });
                })
                .execute();
    }

    private void loadDataView(){
        try {
            // The row binder and click listener are set up only on the first load; later calls
            // just push the current products into the existing adapter.
            if(!listGardaMallHome.isAdapterExist){
                listGardaMallHome
                        .setAdapter(products, R.layout.list_item_garda_mall_category,(view, item, position) -> {
                            // A view without a tag is being bound for the first time, so its child
                            // views are looked up and its fonts set once; recycled views reuse the
                            // holder stored in the tag.
                            if (view.getTag() == null) {
                                holder = new ViewHolder.HolderGardaMallCategoryList();
                                holder.bg_gardamall_icon = ui().find(R.id.bg_gardamall_icon, view,ImageView.class);
                                holder.tvTitle = ui().find(R.id.tvTitle, view, iTextView.class);
                                holder.tvSubTitle = ui().find(R.id.tvSubTitle, view, iTextView.class);
                                holder.tvTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
                                holder.tvSubTitle.setFont(new XCCFont("VAGRoundedStd-Light.otf"));
                                view.setTag(holder);
                            }else{
                                holder = (ViewHolder.HolderGardaMallCategoryList) view.getTag();
                            }
                            //SET HEIGHT IMAGE
                            if(height>0)
                            {
                                // Each icon gets a quarter of the measured parent height; for
                                // example, a parent 1600 px tall gives icons 400 px tall.
                                holder.bg_gardamall_icon.getLayoutParams().height = height/4;
                            }

                            GardaMallProduct product = (GardaMallProduct) item;
                            holder.urlPhoto = product.IconURL;
                            if (!util().isNullOrEmpty(product.IconURL)) {
                                // A failed load shows the loading drawable, and an item with no
                                // icon URL gets a plain white background instead.
                                Picasso.with( context()).load(product.IconURL).error(R.drawable.loading).into(holder.bg_gardamall_icon);
                            } else {
                                holder.bg_gardamall_icon.setImageDrawable(new ColorDrawable(Color.WHITE));
                            }
                            // The language code "eng" selects the English title and description;
                            // any other value selects the Id fields.
                            holder.tvTitle.setText(Util.getLocalLanguange().equalsIgnoreCase("eng") ? product.TitleEn : product.TitleId);
                            holder.tvSubTitle.setText(Util.getLocalLanguange().equalsIgnoreCase("eng") ? product.DescriptionEn : product.DescriptionId);
                        })
                        .setOnItemClickListener((view, item, position) -> onClick((GardaMallProduct) item));
            }else{
                listGardaMallHome.update(products);
            }
        }catch (Exception e){
            LOG(e);
        }
    }

    private void onClick(GardaMallProduct product){
        // The analytics event is logged before any navigation, on every tap.
        sentAppsFlyer(product);
        // The "chat" test runs before the CategorySubCode test, so a chat item always takes the
        // chatbot path even if it has a sub code.
        if(product.LinkURL.contains("chat")){
            // The loading dialog's listener does its work in the background: it checks the
            // connection, then asks the settings service for the OtocareProductInfoURL value.
            msg().ringParams(res().getString(R.string.loading_message)).setListener(dialog -> OnBackground(()->{
                if (com.belvara.otocare.codes.Util.checkInternetConnection(util())){
                    String[][] params = {
                            {"applicationID", "" + to()._string(2)},
                            {"key", "OtocareProductInfoURL"}
                    };
                    service().setURL(Constants.API_SETTING_BYAPPKEY)
                            .setHttp(XTypes.HTTP.GET)
                            .setHeader(Util.getAuthenticationHeader(service(), json()))
                            .setParameter(params)
                            .setType(XTypes.Service.Asynchronous)
                            .setListener((result, status) -> OnBackground(()->{
                                if(!util().isNullOrEmpty(result) && !result.equalsIgnoreCase("[]")){
                                    ArrayList<Setting> objects = json().deserialize(result, new JsonModel<ArrayList<Setting>>() {});
                                    // Only the first returned Setting is used; its Value becomes
                                    // the URL passed to the chatbot screen.
                                    if (objects != null && objects.size() > 0){
                                        String url =objects.get(0).Value;
                                        OnUI(()->{
                                            Intent i=new Intent(activity(), ChatbotWebviewActivity.class);
                                            i.putExtra("product_info_url_extra", url);
                                            startActivity(i);
                                            dialog.dismiss();
                                        });
                                        // Returning here skips the error message below, which
                                        // handles both an empty response and an empty list.
                                        return;
                                    }
                                }
                                OnUI(()->{
                                    dialog.dismiss();
                                    msg().msgParams(res().getString(R.string.error_api)).show();
                                });
                            })).execute();
                }else{
                    OnUI(()->{
                        msg().msgParams(res().getString(R.string.no_internet_connection)).show();
                        dialog.dismiss();
                    });
                }
            })).runOnUI().show();
        }
        else{
            // A non-empty sub code opens the subcategory screen straight away, with no network
            // call, passing the code as the "Product" extra.
            if(!util().isNullOrEmpty(product.CategorySubCode)){
                Intent intent = new Intent(getActivity(),GardaMallSubCategoryActivity.class);
                intent.putExtra("Product",product.CategorySubCode);
                startActivity(intent);
            }
            else if(setEnableClick){
                setEnableClick = false;
                // mLastClickTime is updated at the end of this branch whether or not a dialog was
                // shown, so any tap within 1000 ms of the previous one is dropped; for example,
                // taps at 5000 ms and 5600 ms give 600, which is not over 1000, so the second tap
                // shows nothing.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000){
                    msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(dialog -> {
                        if(util().isConnecToInternet()){
                            getGardaMallProductURL(product.GardaMallCode, success -> {
                                if(success){
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), GardaMallProductActivity.class);
                                    // linkURL is assigned in getGardaMallProductURL before
                                    // completed.run(true), so it holds the URL for this request.
                                    intent.putExtra("product_link_extra", linkURL);
                                    intent.putExtra("category_code_extra", product.CategoryCode);
                                    startActivity(intent);
                                }else{
                                    OnUI(()->{
                                        dialog.dismiss();
                                        msg().msgParams(res().getString(R.string.error_api)).show();
                                    });
                                }
                            });
                        }else{
                            OnUI(()->{
                                dialog.dismiss();
                                msg().msgParams(res().getString(R.string.no_internet_connection)).show();
                            });
                        }
                    }).show();
                }
                setEnableClick = true;
                mLastClickTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Sends a POST body carrying the account's CustomerID and the chosen code; on success the
     * returned url is stored in linkURL for the caller's callback.
     */
    private void getGardaMallProductURL(String garadmallCode,OnTaskCompleted completed){
        HashMap<String, String> headers = Util.getAuthenticationHeader((BaseYActivity) getActivity());
        GardaMallUrlRequest request = new GardaMallUrlRequest();
        request.CustomerID = account.CustomerID;
        request.gardamallCode = garadmallCode;

        service().setHttp(XTypes.HTTP.POST)
                .setType(XTypes.Service.Asynchronous)
                .setURL(Constants.API_GET_GARDA_MALL_PRODUCT_WEB_URL)
                .setHeader(headers)
                .setComplexParameter(request)
                .setListener((result, status) -> OnBackground(()->{
                    boolean sukses = false;
                    // As in the list fetch, a null, empty or "[]" response reports false without
                    // parsing.
                    if(!util().isNullOrEmpty(result) && !result.equalsIgnoreCase("[]")){
                        try{
                            // If parsing throws, linkURL keeps its earlier value and the callback
                            // receives false.
                            GardaMallCode code = new Gson().fromJson(result,GardaMallCode.class);
                            linkURL =code.url;
                            sukses=true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    completed.run(sukses);
                })).execute();
    }

    /**
     * The event name comes from the first substring of LinkURL that matches, checked in the order
     * mobilbekas, gardamall, chat; otherwise it is "visit_" plus the lowercased GardaMallCode, so
     * code "ABC" gives "visit_abc". No event is sent when the account has no email.
     */
    private void sentAppsFlyer(GardaMallProduct product){
        if(product.LinkURL.contains("mobilbekas")){
            if(account.Email != null){
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_customer_user_id", account.Email);
                // The Facebook SDK's application context is the context passed to the AppsFlyer
                // event call.
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "visit_used_car", eventValue);
            }
        }else if(product.LinkURL.contains("gardamall")){
            if(account.Email != null){
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_customer_user_id", account.Email);
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "visit_otomall", eventValue);
            }
        }else if(product.LinkURL.contains("chat")){
            if(account.Email != null){
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_customer_user_id", account.Email);
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "visit_garxia_garda_mall", eventValue);
            }
        }
        else{
            if(account.Email != null){
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_customer_user_id", account.Email);
                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "visit_"+product.GardaMallCode.toLowerCase(), eventValue);
            }
        }
    }
}
