package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.models.db.SimInformation;
import com.belvara.otocare.services.SyncService;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.app.FileTransferRoutes;
import stubs.xoom.FileTransferServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A driving licence (SIM) added with its type, expiry date and a photo from the gallery: the
 * record and its reminder are stored, the reminder's alarm is set, and the sync sends the photo
 * through the silent upload to the file-transfer stand-in. An incomplete form is refused. The SIM
 * list and the reminder screens follow.
 */
public class SimInfoDetailActivityTest extends HomeTestBase {

    @Test
    public void simWithPhotoIsStoredRemindedAndItsPhotoUploaded() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        db.execute("INSERT INTO SimType (SimTypeID, Description, Flag, RenewalPeriod, OrderNo) VALUES ('A', 'SIM A', 1, 5, 1)");
        db.execute("INSERT INTO SimType (SimTypeID, Description, Flag, RenewalPeriod, OrderNo) VALUES ('C', 'SIM C', 1, 5, 2)");
        SimInfoDetailActivity.SIM_INFO_ID = null; // as the SIM list opens it to add one
        SimInfoDetailActivity sim = start(SimInfoDetailActivity.class, new Intent());

        shadowOf(sim).clickMenuItem(R.id.action_done);
        await(() -> dialogMessage().equals(sim.getString(R.string.please_fill_required_field)));
        assertNull(db.getData(SimInformation.class, "SELECT * FROM SimInformation"));

