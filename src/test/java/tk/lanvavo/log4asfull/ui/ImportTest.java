/*
 * Covers importing records from CSV. ImportView is opened from home, a file is handed back as the
 * system chooser's result, and ImportActivity or IgasActivity is started. That screen checks the
 * file and shows its line counts in a title. Pressing Import runs the import on a background
 * thread that ends with a "<n> Records Import" dialog. Files come from csv() in a temporary
 * folder, backup-format lines from line(), and stored results from all(). controller keeps the
 * latest import screen so a test can recreate it during an import.
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.fromHome;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.idle;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.record;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.save;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.util.BackupThread;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Header row of an IGAS file, 25 columns. It is not counted: a file of this header plus three
     * lines reports a total of 3.
     */
    private static final String IGAS_HEAD = "Date,Start,End,Age,Sex,Weight,ASA,Priority,DayCase,Speciality,"
            + "Operation,Supervision,GA,GA2,Reg1,Reg2,Reg3,Pro1,Pro2,Pro3,Pro4,Incident,Comment,Hospital,PatientId";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by importFrom, so the screen-turn test can recreate the import screen.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        // Runs ViewActivityTest's setup, which the helpers borrowed from it rely on.
        new ViewActivityTest().setUp();
    }

    private File csv(String... lines) throws Exception {
        File f = tmp.newFile();
        // Every line, including the last, ends with a newline.
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes());
        return f;
    }

    /** A backup line of n fields: date, then "*" but for the operation (11) and, from 35, 33-35. */
    private static String line(int n, String op) {
        String[] f = new String[n];
        Arrays.fill(f, "*");
        f[0] = "2024-05-01";
        f[10] = op;
        // From 35 fields on, indexes 32 to 34 hold patient ID, laryngoscopy grade and info. The
        // laryInfo assertion shows the "^" read back as a comma.
        if (n >= 35) { f[32] = "P123"; f[33] = "Grade 2"; f[34] = "easy^ quick"; }
        // A trailing comma is appended, so n fields give n commas.
        return String.join(",", f) + ",";
    }

    /** ImportView picks the file (system picker result) and starts the import screen, whose Ok reads it. */
    private Activity importFrom(File file, boolean igas, boolean newDb) {
        ImportView pick = fromHome(R.id.home_import, ImportView.class);
        // import_newdb makes the import replace the database: in the daily-backup test a third
        // record saved before the import is gone afterwards.
        if (newDb) pick.findViewById(R.id.import_newdb).performClick();
        pick.findViewById(igas ? R.id.igas_import_button : R.id.file_import_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent next = shadowOf(pick).getNextStartedActivity();
        // The default is the opposite of the expected value, so a missing extra fails the assert.
        assertEquals(newDb, next.getBooleanExtra("newDB", !newDb));
        Class<? extends Activity> cls = igas ? IgasActivity.class : ImportActivity.class;
        assertEquals(cls.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(cls, next).setup();
        Activity screen = controller.get();
        // The import screen opens with a dialog. Its Ok reads the file and fills the title with
        // the counts.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return screen;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.import_title_textview)).getText().toString();
    }

    /** Presses Import and waits (bounded) for the import thread's result dialog. */
    private static void runImport(Activity screen, int count) throws InterruptedException {
        screen.findViewById(R.id.import_button).performClick();
        awaitResult(count);
    }

    /**
     * Polls up to 1000 times, idling the looper and sleeping 10 ms each time (about 10 s in all),
     * until the latest dialog title reads, for example, "3 Records Import".
     */
    private static void awaitResult(int count) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            CharSequence t = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
            if ((count + " Records Import").equals(String.valueOf(t))) return;
            Thread.sleep(10);
        }
        fail("no result dialog");
    }

    private static List<Record> all() {
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        List<Record> records = db.findAll();
        db.close();
        return records;
    }

    @Test
    public void reminderShowsUntilTurnedOff() {
        // The first open shows the reminder, and Ok dismisses it for this time only.
        fromHome(R.id.home_import, ImportView.class);
        AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How import works", shadowOf(remind).getTitle().toString());
        remind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        fromHome(R.id.home_import, ImportView.class);
        remind = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(remind.isShowing());
        // The negative button sets import_remind, after which the reminder is no longer shown.
        remind.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(remind.getContext()).getBoolean("import_remind", false));

        // Comparing the number of shown dialogs before and after proves that the third open adds
        // none.
        int shown = ShadowDialog.getShownDialogs().size();
        fromHome(R.id.home_import, ImportView.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void dailyBackupImportsBackIntoNewDatabase() throws Exception {
        Record a = record(2024, 4, 1, "General Surgery", "Hernia repair", "St Mary");
        a.dob = new java.sql.Date(1980, 0, 2).toString();
        // The comma inside the comment has to survive the CSV round trip for the listed summaries
        // to match at the end.
        a.comment = "hard, slow";
        a.supervision2_ = "Local";
        a.regional_1 = "Spinal";
        Record b = record(2024, 5, 2, "Urology", "Cystoscopy", "Guy's");
        b.dob = "45";
        b.supervision2_ = "None";
        b.bmi = "20-25";
        b.height = "180";
        save(a);
        save(b);
        ViewActivityTest.fromHome(R.id.home_view, ViewActivity.class);
        // Copies the rendered summaries, since the import rebuilds the static list they are
        // compared with.
        List<String> before = new ArrayList<>(ViewActivity.listRecord);
        assertEquals(2, before.size());

        Calendar now = Calendar.getInstance();
        File backup = new File("/sdcard/log4as/backup/autobackup/" + now.get(Calendar.YEAR) + "_"
                + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DATE) + ".csv");
        backup.delete();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("autobackup", true).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Opening home with auto-backup on starts a BackupThread. Each such thread is joined with
        // a 10 s cap so the file is complete before it is read.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof BackupThread) t.join(10000);
        new ViewActivityTest().setUp();
        // Two lines for two records, so the backup has no header row.
        assertEquals(2, Files.readAllLines(backup.toPath()).size());
        // A third record saved after the backup. Importing into a new database leaves only the 2
        // from the file.
        save(record(2024, 6, 3, "ENT", "Tonsillectomy", "Kings"));

        Activity screen = importFrom(backup, false, true);
        assertTrue(title(screen), title(screen).contains("Total records=2\nCorrect records=2\nDamaged records=0"));
        runImport(screen, 2);
        backup.delete();

        assertEquals(2, all().size());
        ViewActivityTest.fromHome(R.id.home_view, ViewActivity.class);
        // After the import the list must render exactly as it did before the backup.
        assertEquals(before, ViewActivity.listRecord);
    }

    @Test
    public void checksLineWidths() throws Exception {
        // The last line's first field (the date) is empty.
        Activity screen = importFrom(csv(line(24, "Hernia repair"), "2024-05-02,08:00,Short", line(24, "Cystoscopy"),
                line(24, "Appendicectomy").substring(10)), false, false);
        assertTrue(title(screen), title(screen).contains("Total records=4\nCorrect records=3\nDamaged records=1"));
        runImport(screen, 3);
        assertEquals(3, all().size());

        // 35 fields is accepted too. newDb clears the three rows from before, so this record is
        // the first row.
        screen = importFrom(csv(line(35, "Tonsillectomy")), false, true);
        runImport(screen, 1);
        Record r = all().get(0);
        assertEquals("Tonsillectomy", r.Operation_);
        assertEquals("3924-05-01", r.Op_date);
        assertEquals("P123", r.patientId);
        assertEquals("Grade 2", r.laryGrade);
        assertEquals("easy, quick", r.laryInfo);

        // A 25-field backup line is refused with a message, and no counts are shown.
        screen = importFrom(csv(line(25, "Tonsillectomy")), false, false);
        assertTrue(ViewActivityTest.shows(screen.getWindow().getDecorView(), "Can't idenity the import file"));
        assertTrue(title(screen), !title(screen).contains("Total records"));
    }

    @Test
    public void importsIgasLines() throws Exception {
        // Quoted and bare fields are both read, and empty columns stay empty. The third line has
        // no date yet is still counted as correct.
        File igas = csv(IGAS_HEAD,
                "\"01/05/2024\",\"08:00\",\"09:15\",\"45\",\"F\",\"62\",\"2\",\"Elective\",\"Y\",\"General Surgery\","
                        + "\"Hernia repair\",\"Consultant\",\"GA LMA SV\",,\"Spinal\",,,\"Arterial line\",,,,,"
                        + "\"all well\",\"St Mary\",",
                "12/11/2023,13:00,14:00,3,M,15,1,Urgent,N,Paediatric,Circumcision,Local,GA Mask,,,,,,,,,,,Kings,H42",
                ",13:00,14:00,3,M,15,1,Urgent,N,Paediatric,Circumcision,Local,GA Mask,,,,,,,,,,,Kings,H43");
        Activity screen = importFrom(igas, true, true);
        assertTrue(title(screen), title(screen).contains("Total records=3\nCorrect records=3\nDamaged records=0"));
        runImport(screen, 3);

        List<Record> records = all();
        assertEquals(3, records.size());
        Record a = records.get(0);
        assertEquals("3924-05-01", a.Op_date);
        assertEquals("45", a.dob);
        assertEquals("16-80", a.age_);
        // IGAS values are mapped to the app's own terms: Elective becomes "+Elective", Consultant
        // "Direct", and for the second line Local becomes "Indirect local" and age 3 the band 1-5.
        assertEquals("+Elective", a.priority_);
        assertEquals("Direct", a.supervision_);
        assertEquals("Hernia repair", a.Operation_);
        assertEquals("Spinal", a.regional_1);
        assertEquals("Arterial line", a.process_1);
        assertEquals("all well", a.comment);
        assertEquals("St Mary", a.hospital);
        Record b = records.get(1);
        assertEquals("3923-11-12", b.Op_date);
        assertEquals("1-5", b.age_);
        assertEquals("Urgent", b.priority_);
        assertEquals("Indirect local", b.supervision_);
        assertEquals("Kings", b.hospital);
        assertEquals("H42", b.patientId);
    }

    /** The screen turns while the import thread waits at its first line; the thread then goes on. */
    @Test
    public void screenTurnedWhileImportingShowsTheResult() throws Exception {
        // Runs once for a backup file and once for an IGAS file.
        for (boolean igas : new boolean[]{false, true}) {
            importFrom(igas ? csv(IGAS_HEAD, "12/11/2023,13:00,14:00,3,M,15,1,Urgent,N,Paediatric,Circumcision,"
                    + "Local,GA Mask,,,,,,,,,,,Kings,H42") : csv(line(24, "Hernia repair")), igas, true);
            CountDownLatch turned = new CountDownLatch(1);
            // Wraps the screen's static checkRecord list so that a get from any thread other than
            // the main one waits on the latch. The import thread therefore stops at its first read
            // until the screen has been recreated.
            ArrayList<String> checks = new ArrayList<String>(igas ? IgasActivity.checkRecord : ImportActivity.checkRecord) {
                @Override
                public String get(int i) {
                    try {
                        if (Looper.myLooper() != Looper.getMainLooper()) turned.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    return super.get(i);
                }
            };
            // The wrapper replaces the static field itself, so the recreated screen sees it as
            // well.
            if (igas) IgasActivity.checkRecord = checks;
            else ImportActivity.checkRecord = checks;
            controller.get().findViewById(R.id.import_button).performClick();
            try {
                // countDown sits in finally, so a recreate that throws still releases the waiting
                // import thread.
                controller.recreate();
            } finally {
                turned.countDown();
            }
            // The result dialog must still appear after the rebuild, and exactly one record is
            // stored.
            awaitResult(1);
            assertEquals(1, all().size());
        }
    }
}
