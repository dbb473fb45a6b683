/*
 * Tests the record list screen and holds static helpers that SearchActivityTest also uses:
 * record() builds a record with fixed defaults, save() and seed() store it through
 * RecordDBAdaptor, fromHome() reaches a screen through HomeActivity, idle() runs the main looper,
 * and shows() searches a view tree for text. setUp() must run first so AsyncTasks run in line and
 * the backup thread stays off. The tests cover grouping under date headers, the detail and delete
 * options, a record without an ASA value, and sending one or several records as an HTML report.
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.util.SendRecordTask;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    @Before
    public void setUp() {
        // AsyncTasks run in line; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Stops HomeActivity's backup from reading the database on another thread during the test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("autobackup", false).commit();
    }

    @SuppressWarnings("deprecation")
    static Record record(int y, int m, int d, String speciality, String op, String hospital) {
        Record r = new Record();
        r.Op_date = new java.sql.Date(y, m, d).toString();
        r.start_time = "08:00";
        r.end_time = "09:30";
        r.age_ = "16-80";
        r.sex_ = "M";
        r.weight_ = "70";
        r.asa_ = "2";
        r.priority_ = "Elective";
        r.speciality_ = speciality;
        r.Operation_ = op;
        r.supervision_ = "Direct";
        r.hospital = hospital;
        return r;
    }

    static int save(Record r) {
        // Each save opens and closes its own adaptor, so records can be stored before or while
        // screens are open; addRecord's long id is narrowed to int.
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        int id = (int) db.addRecord(r);
        db.close();
        return id;
    }

    static int seed(int y, int m, int d, String speciality, String op, String hospital) {
        return save(record(y, m, d, speciality, op, hospital));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts HomeActivity, clicks one of its entries and builds the screen it starts. */
    static <T extends android.app.Activity> T fromHome(int entry, Class<T> cls) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        // Idling after setup lets results that the screen posted while loading arrive before the
        // caller asserts.
        idle();
        return activity;
    }

    private static AlertDialog pick(ViewActivity view, int position, int option) {
        StickyListHeadersListView list = view.findViewById(R.id.view_listview);
        // StickyListHeadersListView wraps a plain ListView, and item clicks go to that wrapped
        // list.
        list.getWrappedList().performItemClick(null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
        // Returns the dialog the chosen option opened, or the item dialog itself if the option
        // opened none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean shows(View v, String text) {
        // Depth-first search; it matches any TextView, buttons and edit fields included, whose
        // text contains the given text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void listsUnderDateHeadersShowsDetailAndDeletes() {
        // Two records share 1 May and one is on 2 June, so the list has two headers over three
        // rows.
        seed(2024, 4, 1, "General Surgery", "Hernia repair", "St Mary");
        seed(2024, 4, 1, "Orthopaedics", "Hip replacement", "Royal Free");
        int id = seed(2024, 5, 2, "Urology", "Cystoscopy", "Guy's");

        ViewActivity view = fromHome(R.id.home_view, ViewActivity.class);
        assertEquals("3 Records", view.getTitle().toString());
        StickyListHeadersListView list = view.findViewById(R.id.view_listview);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Newest first: the June record heads its own date, the two May records share one header.
        TextView header = (TextView) list.getAdapter().getHeaderView(0, null, list);
        assertEquals("02/06/2024", header.getText().toString());
        assertEquals("01/05/2024", ((TextView) list.getAdapter().getHeaderView(2, null, list)).getText().toString());
        // Rows 1 and 2 are both 1 May, so they share a header id and show one header.
        assertEquals(list.getAdapter().getHeaderId(1), list.getAdapter().getHeaderId(2));
        View row = adapter.getView(0, null, list);
        assertEquals("Cystoscopy(16-80)", ((TextView) row.findViewById(R.id.textView_operation)).getText().toString());

        // Option 0 opens the detail dialog; its message must hold the operation, hospital and date
        // of the tapped row.
        AlertDialog detail = pick(view, 0, 0);
        assertEquals("Record detail", shadowOf(detail).getTitle().toString());
        String message = shadowOf(detail).getMessage().toString();
        assertTrue(message, message.contains("Cystoscopy") && message.contains("Guy's") && message.contains("02/06/2024"));
        detail.dismiss();

        // Option 3 asks for confirmation first; the record is gone only after the positive button.
        AlertDialog confirm = pick(view, 0, 3);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The delete message is looked for in the main content view rather than in a toast.
        assertTrue(shows(view.findViewById(R.id.main_content), "Delete successfully"));
        assertEquals("2 Records", view.getTitle().toString());
        RecordDBAdaptor db = new RecordDBAdaptor(view).open();
        // Checks the database too, so a list that only hides the row would fail.
        assertEquals(2, db.getRecordCount());
        assertEquals(null, db.findRecord(id));
        db.close();
    }

    @Test
    public void recordWithoutAsaKeepsEveryRowInStep() {
        Record a = record(2024, 5, 2, "Urology", "Cystoscopy", "St Mary");
        // A null ASA must leave that row's ASA text empty without pushing the other columns out of
        // line.
        a.asa_ = null;
        save(a);
        seed(2024, 4, 1, "General Surgery", "Hernia repair", "St Anne");
        // The same list is checked as reached from Home and as a search result: type Hospital with
        // "St" matches both hospitals.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class)
                .putExtra("type", "Hospital").putExtra("value", "St");
        for (Intent shown : new Intent[]{null, search}) {
            ViewActivity view = shown == null ? fromHome(R.id.home_view, ViewActivity.class)
                    : Robolectric.buildActivity(ViewActivity.class, shown).setup().get();
            idle();
            // startsWith allows the search screen's longer title, such as "2 Records Found".
            assertTrue(view.getTitle().toString(), view.getTitle().toString().startsWith("2 Records"));
            StickyListHeadersListView list = view.findViewById(R.id.view_listview);
            // Row 0 is the June record, the one without an ASA.
            View row = ((BaseAdapter) list.getAdapter()).getView(0, null, list);
            assertEquals("", ((TextView) row.findViewById(R.id.textView_asa)).getText().toString());
            assertEquals("Cystoscopy(16-80)", ((TextView) row.findViewById(R.id.textView_operation)).getText().toString());
        }
    }

    @Test
    public void sendsOneRecordAsReport() throws Exception {
        seed(2024, 4, 1, "General Surgery", "Hernia repair", "St Mary");
        ViewActivity view = fromHome(R.id.home_view, ViewActivity.class);
        // The fixed report path is deleted first so the later read proves this send wrote it, and
        // again at the end so no other test sees it.
        File report = new File("/sdcard/log4as/reports/Record_report.html");
        report.delete();

        // Option 4 opens the send dialog; with the address left empty it must warn, stay open and
        // start nothing.
        AlertDialog ask = pick(view, 0, 4);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter an e-mail address", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        assertEquals(null, shadowOf(view).getNextStartedActivity());

        ((AutoCompleteTextView) ask.findViewById(R.id.send_email_autotext)).setText("doc@example.com");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A sent address is stored first in the saved address list.
        assertEquals("doc@example.com", new PreferenceHelper(view).getEmailList()[0]);

        String html = new String(Files.readAllBytes(report.toPath()));
        // Each field is written as a table row of two centred cells; the date appears as
        // day/month/year.
        assertTrue(html, html.contains("<td> <center>Operation</center> </td><td> <center>Hernia repair</center> </td>"));
        assertTrue(html, html.contains("<td> <center>Hospital Ref</center> </td><td> <center>St Mary</center> </td>"));
        assertTrue(html, html.contains("<td> <center>Date</center> </td><td> <center>01/05/2024</center> </td>"));

        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("doc@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The send intent carries the chosen address and an attached stream for the report file.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        report.delete();
    }

    @Test
    public void sendsSeveralRecordsLeavingOutOneDeletedSince() throws Exception {
        int hernia = seed(2024, 4, 1, "General Surgery", "Hernia repair", "St Mary");
        int hip = seed(2024, 4, 2, "Orthopaedics", "Hip replacement", "Royal Free");
        ViewActivity view = fromHome(R.id.home_view, ViewActivity.class);
        RecordDBAdaptor db = new RecordDBAdaptor(view).open();
        // The second record is removed after the list loaded, so the task is given an id that no
        // longer exists.
        db.removeID(hip);
        db.close();
        File report = new File("/sdcard/log4as/reports/Record_report.html");
        report.delete();

        // The executor runs the task in line; idling then delivers its result so the report is
        // written and the chooser started.
        new SendRecordTask(view, Arrays.asList(hernia, hip), "doc@example.com").execute();
        idle();
        String html = new String(Files.readAllBytes(report.toPath()));
        assertTrue(html, html.contains("<center>Hernia repair</center>"));
        // Only the remaining record is written; the removed one is left out, and the task still
        // starts the chooser.
        assertFalse(html, html.contains("Hip replacement"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(view).getNextStartedActivity().getAction());
        report.delete();
    }
}
