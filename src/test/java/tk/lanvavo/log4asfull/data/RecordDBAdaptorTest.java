/*
 * Checks RecordDBAdaptor on Robolectric's database. The first test sends one record through the
 * table, a Parcel and a BackupThread CSV line, and the second runs the typed searches with and
 * without a date range. The others check how a line given to addIgas is mapped and how the
 * operation list is kept. Each test opens its own adaptor and closes it at the end, and removeAll
 * runs before addNew so the row read back is the only one. Dates are written in the stored form,
 * in which the addIgas test shows a 2024 date kept as year 3924.
 */
package tk.lanvavo.log4asfull.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tk.lanvavo.log4asfull.util.BackupThread;

@RunWith(RobolectricTestRunner.class)
public class RecordDBAdaptorTest {

    /**
     * getRecordCount is expected to be 1 after a single addRecord, so each test needs a table that
     * starts empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Every String field set to a distinct value; dates in the stored form, a comma in the comment. */
    private static Record full() throws Exception {
        Record r = new Record();
        // getFields lists public fields only; fields that are not String, such as the int rid,
        // keep their defaults.
        for (Field f : Record.class.getFields())
            if (f.getType() == String.class)
                f.set(r, f.getName() + "_v");
        // The date fields get well-formed stored dates in place of the generated "_v" text.
        r.Op_date = "3924-05-01";
        r.dob = "3890-01-02";
        r.comment = "slow, then fine";
        return r;
    }

    /**
     * Only public String fields are compared, with the field's name as the failure message, so two
     * rows with different ids still match.
     */
    private static void assertSameFields(Record expected, Record actual) throws Exception {
        for (Field f : Record.class.getFields())
            if (f.getType() == String.class)
                assertEquals(f.getName(), f.get(expected), f.get(actual));
    }

    /**
     * Sets just the date, speciality and operation; the search test adds the other fields it
     * filters on.
     */
    private static Record rec(String date, String speciality, String operation) {
        Record r = new Record();
        r.Op_date = date;
        r.speciality_ = speciality;
        r.Operation_ = operation;
        return r;
    }

    /**
     * Keeps operation names in result order, so a whole search result compares as one string such
     * as "[Hernia repair, Lap chole]".
     */
    private static List<String> ops(List<Record> records) {
        List<String> ops = new ArrayList<>();
        for (Record r : records)
            ops.add(r.Operation_);
        return ops;
    }

    @Test
    public void recordRoundTripsThroughTableAndBackupLine() throws Exception {
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        Record r = full();
        // addRecord returns the new row id as a long; findRecord takes an int.
        int id = (int) db.addRecord(r);
        assertSameFields(r, db.findRecord(id));
        // No row has the next id, so findRecord returns null and not an empty Record.
        assertNull(db.findRecord(id + 1));
        assertEquals(1, db.getRecordCount());

        // the create screen keeps its record across a restart in a Parcel
        Parcel parcel = Parcel.obtain();
        r.writeToParcel(parcel, 0);
        // The read must start at position 0, where writeToParcel began, or createFromParcel would
        // read from the end.
        parcel.setDataPosition(0);
        assertSameFields(r, Record.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        // BackupThread writes today's CSV from fetchAll; one line goes back through addNew.
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, and no part is zero-padded, so a run on 1
        // May writes YEAR_5_1.csv.
        File file = new File("/sdcard/log4as/backup/autobackup/" + now.get(Calendar.YEAR) + "_"
                + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DATE) + ".csv");
        // Any earlier file for today is removed first, so the read below cannot pick up an older
        // backup.
        file.delete();
        String line;
        try {
            // run is called on the test thread, so the file is complete before the reader opens
            // it.
            new BackupThread(app).run();
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                // The table holds one record, so the first line is that record's row.
                line = in.readLine();
            }
        } finally {
            // The finally block removes the file even when the backup or the read throws.
            file.delete();
        }
        db.removeAll();
        assertEquals(0, db.getRecordCount());
        // With NUM_COLUM every column is read back, so the whole record returns, the comma inside
        // its comment included.
        db.addNew(new StringTokenizer(line, ","), RecordKeys.NUM_COLUM);
        assertSameFields(r, db.findAll().get(0));

        // An older, shorter backup fills the first columns only.
        db.removeAll();
        // NUM_COLUM_V1 reads fewer columns: hospital is among them, supervision2_ is not and stays
        // null.
        db.addNew(new StringTokenizer(line, ","), RecordKeys.NUM_COLUM_V1);
        Record old = db.findAll().get(0);
        assertEquals(r.hospital, old.hospital);
        assertNull(old.supervision2_);

