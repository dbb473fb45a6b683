/*
 * Drives the app's list, picker and settings screens under Robolectric, always starting from a
 * fresh HomeActivity so each reopen acts like a restart over the same database and shared
 * preferences. open() follows one Home entry to its screen, add() and answer() fill the FAB or
 * rename dialog, and choose() taps a row and then an option. The tests change operations,
 * specialities and blocks in one screen and then check that other screens show the change. They
 * also check that settings summaries show stored values, that a changed user name heads a
 * generated report, and that the contact and rate entries start the expected intents.
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.constant;
import tk.lanvavo.log4asfull.widget.BlockDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsAndSettingsTest {

    /**
     * Robolectric's application: the tests read and write its default shared preferences and its
     * files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit() writes synchronously, so the flag is stored before any test builds a HomeActivity.
     */
    @Before
    public void noBackupThread() {
        // HomeActivity's daily backup would read the database from another thread meanwhile.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autobackup", false).commit();
    }

    /** A new HomeActivity (a restart) and the screen its entry button starts. */
    private static <T extends Activity> T open(int entry, Class<T> cls) {
        // setup() takes the activity through create, start and resume, so the Home buttons exist
        // and can be clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        // Pops the intent Home just fired; asserting its class catches a button wired to the wrong
        // screen before the cast in the return type is trusted.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from that same intent so any extras Home put on it reach the screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        // String.valueOf turns each row into text, so non-String items compare by toString and a
        // null item becomes "null".
        for (int i = 0; i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        return items;
    }

    private static void answer(String text) {
        // Takes the most recently shown AlertDialog; the cast assumes that dialog's custom view is
        // the EditText itself, not a layout holding it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, so the list refresh and toast triggered by the
        // button are done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds through the list screen's FAB dialog; returns the screen's list. */
    private static ListView add(Activity screen, String name) {
        screen.findViewById(R.id.fab_add).performClick();
        answer(name);
        ListView list = screen.findViewById(R.id.opactivty_listView);
        // Fails at once if the name did not reach the list, so later steps never act on a missing
        // row.
        assertTrue(items(list.getAdapter()).contains(name));
        return list;
    }

    /** Taps the row holding name, then the option (0 Update, 1 Delete). */
    private static void choose(ListView list, String name, int option) {
        // The name must already be in the list; its index doubles as both position and row id for
        // the click.
        int position = items(list.getAdapter()).indexOf(name);
        list.performItemClick(null, position, position);
        // The row click opens an item dialog; option 0 is Update and 1 is Delete, as the callers'
        // toasts confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void operationAddedRenamedAndDeletedStaysSoAfterRestart() {
        OpListActivity ops = open(R.id.home_operations, OpListActivity.class);
        // Two new names plus the rename and deletes all go through the same list screen, whose
        // adapter is checked again below.
        add(ops, "Zz op one");
        ListView list = add(ops, "Zz op two");
        choose(list, "Zz op one", 0);
        // Update opens a text dialog like the add dialog, so answer() fills it with the new name.
        answer("Zz op renamed");
        assertEquals("Operation name update successfully", ShadowToast.getTextOfLatestToast());
        choose(list, "Zz op two", 1);
        assertEquals("Delete operation successfully", ShadowToast.getTextOfLatestToast());
        // two seed names go too, so the next start finds fewer rows than the seed list
        choose(list, "Angioplasty", 1);
        choose(list, "Pacemaker insertion", 1);

        // A second Home start reads the names afresh from storage, unlike the first list, which
        // was updated in place.
        ListView reopened = open(R.id.home_operations, OpListActivity.class).findViewById(R.id.opactivty_listView);
        // The Create screen's operation box suggests the same names, so it must show the same
        // changes.
        AutoCompleteTextView suggestions = open(R.id.home_new, CreateActivity.class).findViewById(R.id.create_operation);
        // Checks three views of the names: the edited list, the reopened list and the Create
        // suggestions.
        for (Adapter shown : new Adapter[]{list.getAdapter(), reopened.getAdapter(), suggestions.getAdapter()}) {
            List<String> names = items(shown);
            assertTrue(names.contains("Zz op renamed"));
            assertFalse(names.contains("Zz op one"));
            assertFalse(names.contains("Zz op two"));
            // A seed name still present must appear once; a second copy would mean the seed list
            // was added again on restart.
            assertEquals(1, Collections.frequency(names, "AF ablation"));
        }
    }

    @Test
    public void addedSpecialityAndBlocksReachTheirPickers() {
        // Each list screen adds one name; the Create and Report screens must then offer it in
        // their pickers.
        add(open(R.id.home_specialities, SpecialityListActivity.class), "Zz speciality");
        add(open(R.id.home_nero_blocks, NeroBlockList.class), "Zz neuraxial");
        add(open(R.id.home_peri_blocks, PeriBlockList.class), "Zz peripheral");

        CreateActivity create = open(R.id.home_new, CreateActivity.class);
        assertTrue(items(((Spinner) create.findViewById(R.id.create_speciality)).getAdapter()).contains("Zz speciality"));
        assertTrue(items(((Spinner) create.findViewById(R.id.adv_nero_spinner)).getAdapter()).contains("Zz neuraxial"));
        // The checkbox is clicked before the block button; the block dialog is a fragment tagged
        // dialog_block1, and idling lets its pending transaction finish so the lookup finds it.
        create.findViewById(R.id.adv_checkBox2).performClick();
        create.findViewById(R.id.block1_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BlockDialog blocks = (BlockDialog) create.getSupportFragmentManager().findFragmentByTag("dialog_block1");
        // The peripheral block names live in the dialog's own spinner, not in the Create layout.
        Spinner blockSpinner = blocks.getView().findViewById(R.id.block_spinner);
        assertTrue(items(blockSpinner.getAdapter()).contains("Zz peripheral"));

        // The report chooser's speciality spinner reads the same list as Create, so the new
        // speciality must show there too.
        Spinner reportSpecialities = open(R.id.home_report, ReportChooserActivity.class)
                .findViewById(R.id.report_speciality_spinner);
        assertTrue(items(reportSpecialities.getAdapter()).contains("Zz speciality"));
    }

    @Test
    public void settingsShowValuesAndNewUserNameHeadsReport() throws Exception {
        // Stored before settings opens, so the summaries show these values from the start.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("username", "Dr Old").putString("default-supervision", "Indirect local").commit();
        PreferenceSetting settings = open(R.id.home_settings, PreferenceSetting.class);
        assertEquals("Dr Old", settings.findPreference("username").getSummary());
        assertEquals("Indirect local", settings.findPreference("default-supervision").getSummary());
        ((EditTextPreference) settings.findPreference("username")).setText("Dr New");
        assertEquals("Dr New", settings.findPreference("username").getSummary());

        // The generator takes a date range and an array of report names; here one report, so one
        // finished row is expected.
        Intent intent = new Intent(app, ReportGeneratorActivity.class).putExtra("sdate", "2024-01-01")
                .putExtra("edate", "2024-12-31").putExtra("report", new String[]{"Summary_report"});
        ReportGeneratorActivity generator = Robolectric.buildActivity(ReportGeneratorActivity.class, intent).setup().get();
        ListView done = generator.findViewById(R.id.reportview_list);
        // The worker thread posts MESSAGE_LOAD once every report is written.
        for (int i = 0; i < 200 && done.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, done.getAdapter().getCount());
        // The report is written as reports/Summary_report.html under the app's files directory and
        // read back as UTF-8.
        String html = new String(Files.readAllBytes(
                new File(app.getFilesDir(), "reports/Summary_report.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Name: Dr New"));
    }

    private static void click(PreferenceSetting settings, int keyRes) {
        // The preference is found by its key string resource, then located in the list by
        // identity, not by equal text.
        Preference preference = settings.findPreference(settings.getString(keyRes));
        ListView list = settings.getListView();
        // Clicks every row holding that very preference object; if none matches, nothing is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
    }

    @Test
    public void contactMailsAndRateOpensStoreWithHttpsFallback() {
        PreferenceSetting settings = open(R.id.home_settings, PreferenceSetting.class);
        assertNotNull(settings.findViewById(R.id.toolbar)); // added above android.R.id.list
        click(settings, R.string.setting_contact);
        // The contact entry must start a chooser wrapping a SENDTO intent with a mailto address.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        click(settings, R.string.setting_rate);
        // With activity checking off, Robolectric lets any intent start, so the first rate click
        // goes straight to the store link.
        assertEquals(constant.PLAYSTORE_URL, shadowOf(app).getNextStartedActivity().getDataString());

        // No store app: only a browser answers the https page.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(constant.PLAYSTORE_HTTP_URL)), browser);
        click(settings, R.string.setting_rate);
        assertEquals(constant.PLAYSTORE_HTTP_URL, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
