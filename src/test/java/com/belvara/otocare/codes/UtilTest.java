package com.belvara.otocare.codes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Setting;
import com.belvara.otocare.models.db.Vehicle;
import com.belvara.testing.XoomTestBase;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Rules the jobs rest on: model rows written into the app's schema, slicing, money and dates. */
public class UtilTest extends XoomTestBase {

    @Test
    public void insertOrReplaceRowsFitTheAppSchema() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String schema = new String(Files.readAllBytes(Paths.get("src/main/sql/otocare320.db.sql"))).replaceAll("(?m)^--.*$", "");
        for (String statement : schema.split(";")) {
            if (!statement.trim().isEmpty()) db.execSQL(statement);
        }
        Account first = new Account();
        first.CustomerID = "C-1";
        first.AccountMobileID = 501;
        Account second = new Account();
        second.CustomerID = "C-2";
        db.execSQL(Util.generateInsertOrReplaceQuery(Arrays.asList(first, second)));   // ID is numbered by the database

        Setting old = new Setting();
        old.Key = "SyncInterval";
        old.Value = "60";
        Setting renewed = new Setting();
        renewed.Key = "SyncInterval";
        renewed.Value = "30";
        db.execSQL(Util.generateInsertOrReplaceQuery(old));
        db.execSQL(Util.generateInsertOrReplaceQuery(renewed));

        Vehicle vehicle = new Vehicle();
        vehicle.CustomerID = "C-1";
        vehicle.VehicleID = "V-1";
        vehicle.PoliceNumber = "B 1234 'XY'";
        vehicle.IsDefault = 1;
        db.execSQL(Util.generateInsertOrReplaceQuery(vehicle));

        assertEquals("1:C-1:501,2:C-2:0", rows(db, "SELECT ID || ':' || CustomerID || ':' || AccountMobileID FROM Account ORDER BY ID"));
        assertEquals("30", rows(db, "SELECT Value FROM Setting"));
        assertEquals("B 1234 'XY':1", rows(db, "SELECT PoliceNumber || ':' || IsDefault FROM Vehicle WHERE VehicleID='V-1'"));
    }

    @Test
    public void slicesKeepGoingAfterAFailingSlice() {
        List<String> done = new ArrayList<>();
        Util.sliceArrayListAndDoTheJob(Arrays.asList("a", "b", "c", "d", "e"), 2, slice -> {
            if (slice.contains("c")) throw new IllegalStateException("slice fails");
            done.addAll(slice);
        });
        assertEquals(Arrays.asList("a", "b", "e"), done);
    }

    @Test
    public void moneyAndDatesInTheAppsFormats() throws Exception {
        assertEquals("1.250.000,50", Util.toMoney(1250000.5, 2));
        assertEquals("1.500.000", Util.convertThousand(1500000));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        assertEquals("2023-12-25 00:00", f.format(Util.parseDate("25122023")));
        assertEquals("2024-03-09 08:00", f.format(Util.formattedDateEventReminder(f.parse("2024-03-10 14:00"))));
        assertEquals("https://example.com/x", Util.getQueryMapDeepLink(
                "intent://open#Intent;scheme=otocare;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fx;end").get("S.browser_fallback_url"));
        assertEquals("SUCCESS", Util.getQueryMap("https://pay.example/return?resultMsg=SUCCESS&x=1").get("resultMsg"));
    }

    private static String rows(SQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        return out.toString();
    }
}
