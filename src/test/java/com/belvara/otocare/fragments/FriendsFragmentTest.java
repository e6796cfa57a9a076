package com.belvara.otocare.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.AddFriendActivity;
import com.belvara.otocare.activities.FuelDetailActivity;
import com.belvara.otocare.activities.FriendsTestBase;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The friends screen, opened from the drawer: the list with presence, search, remove, my location sent. */
public class FriendsFragmentTest extends FriendsTestBase {

    @Test
    public void friendListShowsPresenceSearchesRemovesAndSendsMyLocation() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        befriend(803, 504, 501, 1);
        long located = System.currentTimeMillis();
        locate(502, "-6.2000", "106.8166", "Jakarta", true, 5);
        locate(503, "-6.9175", "107.6191", "Bandung", false, 5);
        signedInDevice();
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");

        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();

        await(() -> count(db, "SELECT COUNT(*) FROM Friend") == 3);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM Friend WHERE IsRequester=0 AND FriendStatusID=1 AND Name='Rudi Hartono'"));
        ListView list = main.findViewById(R.id.lvFriend);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the list is shown again when the friends' last places are stored; her place's age is counted at
        // that refresh: 5 minutes, and one more for each minute the run took to get there
        await(() -> says(list, "Sari Dewi").endsWith(main.getString(R.string.from) + " Jakarta"));
        long age = Long.parseLong(says(list, "Sari Dewi").split(" ")[0]);
        assertTrue(says(list, "Sari Dewi"), age >= 5 && age <= 5 + java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - located));
        assertEquals(main.getString(R.string.offline), says(list, "Andi Wijaya"));

        // The device's place reaches the stand-in, named by the geocoder.
        await(() -> !server.received("api/update_location").isEmpty());
        assertEquals("Bogor", server.received("api/update_location").get(0).param("location"));
        assertEquals("Jl. Pajajaran 1, Bogor", server.received("api/update_location").get(0).param("address"));

        search(main, R.id.etSearch, "andi");
        await(() -> list.getAdapter().getCount() == 1);
        search(main, R.id.etSearch, "zzz");
        await(() -> list.getAdapter().getCount() == 0);
        search(main, R.id.etSearch, "");
        await(() -> list.getAdapter().getCount() == 2);

        // A long press on Andi offers to call him (he has a phone number) or to remove him.
        android.view.View andi = row(list, "Andi Wijaya");
        int at = list.indexOfChild(andi);
        list.getOnItemLongClickListener().onItemLongClick(list, andi, at, at);
        chooseInPopup(1);
        confirm(main.getString(R.string.remove_confirmation));
        await(() -> !server.received("api/remove_friend").isEmpty());
        assertEquals("503", server.received("api/remove_friend").get(0).param("friendAccountMobileID"));
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE ImageOfAccountMobileID='503' AND Status=0 AND FriendStatusID=5") == 1);
        await(() -> list.getAdapter().getCount() == 1);
    }

    /** A friend removed while the search shows him leaves the searched list. */
    @Test
    public void aFriendRemovedWhileSearchedLeavesTheSearchedList() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(801, 502, 501, 4);
        befriend(802, 501, 503, 4);
        signedInDevice();
        standAt(-6.5971, 106.8060, "Bogor", "Jl. Pajajaran 1, Bogor");
        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();
        await(() -> count(db, "SELECT COUNT(*) FROM Friend") == 2);
        ListView list = main.findViewById(R.id.lvFriend);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        search(main, R.id.etSearch, "andi");
        await(() -> list.getAdapter().getCount() == 1);
        View andi = row(list, "Andi Wijaya");
        list.getOnItemLongClickListener().onItemLongClick(list, andi, list.indexOfChild(andi), list.indexOfChild(andi));
        chooseInPopup(1);
        confirm(main.getString(R.string.remove_confirmation));
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE ImageOfAccountMobileID='503' AND Status=0") == 1);
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void toolbarAddFriendOpensAddFriend() throws Exception {
        storeAccount();
        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> shown = new ArrayList<>();
        await(() -> {
            toolbar.findViewsWithText(shown, main.getString(R.string.add_friend), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !shown.isEmpty();
        });
        tap(shown.get(0));
        assertEquals(AddFriendActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    /**
     * On a phone: the fuel log's fields name what they take, in the app's language (Indonesian), and a friend
     * request's Accept and Decline show a picture; Accept, tapped, accepts the request.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void fuelFieldsHintAndFriendRequestControlsShowAndAccept() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(803, 504, 501, 1);
        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE IsRequester=0 AND FriendStatusID=1") == 1);

        FuelDetailActivity fuel = start(FuelDetailActivity.class, new Intent(main, FuelDetailActivity.class).putExtra("selected_vehicle_id", "V-1"));
        assertEquals("Tanggal pengisian", hint(fuel, R.id.etDate));
        assertEquals("Odometer (km)", hint(fuel, R.id.etOdometer));
        assertEquals("Harga per liter", hint(fuel, R.id.etPricePerLiter));
        assertEquals("Jumlah liter", hint(fuel, R.id.etLiter));
        assertEquals("Total harga", hint(fuel, R.id.etTotalPrice));

        AddFriendActivity add = start(AddFriendActivity.class, new Intent(main, AddFriendActivity.class));
        ListView requests = add.findViewById(R.id.lvFriendRequest);
        await(() -> requests.getChildCount() == 1);
        View request = requests.getChildAt(0);
        for (int control : new int[]{R.id.btnAccept, R.id.btnDecline}) {
            android.graphics.drawable.Drawable picture = ((ImageView) request.findViewById(control)).getDrawable();
            assertTrue(picture != null && picture.getIntrinsicWidth() > 0 && picture.getIntrinsicHeight() > 0);
        }
        ArrayList<View> words = new ArrayList<>();
        request.findViewsWithText(words, "Terima", View.FIND_VIEWS_WITH_TEXT);
        request.findViewsWithText(words, "Tolak", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, words.size());
        tap(request.findViewById(R.id.btnAccept));
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE AccountMobileFriendID='803' AND FriendStatusID=4") == 1);
        assertEquals("true", server.received("api/respond_request").get(0).param("accept"));
    }

    /**
     * Two members asked Budi to be friends: the toolbar's Add friend, shown as its add picture, carries the framework's
     * badge (MenuItemLogic.setBadge's layer of the item's icon), which draws 2 over the picture.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void addFriendCarriesTheBadgeOfTwoPendingRequests() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        befriend(803, 504, 501, 1);
        befriend(804, 502, 501, 1);
        signedInDevice();
        Main2Activity main = startMain();
        drawerRow(main, R.string.nav_menu_friends).performClick();
        await(() -> count(db, "SELECT COUNT(*) FROM Friend WHERE IsRequester=0 AND FriendStatusID=1 AND Status=1") == 2);
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            toolbar.findViewsWithText(shown, main.getString(R.string.add_friend), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !shown.isEmpty() && "2".equals(drawnText(shown.get(0)));
        });
        assertTrue(shown.get(0).isShown() && shown.get(0).getWidth() > 0);
    }

    /** The text that the view draws (its pictures' too), as drawn on a canvas. */
    private static String drawnText(View view) {
        StringBuilder drawn = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /** What the friend's row says under the name. */
    private static String says(ListView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.tvDesc)).getText().toString();
    }
}
