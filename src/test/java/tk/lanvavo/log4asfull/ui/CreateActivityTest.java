/*
 * Exercises record entry end to end. The home screen starts CreateActivity for result, and helpers
 * fill its text fields, spinners, date dialogs, attachment results and advanced dialog fields. The
 * save button writes a row that ViewActivity lists through its static lists. Tests also read the
 * database directly through RecordDBAdaptor to check stored columns. They cover update and
 * duplicate from the list's row menu, the 25-record limit, values kept across recreate, and age
 * and BMI bands. The asked and viewer fields let back() return a result against the right intent
 * and pause or resume the list around it.
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;

@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {

    private HomeActivity home;
    /**
     * Intent of the latest CreateActivity launch, set by create() and reused when a result is
     * handed back to home or the list.
     */
    private Intent asked;
    /**
     * Controller of the list screen, kept so back() can pause and resume it around an update or a
     * duplicate.
     */
    private ActivityController<ViewActivity> viewer;

    @Before
    public void setUp() {
        // ViewActivity's LoadDataTask runs its background part at once; onPostExecute on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The flags are committed before the home screen is built, so every CreateActivity in
        // these tests sees them.
        prefs().edit().putBoolean("autobackup", false).putBoolean("patientId", true)
                .putBoolean("laryGrade", true).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void newRecordIsSavedUpdatedAndDuplicated() {
        home.findViewById(R.id.home_new).performClick();
        // New records use request code 10001, both from home and for a duplicate; update uses
        // 20001.
        CreateActivity c = create(home, 10001);
        // DatePickerDialog months are zero-based, so 2024, 4, 1 is 1 May 2024, which the list
        // shows as 01/05/2024.
        pickDate(c, R.id.create_date, 2024, 4, 1);
        text(c, R.id.create_stime, "08:30");
        text(c, R.id.create_etime, "09:45");
        select(c, R.id.create_age_spinner, "16-80");
        select(c, R.id.create_sex, "F");
        text(c, R.id.create_weight, "70");
        // Weight 70 and height 1.75 give 70 / 1.75² ≈ 22.9, which is listed as the BMI band 20-25.
        text(c, R.id.create_height, "1.75");
        select(c, R.id.create_asa, "3");
        select(c, R.id.create_priority, "Emergency");
        ((CheckBox) c.findViewById(R.id.create_daycase)).setChecked(true);
        select(c, R.id.create_speciality, "Obstetrics");
        text(c, R.id.create_gravidity, "2");
        text(c, R.id.create_parity, "1");
        text(c, R.id.create_operation, "Novel op");
        select(c, R.id.create_supervision, "Teaching others");
        select(c, R.id.create_supervision2, "No supervision");
        text(c, R.id.create_patient_id, "P123");
        select(c, R.id.create_lary_grade, "Grade 2");
        text(c, R.id.create_lary_info, "bougie");
        // The paths need not exist; attach() hands them straight back as picker results.
        attach(c, R.id.create_picture, "/sdcard/p.jpg");
        attach(c, R.id.create_pdf, "/sdcard/d.pdf");
        // Each advanced field is ticked before its button opens the input dialog. The list later
        // labels these fields GA-5, Reg-block2 and procedure1.
        advanced(c, R.id.adv_checkBox2, R.id.block1_button, "Femoral nerve block");
        advanced(c, R.id.p1_check, R.id.p1_button, "Arterial line");
        advanced(c, R.id.adv_input3, R.id.adv_gen5_button, "Awake tracheal intubation");
        text(c, R.id.add_reference, "St Elsewhere");
        save(c);
        // RESULT_OK reaches HomeActivity, which counts the record for the rating prompt.
        shadowOf(home).receiveResult(asked, shadowOf(c).getResultCode(), null);
        assertEquals(1, prefs().getInt("record_created", 0));

        home.findViewById(R.id.home_view).performClick();
        viewer = Robolectric.buildActivity(ViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The loader's background part has already run inline. idle() delivers onPostExecute,
        // which fills the static lists and the title.
        idle();
        ViewActivity v = viewer.get();
        assertEquals("1 Records", v.getTitle().toString());
        // ViewActivity keeps parallel static lists indexed by row, and row 0 is the only record.
        assertEquals("01/05/2024", ViewActivity.listDate.get(0));
        assertEquals("Obstetrics(Teaching others)", ViewActivity.listSpeciality.get(0));
        assertEquals("Novel op(16-80)", ViewActivity.listOperation.get(0));
        // Each entry only has to appear somewhere in the row's summary; their order is not
        // checked.
        String[] saved = {"01/05/2024", "Start at (08:30:00)", "Finish at (09:45:00)", "Patient ID: P123",
                "Age range: 16-80", "Sex: F", "Weight: 70", "Height: 1.75", "BMI: 20-25", "ASA grade: 3",
                "Day Case", "Priority: Emergency", "Supervision: Teaching others",
                "Supervision2: No supervision", "Laryngoscopy Grade: Grade 2", "Extra Info: bougie",
                "Speciality: Obstetrics", "Gravidity: 2", "Parity: 1", "Operation: Novel op",
                "GA-5: Awake tracheal intubation", "Reg-block2: Femoral nerve block",
                "procedure1: Arterial line", "hospital Ref: St Elsewhere"};
        assertShown(0, saved);
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        // list_id maps a row to its database id, so the record is fetched by the same id the list
        // uses.
        Record r = db.findRecord(ViewActivity.list_id.get(0));
        // findOP confirms that the typed operation name is now known to the database.
        assertTrue(db.findOP("Novel op"));
        db.close();
        assertEquals("/sdcard/p.jpg", r.file_picture);
        assertEquals("/sdcard/d.pdf", r.file_pdf);

        // Option 1 of the row menu opens the record for update with code 20001. The form is filled
        // from the stored row, as the start-time check shows.
        row(v, 1); // Update record
        CreateActivity u = create(v, 20001);
        assertEquals("08:30:00", ((TextView) u.findViewById(R.id.create_stime)).getText().toString());
        text(u, R.id.create_operation, "Novel op revised");
        select(u, R.id.create_asa, "2");
        // The count stays at 1 because the update rewrites the same row instead of adding one.
        back(v, u);
        assertEquals("1 Records", v.getTitle().toString());
        // Indexes 9 and 19 of saved are the ASA and Operation entries, the only fields changed.
        saved[9] = "ASA grade: 2";
        saved[19] = "Operation: Novel op revised";
        assertShown(0, saved);

        // Option 2 duplicates the row. The create screen opens as a new record with code 10001,
        // and saving adds a second row with the same summary but a new id.
        row(v, 2); // Duplicate record
        back(v, create(v, 10001));
        assertEquals("2 Records", v.getTitle().toString());
        assertEquals(ViewActivity.listRecord.get(0), ViewActivity.listRecord.get(1));
        assertNotEquals(ViewActivity.list_id.get(0), ViewActivity.list_id.get(1));
    }

    @Test
    public void recordWithoutDateListsAsNA() {
        home.findViewById(R.id.home_new).performClick();
        // Nothing is filled in, so the record has no anaesthetic date.
        save(create(home, 10001));
        home.findViewById(R.id.home_view).performClick();
        Robolectric.buildActivity(ViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        assertEquals("NA", ViewActivity.listDate.get(0));
        assertShown(0, "Not set date of anaesthetic");
    }

    @Test
    public void the26thNewRecordIsRefusedButUpdatesStayOpen() {
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        // Fills the database with 25 blank records, the limit for new ones.
        for (int i = 0; i < 25; i++) db.addRecord(new Record());
        home.findViewById(R.id.home_new).performClick();
        CreateActivity c = create(home, 10001);
        // Saving a 26th keeps the screen open and adds no row, and the refusal dialog names the
        // limit.
        save(c);
        assertFalse(c.isFinishing());
        assertEquals(25, db.getRecordCount());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refusal).getMessage().toString().contains("25 records"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(c).getNextStartedActivity().getDataString().startsWith("market://"));

        // A "record" extra opens row 3 for update. The limit does not block updates, and the count
        // stays 25.
        CreateActivity u = Robolectric.buildActivity(CreateActivity.class,
                new Intent(c, CreateActivity.class).putExtra("record", 3)).setup().get();
        text(u, R.id.create_operation, "Hernia repair");
        save(u);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        assertEquals("Hernia repair", db.findRecord(3).Operation_);
        assertEquals(25, db.getRecordCount());
        db.close();
    }

    /** A nerve block no longer in the block list stays on update; a turned screen keeps its values and dialog. */
    @Test
    public void storedBlockAndTurnedScreenKeepTheirValues() {
        Record r = new Record();
        r.regional_1 = "Retired nerve block";
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        // addRecord returns the new row id as a long.
        int id = (int) db.addRecord(r);
        ActivityController<CreateActivity> update = Robolectric.buildActivity(CreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class).putExtra("record", id)).setup();
        // Flushes what the update screen posted while it loaded the stored record.
        idle();
        advanced(update.get(), R.id.adv_input3, R.id.adv_gen5_button, "Awake tracheal intubation");
        // The procedure dialog is opened but left empty, so it is still showing when the screen is
        // recreated.
        update.get().findViewById(R.id.p1_check).performClick();
        update.get().findViewById(R.id.p1_button).performClick();
        idle();
        // recreate() destroys and rebuilds the activity as a screen turn would. The dialog comes
        // back through the fragment manager under the tag dialog_p1.
        update.recreate();
        idle();
        CreateActivity c = update.get();
        // After recreate, update.get() is the new instance, and the restored dialog is found by
        // its tag.
        DialogFragment dialog = (DialogFragment) c.getSupportFragmentManager().findFragmentByTag("dialog_p1");
        ((TextView) dialog.requireView().findViewById(R.id.block_input)).setText("Arterial line");
        dialog.requireView().findViewById(R.id.block_ok).performClick();
        idle();
        assertEquals("Arterial line", ((TextView) c.findViewById(R.id.p1_button)).getText().toString());
        save(c);
        // regional_1 was never edited on this screen, so it keeps its stored value.
        assertEquals("Retired nerve block", db.findRecord(id).regional_1);
        assertEquals("Arterial line", db.findRecord(id).process_1);
        assertEquals("Awake tracheal intubation", db.findRecord(id).gen_5);
        db.close();
    }

    /** Age by the age input setting (the spinner case is in the first test); BMI band picked without a height. */
    @Test
    public void ageAndBmiFollowTheirInputs() {
        // Age is typed in years, and a default BMI band is set. With a weight but no height, the
        // stored BMI is the 30-35 preference.
        prefs().edit().putString("age_input_type", EnumData.AGE_INPUT).putString("default-BMI", "30-35").commit();
        home.findViewById(R.id.home_new).performClick();
        CreateActivity c = create(home, 10001);
        // 45 years is stored as typed in dob and banded as 16-80.
        text(c, R.id.create_age_edit, "45");
        text(c, R.id.create_weight, "70");
        save(c);

        prefs().edit().putString("age_input_type", EnumData.DOB_INPUT).commit();
        home.findViewById(R.id.home_new).performClick();
        c = create(home, 10001);
        // With the anaesthetic on 1 May 2024 and birth on 2 May 2008, the patient is still 15,
        // which falls in the 6-15 band.
        pickDate(c, R.id.create_date, 2024, 4, 1);
        pickDate(c, R.id.create_dob, 2008, 4, 2); // 16 the day after the anaesthetic
        text(c, R.id.create_weight, "20");
        // 20 kg at 1.0 m gives a BMI of 20, which falls in the 20-25 band.
        text(c, R.id.create_height, "1.0");
        save(c);

        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        // Ids 1 and 2 are the two records in the order they were saved.
        Record byYears = db.findRecord(1), byDob = db.findRecord(2);
        db.close();
        assertEquals("45", byYears.dob);
        assertEquals("16-80", byYears.age_);
        assertEquals("30-35", byYears.bmi);
        // The deprecated java.sql.Date constructor takes the year as an offset from 1900 and a
        // zero-based month, so the expected dob is built the same way.
        assertEquals(new java.sql.Date(2008, 4, 2).toString(), byDob.dob);
        assertEquals("6-15", byDob.age_);
        assertEquals("20-25", byDob.bmi);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the CreateActivity that from started for result with this request code. */
    private CreateActivity create(Activity from, int requestCode) {
        // peek leaves the entry queued, so its request code can be checked before
        // getNextStartedActivity takes the same intent.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        asked = shadowOf(from).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(CreateActivity.class, asked).setup().get();
    }

    /** Saves through the fragment's button and hands the result back to the list, which reloads. */
    private void back(ViewActivity v, CreateActivity c) {
        // The list is paused while the create screen saves, so resume() afterwards makes it reload
        // as it would when coming back from a real launch.
        viewer.pause();
        save(c);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The result is delivered against asked, the intent that launched this create screen.
        shadowOf(v).receiveResult(asked, Activity.RESULT_OK, null);
        viewer.resume();
        idle();
    }

    private static void save(CreateActivity c) {
        // idle() runs whatever the click posted to the main looper, so the result code and rows
        // can be checked straight after.
        c.findViewById(R.id.adv_save).performClick();
        idle();
    }

    /** Taps the first row and picks an option of its menu. */
    private static void row(ViewActivity v, int option) {
        ((StickyListHeadersListView) v.findViewById(R.id.view_listview)).getWrappedList()
                .performItemClick(null, 0, 0);
        // The item click on the wrapped list opens the row menu, and the entry at the given index
        // is clicked. idle() then runs the chosen action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    private static void assertShown(int row, String... parts) {
        // Summaries are HTML; fromHtml strips the tags so plain substrings can be matched.
        String shown = Html.fromHtml(ViewActivity.listRecord.get(row)).toString();
        for (String part : parts) assertTrue(part + " in " + shown, shown.contains(part));
    }

    private static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void select(Activity a, int id, String value) {
        Spinner spinner = a.findViewById(id);
        // The last matching label wins. If none matches, the selection is left as it was and the
        // assert below fails.
        for (int i = 0; i < spinner.getCount(); i++)
            if (value.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        assertEquals(value, spinner.getSelectedItem());
    }

    private static void pickDate(CreateActivity c, int button, int year, int month, int day) {
        c.findViewById(button).performClick();
        idle();
        // The date button shows a DatePickerDialog, and the latest dialog is taken to be that one.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void attach(CreateActivity c, int button, String path) {
        c.findViewById(button).performClick();
        // The picker screen is never built. Its started intent is answered at once with RESULT_OK
        // and the path in "data".
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", path));
    }

    /** Switches an advanced field on and types its value into the dialog its button opens. */
    private static void advanced(CreateActivity c, int check, int button, String value) {
        c.findViewById(check).performClick();
        c.findViewById(button).performClick();
        idle();
        // The dialog just opened is the last fragment added, so it is taken from the end of the
        // list.
        List<Fragment> fragments = c.getSupportFragmentManager().getFragments();
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        ((TextView) dialog.requireView().findViewById(R.id.block_input)).setText(value);
        dialog.requireView().findViewById(R.id.block_ok).performClick();
        idle();
    }
}