        // update replaces by id, remove reports whether a row went
        int oldId = old.rid;
        assertTrue(db.updateRecord(oldId, r));
        assertSameFields(r, db.findRecord(oldId));
        // No row has oldId + 1, so updateRecord reports false.
        assertFalse(db.updateRecord(oldId + 1, r));
        assertTrue(db.removeID(oldId));
        // The row is already gone, so a second removeID returns false.
        assertFalse(db.removeID(oldId));
        db.close();
    }

    @Test
    public void searchTypesMatchExactOrPartAndDateRange() {
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        Record a = rec("3924-05-01", "General", "Hernia repair");
        a.age_ = "16-80";
        a.asa_ = "2";
        a.bmi = "25-30";
        a.event = "Vomiting";
        a.comment = "slow start";
        a.hospital = "Kings College";
        a.regional_4 = "TAP block";
        a.process_4 = "Arterial line";
        a.gen_5 = "TIVA maintenance";
        Record b = rec("3924-06-15", "General surgery", "Lap chole");
        b.age_ = "16";
        b.asa_ = "2E";
        b.hospital = "St Mary";
        b.regional_1 = "Spinal block";
        b.process_1 = "Central line";
        b.gen_1 = "Volatile maintenance";
        Record c = rec("3924-07-01", "Urology", "TURP");
        db.addRecord(a);
        db.addRecord(b);
        db.addRecord(c);

        // "Speciality", "Age" and "ASA" need the whole value: "General" misses "General surgery",
        // "16" misses "16-80" and "2" misses "2E". "Operation", "Incident" and "Comment" match
        // part of the text in any case, so "hernia" finds "Hernia repair". "Regional", "Procedure"
        // and "Anaesthetic_technique" look through every numbered slot, because a uses slots 4 and
        // 5 and b uses slot 1.
        String[][] cases = {
                // type, value, operations found
                {"Speciality", "General", "[Hernia repair]"},
                {"Age", "16", "[Lap chole]"},
                {"ASA", "2", "[Hernia repair]"},
                {"BMI", "25-30", "[Hernia repair]"},
                {"Operation", "hernia", "[Hernia repair]"},
                {"Incident", "omit", "[Hernia repair]"},
                {"Comment", "slow", "[Hernia repair]"},
                {"Regional", "block", "[Hernia repair, Lap chole]"},
                {"Procedure", "line", "[Hernia repair, Lap chole]"},
                {"Anaesthetic_technique", "maint", "[Hernia repair, Lap chole]"},
                {"Hospital", "Mary", "[Lap chole]"},
        };
        for (String[] t : cases)
            assertEquals(t[0], t[2], ops(db.findRecord(t[0], t[1])).toString());

        // Only b, on 15 June, lies in June; a is on 1 May.
        assertEquals("[Lap chole]",
                ops(db.findRecord("Regional", "block", "3924-06-01", "3924-06-30")).toString());
        // a is the only exact "General" and falls before 1 June, so the result is an empty list,
        // not null.
        assertTrue(db.findRecord("Speciality", "General", "3924-06-01", "3924-07-01").isEmpty());
        // Both ends are included: a on 1 May and b on 15 June are both found.
        assertEquals("[Hernia repair, Lap chole]",
                ops(db.findRecordByDate("3924-05-01", "3924-06-15")).toString());
        assertEquals("[TURP]", ops(db.findRecordByDate("3924-06-16", "3924-12-31")).toString());
        db.close();
    }

    @Test
    public void igasLineIsMapped() {
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        // The date is quoted, and each "*" stands for an empty slot.
        db.addIgas(new StringTokenizer("\"01/05/2024\",08:00,09:30,45,M,80,2,Elective,Y,General,"
                + "Hernia repair,Consultant,GA,RSI,TAP,*,*,CVC,*,*,*,None,note,Kings,P123", ","));
        Record r = db.findAll().get(0);
        // The day/month/year date is turned into the stored year-month-day form with year 3924,
        // and the times gain ":00" seconds.
        assertEquals("3924-05-01", r.Op_date);
        assertEquals("08:00:00", r.start_time);
        assertEquals("09:30:00", r.end_time);
        // The age 45 is kept as text in dob and is also mapped to a band in age_.
        assertEquals("45", r.dob);
        assertEquals(EnumData.Age_value[3], r.age_);
        // "Elective" followed by the "Y" field is stored as "+Elective".
        assertEquals("+Elective", r.priority_);
        assertEquals(EnumData.Supervision_String[0], r.supervision_);
        assertEquals("RSI", r.gen_2);
        assertEquals("TAP", r.regional_1);
        // A "*" fills its slot with "" instead of being skipped, so the next named value, CVC,
        // still lands in process_1.
        assertEquals("", r.regional_2);
        assertEquals("CVC", r.process_1);
        assertEquals("None", r.event);
        assertEquals("note", r.comment);
        assertEquals("Kings", r.hospital);
        assertEquals("P123", r.patientId);
        db.close();
    }

    @Test
    public void operationsAddRenameRemoveWithoutOpen() {
        // addNewOP, update_OP and removeOP are called before open(), so each works on an adaptor
        // that has not been opened.
        RecordDBAdaptor db = new RecordDBAdaptor(app);
        assertTrue(db.addNewOP("Hernia"));
        assertTrue(db.update_OP("Hernia", "Hernia repair"));
        // "Hernia" was already renamed, so renaming it again finds nothing and returns false.
        assertFalse(db.update_OP("Hernia", "Other"));
        assertTrue(db.removeOP("Hernia repair"));
        assertFalse(db.removeOP("Hernia repair"));

        db.open();
        // getAllOP returns null, not an empty cursor, while the list is empty.
        assertNull(db.getAllOP());
        db.addNewOP("ORIF wrist");
        // still open after addNewOP on an open adaptor
        assertEquals(1, db.getOPNum());
        assertTrue(db.findOP("ORIF wrist"));
        // findOP needs the whole name; "ORIF" alone is not found.
        assertFalse(db.findOP("ORIF"));
        Cursor c = db.getAllOP();
        // The cursor is already on its first row, and column 1 holds the name.
        assertEquals("ORIF wrist", c.getString(1));
        c.close();
        db.close();
    }
}
