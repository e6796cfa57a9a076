package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.PK;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.models.db.Parameters;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Job 2: db() reads, inserts and updates table models by their @PK; @Secure columns are stored encrypted. */
@Config(application = XOOMApplication.class)
public class DatabaseJobTest extends XoomTestBase {

    private DBInterface.UserInterface db() {
        XConfig.DBName = "xoom.db";
        BindingProbeActivity screen = BindingProbeActivity.start();
        return screen.appDb();
    }

    @Test
    public void insertReadAndUpdateByPrimaryKeyTrackTheChanges() throws Exception {
        DBInterface.UserInterface db = db();
        Parameters p = new Parameters();
        p.ID = "Greeting";
        p.Description = "test row";
        p.Value = "hello";
        db.insert(p);

        Parameters read = db.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='Greeting'");
        assertEquals("hello", read.Value);
        assertEquals("C", read.RowState);

        // a row that came from the server (RowState A) becomes U when it changes
        db.execute("UPDATE Parameters SET RowState='A' WHERE ID='Greeting'");
        read = db.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='Greeting'");
        read.Value = "bye";
        db.update(read);

        Parameters updated = db.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='Greeting'");
        assertEquals("bye", updated.Value);
        assertEquals("U", updated.RowState);
        assertTrue(updated.FieldChanged, updated.FieldChanged.contains("Value"));
        assertEquals("other rows untouched", "0",
                db.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='EMSStatus'").Value);
    }

    @Test
    public void updateOfARowThatIsNotThereWritesNothingAndGivesNull() throws Exception {
        DBInterface.UserInterface db = db();
        Parameters p = new Parameters();
        p.ID = "NotThere";
        p.Value = "x";
        assertNull(db.update(p));
        assertNull(db.update(p, "WHERE ID='NotThere'"));
        assertEquals(Integer.valueOf(0), db.count("SELECT COUNT(*) FROM Parameters WHERE ID='NotThere'"));
    }

    @Test
    public void secureColumnsAreStoredEncryptedAndReadBackPlain() throws Exception {
        DBInterface.UserInterface db = db();
        db.execute("CREATE TABLE SecureNote (ID VARCHAR(20) PRIMARY KEY, Secret VARCHAR(200), RowState VARCHAR(1), FieldChanged VARCHAR(100), PrimaryChanged VARCHAR(100))");
        SecureNote note = new SecureNote();
        note.ID = "n1";
        note.Secret = "4111 1111";
        db.insert(note);

        String stored = db.getOneValue("SELECT Secret FROM SecureNote WHERE ID='n1'", String.class, 0);
        assertNotEquals("4111 1111", stored);
        assertEquals("4111 1111", db.getData(SecureNote.class, "SELECT * FROM SecureNote WHERE ID='n1'").Secret);
    }

    /** A table model with an auto-increment key (tests only; its table is made by the test). */
    public static class AutoNote {
        @AI @PK public int ID;
        public String Text;
        public AutoNote() { }
        AutoNote(String text) { Text = text; }
    }

    @Test
    public void listInsertGivesEachAutoIncrementRowItsOwnKey() throws Exception {
        DBInterface.UserInterface db = db();
        db.execute("CREATE TABLE AutoNote (ID INTEGER PRIMARY KEY AUTOINCREMENT, Text VARCHAR(50))");
        db.insert(Arrays.asList(new AutoNote("a"), new AutoNote("b")));
        assertEquals(Integer.valueOf(2), db.count("SELECT COUNT(*) FROM AutoNote WHERE ID > 0"));
    }
}
