/*
 * Drives the report screens under Robolectric. HomeActivity starts the chooser, where dates are
 * set through DatePickerDialogs, a hospital and a speciality are picked in spinners and reports
 * are ticked. The intent the chooser starts is then fed to ReportGeneratorActivity, which runs
 * until its progress dialog closes. Each report's HTML file under files/reports is split into rows
 * keyed by their first cell and checked cell by cell. seed stores the same records before every
 * test, and a test may change range before calling generate.
 */
package tk.lanvavo.log4asfull.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.ui.CreateActivity;
import tk.lanvavo.log4asfull.ui.HomeActivity;
import tk.lanvavo.log4asfull.ui.ReportChooserActivity;
import tk.lanvavo.log4asfull.ui.ReportGeneratorActivity;
import tk.lanvavo.log4asfull.ui.ViewReportActivity;

/** Reports: HomeActivity, the chooser, ReportGeneratorActivity, ViewReportActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Without DOTALL, "." stops at a line break, so a row matches only when its <tr>…</tr> is on
     * one line; CELL takes the text inside <center>, with an optional <strong> before it.
     */
    private static final Pattern ROW = Pattern.compile("<tr>(.*?)</tr>");
    private static final Pattern CELL = Pattern.compile("<td>\\s*(?:<strong>)?<center>(.*?)</center>");
    private final Application app = RuntimeEnvironment.getApplication();
    /** The chooser's range: year, month and day from, then to. */
    private int[] range = {2024, 0, 1, 2024, 1, 29};

    /**
     * The annotation covers the deprecated Date(year, month, day), which takes the year minus 1900
     * and a month from 0, so Date(2024, 0, 10) prints as 3924-01-10, the stored form.
     */
    @SuppressWarnings("deprecation")
    private static Record rec(int month, int day, String stime, String speciality, String supervision,
                              String age, String priority, String hospital) {
        Record r = new Record();
        r.Op_date = new Date(2024, month, day).toString();
        r.start_time = stime;
        r.speciality_ = speciality;
        r.supervision_ = supervision;
        r.age_ = age;
        // Every record gets ASA "1" unless a test changes it.
        r.asa_ = "1";
        r.priority_ = priority;
        r.Operation_ = "Op";
        // The hospital goes only into the comment, after "@@"; the hospital filter test below
        // shows the reports read it from there.
        r.comment = "x@@" + hospital;
        return r;
    }

    /** 2024: four records from 1 Jan to 29 Feb, one on 1 Mar. */
    @Before
    public void seed() throws Exception {
        // FileProvider caches its roots per authority; each test has its own files folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field, hence get(null); setAccessible is needed to read it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // commit writes before it returns, so activities built later already read autobackup as
        // false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autobackup", false).commit();
        // The chooser's hospital spinner lists these names, and select looks them up by text.
        new PreferenceHelper(app).storeHospitalList(new String[]{"Hospital A", "Hospital B"});
        // 10 Jan 2024 is a Wednesday, 13 Jan a Saturday, 5 Feb a Monday and 29 Feb a Thursday;
        // these days and start times decide the working pattern cells.
        Record wed = rec(0, 10, "09:00:00", "General Surgery", "Direct", "16-80", "Elective", "Hospital A");
        wed.regional_1 = "Spinal";
        Record sat = rec(0, 13, "19:00:00", "General Surgery", "No supervision", "16-80", "+Elective", "Hospital B");
        sat.regional_4 = "TAP";
        Record mon = rec(1, 5, "02:00:00", "Orthopaedics", "Indirect local", ">80", "Emergency", "Hospital A");
        mon.regional_1 = "Femoral";
        Record newborn = rec(1, 29, "10:00:00", "Paediatric", "Direct", "<1", "Day case Elective", "Hospital B");
        newborn.regional_1 = "Caudal";
        // Born on the day of its operation, so its age in days is 0.
        newborn.dob = newborn.Op_date;
        Record march = rec(2, 1, "09:00:00", "General Surgery", "Direct", "16-80", "+Elective", "Hospital A");
        march.regional_4 = "TAP";
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        for (Record r : new Record[]{wed, sat, mon, newborn, march})
            db.addRecord(r);
        db.close();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks, dialogs and posted results take
        // effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ReportChooserActivity openChooser() {
        // setup takes the activity through create, start and resume; the intent the report button
        // starts is then used to build the chooser.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_report).performClick();
        return Robolectric.buildActivity(ReportChooserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void pickDate(Activity activity, int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        // Idling lets the dialog show before getLatestDialog fetches it.
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from 0 as in DatePickerDialog, so (2024, 1, 29) is 29 February.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the date listener update the chooser.
        idle();
    }

    private static void select(ReportChooserActivity chooser, int spinnerId, String name) {
        Spinner spinner = chooser.findViewById(spinnerId);
        Adapter adapter = spinner.getAdapter();
        // A name with no match leaves the spinner's selection as it was.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).equals(name)) spinner.setSelection(i);
    }

    /** Chooser for the range, then the generator, run until its progress dialog closes. */
    private ReportGeneratorActivity generate(String hospital, String speciality, String... reports)
            throws InterruptedException {
        ReportChooserActivity chooser = openChooser();
        pickDate(chooser, R.id.report_fromButton, range[0], range[1], range[2]);
        pickDate(chooser, R.id.report_toButton, range[3], range[4], range[5]);
        if (hospital != null) select(chooser, R.id.report_hospital_spinner, hospital);
        if (speciality != null) select(chooser, R.id.report_speciality_spinner, speciality);
        ListView list = chooser.findViewById(R.id.report_list);
        // The name's index in EnumData.report_String is used as the list position, so the list
        // must show those names in that order.
        for (String report : reports)
            list.setItemChecked(Arrays.asList(EnumData.report_String).indexOf(report), true);
        chooser.findViewById(R.id.report_generateButton).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        // The extra holds the ticked reports in list order, so this holds only when reports are
        // passed in report_String order.
        assertArrayEquals(reports, intent.getStringArrayExtra("report"));
        ReportGeneratorActivity generator =
                Robolectric.buildActivity(ReportGeneratorActivity.class, intent).setup().get();
        // Once the generator is set up, its progress dialog is the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits up to 1200 rounds of 50 ms, about 60 s; each idle lets results posted to the main
        // thread reach the dialog.
        for (int i = 0; i < 1200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(progress.isShowing());
        return generator;
    }

    private File file(String report) {
        // Each report is written as <name>.html in the reports folder of the app's files dir.
        return new File(app.getFilesDir(), "reports/" + report + ".html");
    }

    /** Data rows of a generated report by their first cell (the first such row wins). */
    private Map<String, List<String>> rows(String report) throws Exception {
        String html = new String(Files.readAllBytes(file(report).toPath()), "UTF-8");
        Map<String, List<String>> rows = new HashMap<>();
        Matcher tr = ROW.matcher(html);
        while (tr.find()) {
            List<String> cells = new ArrayList<>();
            Matcher td = CELL.matcher(tr.group(1));
            while (td.find()) cells.add(td.group(1));
            // Rows with no matching cell are skipped, and a later row with a first cell already
            // seen is dropped.
            if (!cells.isEmpty() && !rows.containsKey(cells.get(0))) rows.put(cells.get(0), cells);
        }
        return rows;
    }

    private static List<String> cells(String... cells) {
        return Arrays.asList(cells);
    }

    @Test
    public void chooserNeedsBothDatesAndPassesAnEmptyChoiceOn() throws Exception {
        ReportChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.report_generateButton).performClick();
        // With no dates set, the generate button only shows this toast.
        assertEquals(chooser.getString(R.string.please_select_date_range), ShadowToast.getTextOfLatestToast());
        pickDate(chooser, R.id.report_fromButton, 2024, 0, 1);
        // With only the from date set, no activity is started.
        chooser.findViewById(R.id.report_generateButton).performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // No report ticked: the generator gets an empty list, writes nothing and closes its dialog.
        ReportGeneratorActivity generator = generate(null, null);
        assertEquals(0, ((ListView) generator.findViewById(R.id.reportview_list)).getCount());
        String[] written = new File(app.getFilesDir(), "reports").list();
        // File.list returns null when the folder does not exist, so a missing folder and an empty
        // one both count as nothing written.
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void reportsCountRecordsInRangeOpenAndGoByEmail() throws Exception {
        // In EnumData.report_String order, which the chooser keeps.
        String[] reports = {"Speciality_report", "Regional_Anaesthetic_report", "DayCase_Reginal_report",
                "Working_pattern_report", "Summary_report", "Age_day_report"};
        // Runs with the default range, 1 Jan to 29 Feb 2024.
        ReportGeneratorActivity generator = generate(null, null, reports);
        ListView list = generator.findViewById(R.id.reportview_list);
        assertEquals(reports.length, list.getCount());
        for (String report : reports) assertTrue(report, file(report).isFile());

        Map<String, List<String>> speciality = rows("Speciality_report");
        // The four records in range make up the 100% total; the March record is left out.
        assertEquals(cells("Totals", "4", "100%", "2", "1", "0", "0", "1", "1", "0", "0", "2", "1"),
                speciality.get("Totals"));
        // wed and sat are the General Surgery records.
        assertEquals("2", speciality.get("General Surgery").get(1));
        assertEquals("1", speciality.get("Paediatric").get(1));
        // The March record (TAP) is out of range; TAP in the fourth slot still counts.
        Map<String, List<String>> regional = rows("Regional_Anaesthetic_report");
        assertEquals("4", regional.get("Totals").get(1));
        for (String block : new String[]{"Spinal", "TAP", "Femoral", "Caudal"})
            assertEquals(block, "1", regional.get(block).get(1));
        Map<String, List<String>> dayCase = rows("DayCase_Reginal_report");
        // The day cases are sat (+Elective, TAP) and the newborn ("Day case Elective", Caudal);
        // TAP is 1 of these 2, hence 50. wed is Elective, so its Spinal gets no row.
        assertEquals(cells("TAP", "1", "50", "0", "0", "0", "0", "1", "0", "0", "0", "1", "0"), dayCase.get("TAP"));
        assertEquals("1", dayCase.get("Caudal").get(1));
        assertEquals("2", dayCase.get("Totals").get(1));
        assertFalse(dayCase.containsKey("Spinal"));
        // The newborn, operated on on its day of birth, is in the first band.
        Map<String, List<String>> ageDay = rows("Age_day_report");
        assertEquals(cells("0 - 6", "1", "1", "0", "0", "0", "0", "0"), ageDay.get("0 - 6"));
        assertEquals("0", ageDay.get("7 - 28").get(1));
        // wed (Wednesday 09:00) and the newborn (Thursday 10:00) make the 2 in the first cell, mon
        // (Monday 02:00) the 1 in the third, and sat (Saturday 19:00) the 1 in the sixth; the
        // fourth cell is empty.
        List<String> pattern = cells("Num of case", "2", "0", "1", "", "0", "1", "0");
        assertEquals(pattern, rows("Working_pattern_report").get("Num of case"));
        // The summary repeats the total, the supervision counts and the same working pattern row.
        Map<String, List<String>> summary = rows("Summary_report");
        assertEquals("4", summary.get("Totals").get(1));
        // wed and the newborn are "Direct", and mon's "Indirect local" is the one indirect case;
        // sat has none.
        assertEquals("2", summary.get("Directly supervised").get(1));
        assertEquals("1", summary.get("Indirectly supervised").get(1));
        assertEquals(pattern, summary.get("Num of case"));

        // Opening one shows its file in the WebView.
        int position = Arrays.asList(reports).indexOf("Regional_Anaesthetic_report");
        // The generator lists one entry per report in reports order, so the index is also the list
        // position.
        shadowOf(list).performItemClick(position);
        Intent open = shadowOf(generator).getNextStartedActivity();
        ViewReportActivity view = Robolectric.buildActivity(ViewReportActivity.class, open).setup().get();
        assertEquals("file://" + file("Regional_Anaesthetic_report").getPath(),
                shadowOf((android.webkit.WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());

        // E-mail attaches every report.
        generator.findViewById(R.id.reportview_emailButton).performClick();
        Intent chooser = shadowOf(generator).getNextStartedActivity();
        // E-mail goes through a chooser that wraps one ACTION_SEND_MULTIPLE intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(reports.length, uris.size());
        // Each attachment is a content URI under the provider's reports path, in the same order as
        // the list.
        for (int i = 0; i < reports.length; i++)
            assertEquals("content://tk.lanvavo.log4aslite.provider/reports/" + reports[i] + ".html",
                    uris.get(i).toString());
    }

    @Test
    public void hospitalAndSpecialityFiltersNarrowTheTables() throws Exception {
        String[] reports = {"Speciality_report", "DayCase_Reginal_report", "Working_pattern_report"};
        // Hospital A holds wed and mon, 2 in total. Neither is a day case, so the day case table
        // has no Totals row. wed fills the first cell of the pattern, and mon's Monday 02:00 fills
        // the third.
        generate("Hospital A", null, reports);
        assertEquals("2", rows("Speciality_report").get("Totals").get(1));
        assertFalse(rows("DayCase_Reginal_report").containsKey("Totals"));
        assertEquals(cells("Num of case", "1", "0", "1", "", "0", "0", "0"),
                rows("Working_pattern_report").get("Num of case"));

        // General Surgery is wed and sat, and only sat is a day case, so the day case total is 1.
        generate(null, "General Surgery", reports);
        Map<String, List<String>> speciality = rows("Speciality_report");
        assertEquals("2", speciality.get("Totals").get(1));
        assertFalse(speciality.containsKey("Orthopaedics"));
        assertEquals("1", rows("DayCase_Reginal_report").get("Totals").get(1));

        // Nothing left: the working pattern's zero row keeps its eight cells.
        generate("Hospital A", "Paediatric", reports);
        assertEquals(cells("Num of case", "0", "0", "0", "", "0", "0", "0"),
                rows("Working_pattern_report").get("Num of case"));
    }

    /**
     * Three records typed with the age input setting (45, 5.5 and 0.5 years) on Wednesday 10 Sep
     * 2025, a baby born 22 Feb 2024 and anaesthetised 21 Mar 2024, and two day cases and one
     * in-patient case of an operation with a quote in its name; the range starts after the seeded
     * records.
     */
    @Test
    public void typedTimesAgesAndDayCaseOperationsAreReported() throws Exception {
        // With AGE_INPUT stored before HomeActivity is built, the create screen reads the typed
        // age from its age edit field.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("age_input_type", EnumData.AGE_INPUT).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each triple is start time, end time and age; "8:00" has no leading zero, and the last
        // case ends after midnight.
        for (String[] typed : new String[][]{{"8:00", "09:10", "45"}, {"18:00", "19:30", "5.5"}, {"23:30", "01:10", "0.5"}}) {
            home.findViewById(R.id.home_new).performClick();
            CreateActivity c = Robolectric.buildActivity(CreateActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            // Month 8 counts from 0, so each case is dated 10 Sep 2025.
            pickDate(c, R.id.create_date, 2025, 8, 10);
            ((TextView) c.findViewById(R.id.create_stime)).setText(typed[0]);
            ((TextView) c.findViewById(R.id.create_etime)).setText(typed[1]);
            ((TextView) c.findViewById(R.id.create_age_edit)).setText(typed[2]);
            // Idling after save stores the record before the next case starts.
            c.findViewById(R.id.adv_save).performClick();
            idle();
        }
        // With the month counted from 0, this is 21 March 2024 with a dob of 22 Feb 2024; 2024 is
        // a leap year, so the gap is 7 + 21 = 28 days.
        Record baby = rec(2, 21, null, "Paediatric", "Direct", "<1", "Elective", "Hospital A");
        baby.dob = new Date(2024, 1, 22).toString();
        Record day1 = rec(3, 2, null, "Plastics", "Direct", "16-80", "+Elective", "Hospital A");
        Record day2 = rec(3, 3, null, "Plastics", "No supervision", "16-80", "Day case Elective", "Hospital A");
        // Plain "Elective", with no "+" and no "Day case", makes this the in-patient case, left
        // out of the day case table.
        Record inpatient = rec(3, 4, null, "Plastics", "Direct", "16-80", "Elective", "Hospital A");
        inpatient.asa_ = "2";
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        db.addRecord(baby);
        for (Record r : new Record[]{day1, day2, inpatient}) {
            // The apostrophe tests the quoting of operation names in the day case query.
            r.Operation_ = "Dupuytren's contracture";
            db.addRecord(r);
        }
        db.close();

        // From 2 March 2024 to 30 Sep 2025: every seeded record, the 1 March one included, falls
        // before the start.
        range = new int[]{2024, 2, 2, 2025, 8, 30};
        String[] reports = {"Age_Group_report", "Working_pattern_report", "Case_time_report", "Age_day_report",
                "DayCase_Operation_report"};
        generate(null, null, reports);
        // 5.5 years goes to 1-5; 0.5 years and the baby to <1.
        Map<String, List<String>> ageGroup = rows("Age_Group_report");
        assertEquals("1", ageGroup.get("1-5").get(1));
        assertEquals("2", ageGroup.get("<1").get(1));
        // 08:00 falls in the day shift, 18:00 and 23:30 in the evening one.
        assertEquals(cells("Num of case", "1", "2", "0", "", "0", "0", "0"),
                rows("Working_pattern_report").get("Num of case"));
        // 70, 90 and 100 minutes, the last past midnight.
        Map<String, List<String>> caseTime = rows("Case_time_report");
        // 70 + 90 + 100 = 260 minutes; 260 / 3 is 86.67, shown as 86.
        assertEquals("260", caseTime.get("Total time(Min)").get(1));
        assertEquals("86", caseTime.get("Average time(Min)").get(1));
        // The ages in years are left out; 28 days is in the second band.
        Map<String, List<String>> ageDay = rows("Age_day_report");
        assertEquals("0", ageDay.get("0 - 6").get(1));
        assertEquals("1", ageDay.get("7 - 28").get(1));
        assertEquals("0", ageDay.get("29 - 182").get(1));
        List<String> dupuytren = rows("DayCase_Operation_report").get("Dupuytren's contracture");
        // The count cell is trimmed before it is compared.
        assertEquals("2", dupuytren.get(1).trim());
        int asa = 0, supervision = 0;
        // Cells 2 to 7 and 8 to 12 are summed separately; a sum of 2 in each shows that both day
        // cases are counted once in each group, whatever the column.
        for (int i = 2; i < 8; i++) asa += Integer.parseInt(dupuytren.get(i));
        for (int i = 8; i < 13; i++) supervision += Integer.parseInt(dupuytren.get(i));
        assertEquals(2, asa);
        assertEquals(2, supervision);
    }

    @Test
    public void operationNamesWithTwoQuotesAreCountedUnderTheirSpeciality() throws Exception {
        // 6 Feb 2024 is inside the default range, and this is the only Plastics record, so it is
        // the whole speciality (100).
        Record r = rec(1, 6, "09:00:00", "Plastics", "Direct", "16-80", "Elective", "Hospital A");
        r.Operation_ = "O'Brien's flap";
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        db.addRecord(r);
        db.close();
        generate(null, null, "Speciality_Operation_report");
        assertEquals(cells("O'Brien's flap", "1.0", "100"), rows("Speciality_Operation_report").get("O'Brien's flap"));
    }
}
