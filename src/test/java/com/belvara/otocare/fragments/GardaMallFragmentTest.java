package com.belvara.otocare.fragments;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.GardaMallProductActivity;
import com.belvara.otocare.activities.GardaMallSubCategoryActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MainScreenTestBase;
import com.belvara.xdesign.DynamicTab;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47: the Garda Mall tab, a category's products and a partner's web page. */
public class GardaMallFragmentTest extends MainScreenTestBase {

    @Test
    public void categoryProductOpensThePartnerPageUntilItsExitLink() throws Exception {
        storeAccount();
        Main2Activity main = startMain();

        ((DynamicTab) main.findViewById(R.id.dynamicTab)).setCurrentItem(1); // the mall tab
        await(() -> main.findViewById(R.id.listGardaMallHome) != null);
        ListView front = main.findViewById(R.id.listGardaMallHome);
        await(() -> front.getAdapter() != null && front.getAdapter().getCount() == 2);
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
    public void productWithoutPartnerShowsTheErrorAndStays() throws Exception {
        storeAccount();
        Main2Activity main = startMain();
        GardaMallSubCategoryActivity products = Robolectric.buildActivity(GardaMallSubCategoryActivity.class,
                new Intent(main, GardaMallSubCategoryActivity.class).putExtra("Product", "PKP")).setup().get();
        ListView list = products.findViewById(R.id.listGardaMallHome);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1); // life insurance: coming soon

        await(() -> dialogMessage().equals(products.getString(R.string.error_api)));
        assertEquals("JIWA", server.received("api/get_garda_mall_product_web").get(0).json().getAsJsonObject().get("gardamallCode").getAsString());
        assertEquals(null, shadowOf(products).getNextStartedActivity());
    }
}
