/*
 * Checks SearchHelper's query builders against records stored through RecordDBAdaptor. helper
 * gives each test a SearchHelper over 1 May to 30 June in the stored form, and turns the
 * speciality and hospital filters on only when a value is given. Each Cursor is counted and then
 * closed. One test covers the date range, the filters and day cases, and the other covers quoting
 * for names with an apostrophe.
 */
package tk.lanvavo.log4asfull.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;

@RunWith(RobolectricTestRunner.class)
public class SearchHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each add opens, inserts and closes its own adaptor.
     */
    private void add(String date, String speciality, String hospital, String priority, String operation) {
        Record r = new Record();
        r.Op_date = date;
        r.speciality_ = speciality;
        r.hospital = hospital;
        r.priority_ = priority;
        r.Operation_ = operation;
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        db.addRecord(r);
        db.close();
    }

    private SearchHelper helper(String speciality, String hospital) {
        // Both ends of the range are included, as the records on 1 May and 30 June are found.
        return new SearchHelper("3924-05-01", "3924-06-30", speciality, speciality != null,
                hospital, hospital != null, new RecordDBAdaptor(app));
    }

    /**
     * Counts the rows and closes the cursor.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void queriesKeepDateRangeFiltersAndDayCases() {
        add("3924-05-01", "General", "Kings", "+Elective", "Hernia repair");
        add("3924-06-30", "General", "Kings", "Elective", "Lap chole");
        add("3924-05-10", "Urology", "Kings Mill", "Day case", "TURP");
        // Dated one day after the range ends.
        add("3924-07-01", "General", "Kings", "+Elective", "Out of range");
        // noRef has "Kings" in its comment but no "@@" and no hospital, and it is an Emergency, so
        // no hospital filter or day case search finds it.
        Record noRef = new Record();
        noRef.Op_date = "3924-05-20";
        noRef.speciality_ = "General";
        noRef.comment = "Kings";
        noRef.priority_ = "Emergency";
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        db.addRecord(noRef);
        db.close();

        SearchHelper all = helper(null, null);
        // createSearch takes a raw condition.
        Cursor first = all.createSearch("speciality = 'Urology'");
        // on its first row already, readable as a Record
        assertEquals("TURP", new Record(first).Operation_);
        first.close();
        // Four are in range: Hernia repair, Lap chole, TURP and noRef; "Out of range" on 1 July is
        // not.
        assertEquals(4, count(all.createSearchByQueryType("*")));
        // "+Elective" and "Day case" count as day cases, while Elective and Emergency do not,
        // leaving Hernia repair and TURP.
        assertEquals(2, count(all.createSearchByDayCase("1 = 1")));
        // Hernia repair is the only General day case.
        assertEquals(1, count(all.createSearch(all.createEqualForDayCase("speciality", "General"))));

        // The three General records in range, including noRef, which has no operation.
        assertEquals(3, count(helper("General", null).createSearchByQueryType("operation")));
        // the hospital is the part after "@@", compared whole
        assertEquals(2, count(helper(null, "Kings").createSearchByQueryType("*")));
        // Both filters hold together: only TURP is Urology at Kings Mill.
        assertEquals(1, count(helper("Urology", "Kings Mill").createSearchByQueryType("*")));
        assertEquals(0, count(helper("General", "Kings Mill").createSearchByQueryType("*")));
    }

    @Test
    public void quotedNamesMatchOnceOrTwicePrepared() {
        add("3924-05-01", "Plastics", "", "+Elective", "Dupuytren's contracture");
        SearchHelper h = helper(null, null);
        String name = "Dupuytren's contracture";
        // The single quote is doubled, as an SQL string literal needs.
        assertEquals("Dupuytren''s contracture", h.formSearchString(name));
        assertEquals(1, count(h.createSearch(h.createEqualQuery("operation", name))));
        // report_daycase_operation passes an already prepared name to createEqualQuery
        assertEquals(1, count(h.createSearchByDayCase(
                h.createEqualQuery("operation", h.formSearchString(name)))));
    }
}
