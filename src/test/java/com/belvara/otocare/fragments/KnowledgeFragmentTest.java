package com.belvara.otocare.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.KnowledgeDetailActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MainScreenTestBase;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Knowledge articles from the drawer: pulled, listed with their pictures, read, shared, removed. */
public class KnowledgeFragmentTest extends MainScreenTestBase {

    @Test
    public void articlesArePulledReadSharedAndRemoved() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        server.table("knowledge").add(article(server, 32, "Ganti oli", "Change the oil", "2024-02-01 08:00:00.000"));
        server.table("knowledge").add(article(server, 33, "Cuci mobil", "Wash the car", "2024-03-01 08:00:00.000"));
        Main2Activity main = startMain();

        drawerRow(main, R.string.nav_menu_knowledge).performClick();
        await(() -> main.findViewById(R.id.listViewKnowledge) != null);
        ListView list = main.findViewById(R.id.listViewKnowledge);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("20000101010101", server.received("api/knowledge").get(0).param("ScheduleDate"));
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        ImageView tyres = list.getChildAt(2).findViewById(R.id.ivKnowledge); // the seed's article, the oldest, with its picture
        await(() -> { // Picasso hands its loaded pictures over in batches, 200 ms apart
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return tyres.getDrawable() instanceof BitmapDrawable;
        });

        list.performItemClick(null, 0, 0); // the newest: washing
        Intent open = nextScreen(main);
        assertEquals(KnowledgeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Knowledge WHERE ID = 33 AND IsRead = 1"));
        KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class, open).setup().get();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(detail).clickMenuItem(R.id.action_share); // offline: not shared
        await(() -> dialogMessage().equals(detail.getString(R.string.no_internet)));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = nextScreen(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://otocare.example/tips/33", share.getStringExtra(Intent.EXTRA_TEXT));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1); // the oil article
        ShadowLooper.idleMainLooper();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0); // delete
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Knowledge WHERE ID = 32 AND IsActive = 0"));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** An article screen rebuilt after the app's process died (the article it was handed is gone) closes instead of crashing. */
    @Test
    public void articleScreenRebuiltWithoutItsArticleCloses() throws Exception {
        storeAccount();
        KnowledgeDetailActivity.knowledge = null;
        KnowledgeDetailActivity detail = Robolectric.buildActivity(KnowledgeDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
    }

    private static JsonObject article(stubs.app.AppServer server, int id, String title, String titleEn, String start) {
        JsonObject k = new JsonObject();
        k.addProperty("KnowledgeHeaderID", id);
        k.addProperty("ApplicationID", 2);
        k.addProperty("Title", title);
        k.addProperty("Title_en", titleEn);
        k.addProperty("Article", "<p>" + title + "</p>");
        k.addProperty("Article_en", "<p>" + titleEn + "</p>");
        k.addProperty("Image", server.url() + "img/tips-" + id + ".png");
        k.addProperty("IsActive", 1);
        k.addProperty("ShareLink", "https://otocare.example/tips/" + id);
        k.addProperty("StartPeriod", start);
        k.addProperty("EndPeriod", "2099-12-31 00:00:00.000");
        return k;
    }
}
