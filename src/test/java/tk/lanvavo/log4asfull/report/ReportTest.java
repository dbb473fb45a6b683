package tk.lanvavo.log4asfull.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import tk.lanvavo.log4asfull.ui.HomeActivity;
import tk.lanvavo.log4asfull.ui.ReportChooserActivity;
import tk.lanvavo.log4asfull.ui.ReportGeneratorActivity;
import tk.lanvavo.log4asfull.ui.ViewReportActivity;

/** The report job: HomeActivity, the chooser, ReportGeneratorActivity, ViewReportActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static final Pattern ROW = Pattern.compile("<tr>(.*?)</tr>");
    private static final Pattern CELL = Pattern.compile("<td>\\s*(?:<strong>)?<center>(.*?)</center>");
    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("deprecation")
    private static Record rec(int month, int day, String stime, String speciality, String supervision,
                              String age, String priority, String hospital) {
        Record r = new Record();
        r.Op_date = new Date(2024, month, day).toString();
        r.start_time = stime;
        r.speciality_ = speciality;
        r.supervision_ = supervision;
        r.age_ = age;
        r.asa_ = "1";
        r.priority_ = priority;
        r.Operation_ = "Op";
        r.comment = "x@@" + hospital;
        return r;
    }

    /** 2024: four records from 1 Jan to 29 Feb, one on 1 Mar. */
    @Before
    public void seed() throws Exception {
        // FileProvider caches its roots per authority; each test has its own files folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autobackup", false).commit();
        new PreferenceHelper(app).storeHospitalList(new String[]{"Hospital A", "Hospital B"});
        Record wed = rec(0, 10, "09:00:00", "General Surgery", "Direct", "16-80", "Elective", "Hospital A");
        wed.regional_1 = "Spinal";
        Record sat = rec(0, 13, "19:00:00", "General Surgery", "No supervision", "16-80", "+Elective", "Hospital B");
        sat.regional_4 = "TAP";
        Record mon = rec(1, 5, "02:00:00", "Orthopaedics", "Indirect local", ">80", "Emergency", "Hospital A");
        mon.regional_1 = "Femoral";
        Record newborn = rec(1, 29, "10:00:00", "Paediatric", "Direct", "<1", "Day case Elective", "Hospital B");
        newborn.regional_1 = "Caudal";
        newborn.dob = newborn.Op_date;
        Record march = rec(2, 1, "09:00:00", "General Surgery", "Direct", "16-80", "+Elective", "Hospital A");
        march.regional_4 = "TAP";
        RecordDBAdaptor db = new RecordDBAdaptor(app).open();
        for (Record r : new Record[]{wed, sat, mon, newborn, march})
            db.addRecord(r);
        db.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ReportChooserActivity openChooser() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_report).performClick();
        return Robolectric.buildActivity(ReportChooserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void pickDate(ReportChooserActivity chooser, int button, int month, int day) {
        chooser.findViewById(button).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void select(ReportChooserActivity chooser, int spinnerId, String name) {
        Spinner spinner = chooser.findViewById(spinnerId);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).equals(name)) spinner.setSelection(i);
    }

    /** Chooser for 1 Jan to 29 Feb 2024, then the generator, run until its progress dialog closes. */
    private ReportGeneratorActivity generate(String hospital, String speciality, String... reports)
            throws InterruptedException {
        ReportChooserActivity chooser = openChooser();
        pickDate(chooser, R.id.report_fromButton, 0, 1);
        pickDate(chooser, R.id.report_toButton, 1, 29);
        if (hospital != null) select(chooser, R.id.report_hospital_spinner, hospital);
        if (speciality != null) select(chooser, R.id.report_speciality_spinner, speciality);
        ListView list = chooser.findViewById(R.id.report_list);
        for (String report : reports)
            list.setItemChecked(Arrays.asList(EnumData.report_String).indexOf(report), true);
        chooser.findViewById(R.id.report_generateButton).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertArrayEquals(reports, intent.getStringArrayExtra("report"));
        ReportGeneratorActivity generator =
                Robolectric.buildActivity(ReportGeneratorActivity.class, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(progress.isShowing());
        return generator;
    }

    private File file(String report) {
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
        assertEquals(chooser.getString(R.string.please_select_date_range), ShadowToast.getTextOfLatestToast());
        pickDate(chooser, R.id.report_fromButton, 0, 1);
        chooser.findViewById(R.id.report_generateButton).performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // No report ticked: the generator gets an empty list, writes nothing and closes its dialog.
        ReportGeneratorActivity generator = generate(null, null);
        assertEquals(0, ((ListView) generator.findViewById(R.id.reportview_list)).getCount());
        String[] written = new File(app.getFilesDir(), "reports").list();
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void reportsCountRecordsInRangeOpenAndGoByEmail() throws Exception {
        // In EnumData.report_String order, which the chooser keeps.
        String[] reports = {"Speciality_report", "Regional_Anaesthetic_report", "DayCase_Reginal_report",
                "Working_pattern_report", "Summary_report", "Age_day_report"};
        ReportGeneratorActivity generator = generate(null, null, reports);
        ListView list = generator.findViewById(R.id.reportview_list);
        assertEquals(reports.length, list.getCount());
        for (String report : reports) assertTrue(report, file(report).isFile());

        Map<String, List<String>> speciality = rows("Speciality_report");
        assertEquals(cells("Totals", "4", "100%", "2", "1", "0", "0", "1", "1", "0", "0", "2", "1"),
                speciality.get("Totals"));
        assertEquals("2", speciality.get("General Surgery").get(1));
        assertEquals("1", speciality.get("Paediatric").get(1));
        // The March record (TAP) is out of range; TAP in the fourth slot still counts.
        Map<String, List<String>> regional = rows("Regional_Anaesthetic_report");
        assertEquals("4", regional.get("Totals").get(1));
        for (String block : new String[]{"Spinal", "TAP", "Femoral", "Caudal"})
            assertEquals(block, "1", regional.get(block).get(1));
        Map<String, List<String>> dayCase = rows("DayCase_Reginal_report");
        assertEquals(cells("TAP", "1", "50", "0", "0", "0", "0", "1", "0", "0", "0", "1", "0"), dayCase.get("TAP"));
        assertEquals("1", dayCase.get("Caudal").get(1));
        assertEquals("2", dayCase.get("Totals").get(1));
        assertFalse(dayCase.containsKey("Spinal"));
        // The newborn, operated on on its day of birth, is in the first band.
        Map<String, List<String>> ageDay = rows("Age_day_report");
        assertEquals(cells("0 - 6", "1", "1", "0", "0", "0", "0", "0"), ageDay.get("0 - 6"));
        assertEquals("0", ageDay.get("7 - 28").get(1));
        List<String> pattern = cells("Num of case", "2", "0", "1", "", "0", "1", "0");
        assertEquals(pattern, rows("Working_pattern_report").get("Num of case"));
        Map<String, List<String>> summary = rows("Summary_report");
        assertEquals("4", summary.get("Totals").get(1));
        assertEquals("2", summary.get("Directly supervised").get(1));
        assertEquals("1", summary.get("Indirectly supervised").get(1));
        assertEquals(pattern, summary.get("Num of case"));

        // Opening one shows its file in the WebView.
        int position = Arrays.asList(reports).indexOf("Regional_Anaesthetic_report");
        shadowOf(list).performItemClick(position);
        Intent open = shadowOf(generator).getNextStartedActivity();
        ViewReportActivity view = Robolectric.buildActivity(ViewReportActivity.class, open).setup().get();
        assertEquals("file://" + file("Regional_Anaesthetic_report").getPath(),
                shadowOf((android.webkit.WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());

        // E-mail attaches every report.
        generator.findViewById(R.id.reportview_emailButton).performClick();
        Intent chooser = shadowOf(generator).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(reports.length, uris.size());
        for (int i = 0; i < reports.length; i++)
            assertEquals("content://tk.lanvavo.log4aslite.provider/reports/" + reports[i] + ".html",
                    uris.get(i).toString());
    }

    @Test
    public void hospitalAndSpecialityFiltersNarrowTheTables() throws Exception {
        String[] reports = {"Speciality_report", "DayCase_Reginal_report", "Working_pattern_report"};
        generate("Hospital A", null, reports);
        assertEquals("2", rows("Speciality_report").get("Totals").get(1));
        assertFalse(rows("DayCase_Reginal_report").containsKey("Totals"));
        assertEquals(cells("Num of case", "1", "0", "1", "", "0", "0", "0"),
                rows("Working_pattern_report").get("Num of case"));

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
}
