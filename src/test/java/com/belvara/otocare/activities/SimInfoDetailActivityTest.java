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
 * J28: a driving licence (SIM) added with its type, expiry date and a photo from the gallery: the
 * record and its reminder are stored, the reminder's alarm is set, and the sync sends the photo
 * through the silent upload to the file-transfer stand-in. An incomplete form is refused.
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
}
