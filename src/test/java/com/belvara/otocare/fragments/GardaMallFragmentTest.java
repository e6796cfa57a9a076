package com.belvara.otocare.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.ChatbotActivity;
import com.belvara.otocare.activities.GardaMallProductActivity;
import com.belvara.otocare.activities.GardaMallSubCategoryActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MainScreenTestBase;
import com.belvara.otocare.activities.SplashActivity;
import com.belvara.otocare.activities.SplashActivityTest;
import com.belvara.xdesign.DynamicTab;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Garda Mall tab, a category's products, a partner's web page and the stored product list. */
public class GardaMallFragmentTest extends MainScreenTestBase {

    @Test
    public void categoryProductOpensThePartnerPageUntilItsExitLink() throws Exception {
        storeAccount();
        Main2Activity main = startMain();

        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(1); // the mall tab
        await(() -> main.findViewById(R.id.listGardaMallHome) != null);
        ListView front = main.findViewById(R.id.listGardaMallHome);
        await(() -> front.getAdapter() != null && front.getAdapter().getCount() == 4);
        assertEquals(main.findViewById(R.id.llParent2).getHeight() / 4.0, front.getAdapter().getView(0, null, front).findViewById(R.id.bg_gardamall_icon).getLayoutParams().height, 20); // less the loading bar, shown at the one measure
        assertEquals("ALL", server.received("api/get_garda_mall_product").get(0).param("categoryCode"));
        front.performItemClick(null, 0, 0); // financial products
        Intent category = nextScreen(main);
        assertEquals(GardaMallSubCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("PKP", category.getStringExtra("Product"));

        GardaMallSubCategoryActivity products = Robolectric.buildActivity(GardaMallSubCategoryActivity.class, category).setup().get();
        ListView list = products.findViewById(R.id.listGardaMallHome);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0); // the car loan
        Intent product = nextScreen(products);
        JsonObject asked = server.received("api/get_garda_mall_product_web").get(0).json().getAsJsonObject();
        assertEquals("KMB", asked.get("gardamallCode").getAsString());
        assertEquals("C-1001", asked.get("CustomerID").getAsString());
        String page = product.getStringExtra("product_link_extra");
        assertEquals(server.url() + "mall/partner?code=KMB&customer=C-1001", page);

        GardaMallProductActivity partner = Robolectric.buildActivity(GardaMallProductActivity.class, product).setup().get();
        WebView web = partner.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "mall/portal.example/logout");
        assertTrue(partner.isFinishing());
    }

    @Test
    public void deepLinkedPartnerPageTurnedWhileItsFilePickerIsOpenStaysWhenThePickerIsCancelled() throws Exception {
        storeAccount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<GardaMallProductActivity> partner = Robolectric.buildActivity(GardaMallProductActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GardaMallProductActivity.class).putExtra("dl_attrs", new HashMap<>(Map.of("submenu", "KMB")))).setup();
        await(() -> partner.get().findViewById(R.id.webView) != null);
        WebView web = partner.get().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> { }, null)); // the page's upload field
        int picker = shadowOf(partner.get()).getNextStartedActivityForResult().requestCode;
        partner.recreate(); // the page comes back made anew, waiting for no file

        shadowOf(partner.get()).callOnActivityResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(partner.get().isFinishing());
    }

    @Test
    public void frontProductWithoutPartnerListsItsCategorysStoredProductsWhoseChatLinkOpensTheChat() throws Exception {
        storeAccount();
        // The start makes the product table (SplashActivity.preparation) before it opens the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.launcher()).setup().get();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, nextScreen(splash)).setup().get();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(1);
        await(() -> main.findViewById(R.id.listGardaMallHome) != null);
        ListView front = main.findViewById(R.id.listGardaMallHome);
        await(() -> front.getAdapter() != null && front.getAdapter().getCount() == 4);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the front page drops a tap within 1 s of the clock's start
        front.performItemClick(null, 3, 3); // all products: no partner
        Intent[] category = new Intent[1]; // a claim rating the start fetched may open first
        await(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(GardaMallProductActivity.class.getName())) category[0] = i;
            return category[0] != null;
        });
        assertEquals("", category[0].getStringExtra("product_link_extra"));
        GardaMallProductActivity products = Robolectric.buildActivity(GardaMallProductActivity.class, category[0]).setup().get();
        ListView list = products.findViewById(R.id.listGardaMallProduct);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(4, (int) products.db().count("SELECT COUNT(*) FROM GardaMallProduct WHERE CategoryCode = 'ALL'"));

        list.performItemClick(null, 2, 2); // ask Garxia: a chat link
        Intent chat = nextScreen(products);
        assertEquals(ChatbotActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(server.url() + "chatbot/start?menu=ACQUISITION&customer=C-1001&vehicle=", chat.getStringExtra("chatbot_url_extra"));
    }

    @Test
    public void frontProductForACustomerTheServerDoesNotKnowShowsTheError() throws Exception {
        storeAccount();
        Main2Activity main = startMain();
        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(1);
        await(() -> main.findViewById(R.id.listGardaMallHome) != null);
        ListView front = main.findViewById(R.id.listGardaMallHome);
        await(() -> front.getAdapter() != null && front.getAdapter().getCount() == 4);
        for (com.google.gson.JsonElement a : server.table("accounts")) a.getAsJsonObject().addProperty("CustomerID", "C-0"); // the server no longer knows Budi

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        front.performItemClick(null, 3, 3); // all products
        await(() -> dialogMessage().equals(main.getString(R.string.error_api)));
        assertEquals(1, server.received("api/get_garda_mall_product_web").size());
    }

    /** Products of another category, stored newer, don't hold back this category's first download. */
    @Test
    public void categorysProductsAreAllFetchedThoughAnotherCategorysAreNewer() throws Exception {
        storeAccount();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivityTest.launcher()).setup().get();
        nextScreen(splash); // the start has made the product table
        appDb().execute("INSERT INTO GardaMallProduct (ProductID, CategoryCode, Ordering, ModifiedDate, RowStatus) VALUES "
                + "(11, 'PKP', 1, '2024-01-06 10:00:00.000', 0), (12, 'PKP', 2, '2024-01-06 10:00:00.000', 0)");
        GardaMallProductActivity products = Robolectric.buildActivity(GardaMallProductActivity.class, new Intent(splash, GardaMallProductActivity.class)
                .putExtra("product_link_extra", "").putExtra("category_code_extra", "ALL")).setup().get();
        ListView list = products.findViewById(R.id.listGardaMallProduct);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("ALL", server.received("api/get_garda_mall_product").get(0).param("categoryCode"));
        assertEquals("1990-01-01 00:00:00.000", server.received("api/get_garda_mall_product").get(0).param("lastModifiedDate"));
    }

    @Test
    public void productForAnUnknownCustomerShowsTheErrorAndStays() throws Exception {
        storeGuest();
        Main2Activity main = startMain();
        GardaMallSubCategoryActivity products = Robolectric.buildActivity(GardaMallSubCategoryActivity.class,
                new Intent(main, GardaMallSubCategoryActivity.class).putExtra("Product", "PKP")).setup().get();
        ListView list = products.findViewById(R.id.listGardaMallHome);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(products.findViewById(R.id.llParent2).getHeight() / 5.0, list.getAdapter().getView(0, null, list).findViewById(R.id.bg_gardamall_icon).getLayoutParams().height, 20); // less the loading bar, shown at the one measure

        list.performItemClick(null, 0, 0); // the car loan, for a guest the server doesn't know

        await(() -> dialogMessage().equals(products.getString(R.string.error_api)));
        assertEquals("G-1", server.received("api/get_garda_mall_product_web").get(0).json().getAsJsonObject().get("CustomerID").getAsString());
        assertEquals(null, shadowOf(products).getNextStartedActivity());
    }
}
