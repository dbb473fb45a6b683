/*
 * Checks the home screen. The launcher intent resolves to it, and each of its ten entry buttons
 * starts a screen that sets up without finishing. A stored password hides the entries until it is
 * typed correctly. The autobackup preference decides whether opening home writes the day's CSV
 * backup. The last test writes operation names through FireBaseData and reads them back from the
 * FirebaseDatabase reference "Operations".
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.FireBaseConfig;
import tk.lanvavo.log4asfull.data.FireBaseData;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The start command of the README: the manifest's launcher opens the home screen. */
    @Test
    public void startsFromLauncher() throws Exception {
        // Limiting the query to the app's package means only its own launcher activities count,
        // and exactly one must match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("tk.lanvavo.log4asfull");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<? extends android.app.Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(android.app.Activity.class);
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(launcher).setup().get();

        ViewGroup entries = home.findViewById(R.id.home_entries);
        // Prints the title and button labels as a plain-text picture of the screen.
        System.out.println("== " + home.getTitle() + " ==");
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("[ " + ((Button) entries.getChildAt(i)).getText() + " ]");
        }
        assertEquals(View.VISIBLE, entries.getVisibility());
        // Ten children, one for each entry the next test clicks.
        assertEquals(10, entries.getChildCount());
        assertTrue(HomeActivity.getOpData().length > 100);
    }

    @Test
    public void everyEntryOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // ids and screens are parallel arrays: clicking entry i must start screens[i].
        int[] ids = {R.id.home_new, R.id.home_view, R.id.home_search, R.id.home_report, R.id.home_import,
                R.id.home_operations, R.id.home_specialities, R.id.home_nero_blocks, R.id.home_peri_blocks,
                R.id.home_settings};
        Class<?>[] screens = {CreateActivity.class, ViewActivity.class, SearchActivity.class,
                ReportChooserActivity.class, ImportView.class, OpListActivity.class, SpecialityListActivity.class,
                NeroBlockList.class, PeriBlockList.class, PreferenceSetting.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent, so each pass sees only the launch from
            // its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            android.app.Activity screen = Robolectric.buildActivity(
                    screens[i].asSubclass(android.app.Activity.class), started).setup().get();
            // The class name is the assertion message, so a screen that finishes at once is named.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void passwordGuardsTheEntries() {
        // protectcheck turns the password guard on, and password holds the value typed input is
        // compared with.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("protectcheck", true).putString("password", "secret").commit();
        for (String typed : new String[] {"secret", "wrong"}) {
            // A fresh home screen on each pass tries the right and the wrong password
            // independently.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View entries = home.findViewById(R.id.home_entries);
            assertEquals(View.INVISIBLE, entries.getVisibility());
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(typed);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean right = typed.equals("secret");
            assertEquals(right, entries.getVisibility() == View.VISIBLE);
            // A wrong password finishes the home screen instead of showing the entries.
            assertEquals(!right, home.isFinishing());
        }
    }

    @Test
    public void autoBackupWritesTodaysFileWhenOn() throws Exception {
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        Record r = new Record();
        r.Op_date = new java.sql.Date(2024, 4, 1).toString();
        r.Operation_ = "Knee arthroscopy";
        db.addRecord(r);
        db.close();
        Calendar c = Calendar.getInstance();
        // The file is named year_month_day with a one-based month and no zero padding, for example
        // 2024_5_1.csv on 1 May 2024.
        File today = new File("/sdcard/log4as/backup/autobackup/" + c.get(Calendar.YEAR) + "_"
                + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DATE) + ".csv");
        // Removes any file left from an earlier run, so the checks below see only this test's
        // writes.
        today.delete();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autobackup", false).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The backup is written from another thread, so a fixed wait gives it time before
        // asserting that nothing appeared.
        Thread.sleep(500);
        assertFalse(today.exists());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autobackup", true).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Polls up to 100 times at 50 ms (5 s) for the file to appear. It then waits another 200
        // ms so the writer can finish before the file is read.
        for (int i = 0; i < 100 && !today.exists(); i++) Thread.sleep(50);
        Thread.sleep(200);
        assertTrue(new String(Files.readAllBytes(today.toPath())).contains("Knee arthroscopy"));
        today.delete();
    }

    @Test
    public void operationsGoToTheFirebaseStandIn() {
        // The trailing space in "a " is trimmed, as the stored list shows.
        FireBaseData.addOperations(new String[] {"a ", "b"});
        // All names land under a single child key of Operations, so the map has one entry whose
        // value is the list.
        Map<?, ?> operations = (Map<?, ?>) FirebaseDatabase.getInstance().getReference("Operations").getValue();
        assertEquals(1, operations.size());
        assertEquals(Arrays.asList("a", "b"), operations.values().iterator().next());
        assertNotNull(FireBaseConfig.getConfig());
    }
}
