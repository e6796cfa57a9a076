package com.belvara.otocare.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.LoginActivity;
import com.belvara.otocare.activities.Main2Activity;
import com.belvara.otocare.activities.MainScreenTestBase;
import com.belvara.otocare.activities.PrivacySettingActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.models.db.CustomerProfile;
import com.belvara.xoom.core.DBInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.app.FileTransferRoutes;
import stubs.xoom.FileTransferServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile hub, opened from the drawer's header, with its photo and its entries. */
public class ManageProfileFragmentTest extends MainScreenTestBase {

    private static final String PROFILE_INFO = "{\"Type\":\"CustomerProfile\",\"Key\":\"CustomerID\",\"Value\":\"C-1001\"}";

    @Test
    public void galleryPhotoBecomesTheProfilePictureAndIsUploaded() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        Main2Activity main = startMain();
        tapDrawerProfile(main);
        assertEquals("Budi Santoso", text(main, R.id.tv_active_user_name));
        assertEquals("budi@example.com", text(main, R.id.tv_active_user_email));

        choosePhotoSource(main, 1); // gallery
        File picked = picture(new File(main.getFilesDir(), "holiday.png"));
        Intent picker = startedForResult(main);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File stored = storedPicture(db);
        assertUploaded(db, stored);
    }

    @Test
    public void cameraPhotoBecomesTheProfilePictureAndIsUploaded() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        Main2Activity main = startMain();
        tapDrawerProfile(main);

        choosePhotoSource(main, 0); // camera
        Intent camera = startedForResult(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the photo to the file it was given (the framework's media folder).
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/OtoCare", target.getLastPathSegment()));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        File stored = storedPicture(db);
        assertEquals(new File(Constants.XOOM_IMG_FOLDER), stored.getParentFile());
        assertUploaded(db, stored);
    }

    @Test
    public void privacyEntryLoadsTheSettingsAndMeetUpsFirst() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        JsonObject meetUp = new JsonObject();
        meetUp.addProperty("MeetUpID", 41);
        meetUp.addProperty("Name", "Touring Bandung");
        meetUp.addProperty("Status", true);
        meetUp.addProperty("ModifiedDate", "2024-03-01 08:00:00.000");
        JsonArray members = new JsonArray();
        members.add(501);
        meetUp.add("MemberAccountMobileIDs", members);
        server.table("meetUps").add(meetUp);
        Main2Activity main = startMain();
        tapDrawerProfile(main);

        ListView menu = main.findViewById(R.id.lv_profile_menu);
        menu.performItemClick(null, 2, 2); // privacy setting

        assertEquals(PrivacySettingActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        assertEquals("501", server.received("api/get_privacy_setting").get(0).param("accountMobileID"));
        assertEquals("1990-01-01 00:00:00.000", server.received("api/meet_up_list").get(0).param("lastModified"));
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM MeetUp WHERE MeetUpID='41' AND Name='Touring Bandung'"));
    }

    @Test
    public void guestTappingTheProfileIsSentToLogIn() throws Exception {
        storeGuest();
        Main2Activity main = startMain();
        tapDrawerProfile(main);

        assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        assertNull(main.findViewById(R.id.lv_profile_menu));
    }

    /** Taps the hub's picture and picks camera (0) or gallery (1) from the list it shows. */
    private static void choosePhotoSource(Main2Activity main, int which) {
        main.findViewById(R.id.iv_user_profile_pict).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = (ListView) shadowOf(list).getView();
        items.performItemClick(null, which, which);
    }

    private static Intent startedForResult(Main2Activity main) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            return (started[0] = next == null ? null : next.intent) != null;
        });
        return started[0];
    }

    /** The picture now named in the profile, which waits to be synced. */
    private static File storedPicture(DBInterface.UserInterface db) throws Exception {
        CustomerProfile[] profile = new CustomerProfile[1];
        await(() -> {
            try {
                profile[0] = db.getData(CustomerProfile.class, "SELECT * FROM CustomerProfile WHERE IsSync=0");
            } catch (Exception e) {
                return false;
            }
            return profile[0] != null && profile[0].ProfileImageFile != null;
        });
        File stored = new File(Constants.XOOM_IMG_FOLDER, profile[0].ProfileImageFile);
        assertTrue(stored.isFile());
        return stored;
    }

    /** The silent upload carries the picture, tied to the profile, to the file-transfer server. */
    private void assertUploaded(DBInterface.UserInterface db, File stored) throws Exception {
        String id = stored.getName().replace(".jpg", "");
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM Photo WHERE Id='" + id + "' AND IsQueued=1"));

        FileTransferServer.StoredFile file = uploaded(FileTransferRoutes.FILES, id);
        assertArrayEquals(Files.readAllBytes(stored.toPath()), file.bytes());
        assertEquals(PROFILE_INFO, file.additionalInfo);
    }

    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