        ((Spinner) sim.findViewById(R.id.spSimType)).setSelection(1);
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 20);
        ((EditText) sim.findViewById(R.id.etSimInfoExpiryDate)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(expiry.getTime()));
        sim.findViewById(R.id.SimInfoDepan).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) shadowOf(sources).getView()).performItemClick(null, 1, 1); // gallery
        File picked = new File(sim.getFilesDir(), "licence.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        await(() -> (picker[0] = shadowOf(sim).getNextStartedActivityForResult()) != null);
        shadowOf(sim).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(sim).clickMenuItem(R.id.action_done);

        SimInformation stored = db.getData(SimInformation.class, "SELECT * FROM SimInformation");
        assertEquals("A", stored.SimTypeID);
        assertEquals(new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH).format(expiry.getTime()), stored.ExpiredDate);
        assertTrue(sim.isFinishing());
        assertEquals(1, (int) db.count("SELECT COUNT(*) FROM SimReminder WHERE IsActive=1 AND SimInfoID='" + stored.SimInfoID + "'"));
        assertTrue(alarms().stream().anyMatch(a -> "SIM".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("type"))));

        Robolectric.buildService(SyncService.class).create().get().onStartCommand(null, 0, 1);
        String id = stored.PictureFront.replace(".jpg", "");
        await(() -> count(db, "SELECT COUNT(*) FROM Photo WHERE Id='" + id + "'") == 1);
        FileTransferServer.StoredFile file = uploaded(FileTransferRoutes.FILES, id);
        assertTrue(file.bytes().length > 0);
        assertEquals("{\"Type\":\"SimInfo\",\"Key\":\"SimInfoID\",\"Value\":\"" + stored.SimInfoID + "\"}", file.additionalInfo);
    }

    /** A stored licence's photo removed in its editor stays on the phone until the change is saved. */
    @Test
    public void removedPhotoIsKeptUntilTheLicenceIsSaved() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        db.execute("INSERT INTO SimType (SimTypeID, Description, Flag, RenewalPeriod, OrderNo) VALUES ('A', 'SIM A', 1, 5, 1)");
        db.execute("INSERT INTO SimInformation (CustomerID, SimInfoID, SimTypeID, ExpiredDate, PictureFront, IsActive) "
                + "VALUES ('C-1001', 'SIM-1', 'A', '01012099', 'sim-1-front.jpg', 1)");
        SimInfoDetailActivity.SIM_INFO_ID = "SIM-1"; // as the SIM list opens it to edit one
        SimInfoDetailActivity sim = start(SimInfoDetailActivity.class, new Intent());
        await(() -> ((Spinner) sim.findViewById(R.id.spSimType)).getSelectedItemPosition() == 1);
        // The photo's file, written once the screen shows it (the host can't decode a picture into its view).
        File photo = new File(com.belvara.otocare.codes.Constants.XOOM_IMG_FOLDER, "sim-1-front.jpg");
        new FileOutputStream(photo).close();

        sim.findViewById(R.id.SimInfoDepan).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 2, 2); // delete
        assertTrue(photo.exists()); // leaving now keeps the stored row's photo
        shadowOf(sim).clickMenuItem(R.id.action_done);
        assertTrue(sim.isFinishing());
        assertTrue(!photo.exists());
        assertEquals("", db.getOneValue("SELECT PictureFront FROM SimInformation WHERE SimInfoID = 'SIM-1'", String.class, null));
    }

    /**
     * The SIM list and reminder screens: the profile's SIM info lists the licences with their days
     * left; an expired one opens its reminder, which hands over to the expired screen that ends it;
     * the reminder of one expiring in a week is done by extending it by its type's renewal period.
     */
    @Test
    public void simListOpensTheReminderScreensWhoseDoneEndOrExtendTheLicence() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        english(db);
        db.execute("INSERT INTO SimType (SimTypeID, Description, Flag, RenewalPeriod, OrderNo) VALUES ('A', 'A', 1, 5, 1), ('C', 'C', 1, 5, 2)");
        Calendar week = Calendar.getInstance(), past = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, 7);
        past.add(Calendar.DAY_OF_MONTH, -3);
        SimpleDateFormat ddMMyyyy = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
        db.execute("INSERT INTO SimInformation (CustomerID, SimInfoID, SimTypeID, ExpiredDate, IsActive) VALUES "
                + "('C-1001', 'SIM-1', 'A', '" + ddMMyyyy.format(week.getTime()) + "', 1), ('C-1001', 'SIM-2', 'C', '" + ddMMyyyy.format(past.getTime()) + "', 1)");
        Main2Activity main = startMain();
        for (String id : new String[]{"SIM-1", "SIM-2"}) com.belvara.otocare.codes.Util.insertSimReminder(main, id);

        tapDrawerProfile(main);
        ((ListView) main.findViewById(R.id.lv_profile_menu)).performItemClick(null, 1, 1); // SIM info
        SimInfoActivity sims = start(SimInfoActivity.class, nextScreen(main));
        titledAtTop(sims);
        ListView list = sims.findViewById(R.id.lvSimInfoList);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        assertEquals("7 days left", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_sim_status)).getText().toString());
        assertEquals("Overdue", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv_sim_status)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        SimReminderActivity late = start(SimReminderActivity.class, nextScreen(sims));
        SimExpiryReminderActivity expired = start(SimExpiryReminderActivity.class, nextScreen(late));
        click(expired, R.id.btnDone);
        assertEquals(1, count(db, "SELECT COUNT(*) FROM SimReminder WHERE SimInfoID = 'SIM-2' AND IsActive = 0 AND IsDone = 1"));

        SimReminderActivity reminder = start(SimReminderActivity.class, new Intent(main, SimReminderActivity.class).putExtra("SimInfoID", "SIM-1"));
        ShadowLooper.idleMainLooper();
        click(reminder, R.id.wrapperDone);
        await(() -> dialogMessage().equals("Your SIM A is extended by 5 years."));
        week.add(Calendar.YEAR, 5);
        assertEquals(ddMMyyyy.format(week.getTime()), db.getOneValue("SELECT ExpiredDate FROM SimInformation WHERE SimInfoID = 'SIM-1'", String.class, ""));
        assertTrue(alarms().stream().anyMatch(a -> "SIM-1".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("id"))));
    }
}
