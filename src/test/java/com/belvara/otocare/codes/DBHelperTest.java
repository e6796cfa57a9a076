package com.belvara.otocare.codes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvara.otocare.models.db.Parameter;
import com.belvara.testing.XoomTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The old databases' reader: rows of a model class read by column name. */
public class DBHelperTest extends XoomTestBase {

    @Test
    public void secondQueryOfAClassReadsItsOwnColumns() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("OLD").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("OLD"), null);
        db.execSQL("CREATE TABLE Parameter (ParameterType TEXT, Value TEXT)");
        db.execSQL("INSERT INTO Parameter VALUES ('Lang', 'id')");
        db.close();

        DBHelper linq = DBHelper.open(context, "OLD");
        assertEquals("id", linq.read(Parameter.class, "SELECT ParameterType, Value FROM Parameter").Value);
        Parameter second = linq.read(Parameter.class, "SELECT Value, ParameterType FROM Parameter");
        linq.close();

        assertEquals("Lang", second.ParameterType);
        assertEquals("id", second.Value);
    }
}
