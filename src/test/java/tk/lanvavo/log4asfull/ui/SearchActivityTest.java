/*
 * Tests the search screen against three seeded records, reusing ViewActivityTest's seeding, idling
 * and Home-navigation helpers. setUp() runs ViewActivityTest's setup, saves records a, b and c,
 * and opens SearchActivity from Home. find() sets the type and value controls, presses search,
 * opens the ViewActivity the search starts, and compares the operations it lists, sorted, with the
 * ones expected. The tests walk the date filter and each search type, and check which value the
 * search intent carries after the type changes.
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.fromHome;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.idle;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.record;
import static tk.lanvavo.log4asfull.ui.ViewActivityTest.save;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.Record;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;

    @Before
    public void setUp() {
        // Calling the other class's setup gives inline AsyncTasks and turns the daily backup off
        // before any screen opens.
        new ViewActivityTest().setUp();
        // Months count from zero: a is 1 May, b is 20 May and c is 2 June, so a date range over
        // May holds a and b only.
        Record a = record(2024, 4, 1, "General Surgery", "Hernia repair", "St Mary");
        a.asa_ = "1"; a.bmi = "20-25"; a.regional_1 = "Spinal"; a.comment = "difficult airway";
        a.process_1 = "Arterial line"; a.gen_1 = "GA LMA SV";
        Record b = record(2024, 4, 20, "Orthopaedics", "Hip replacement", "Royal Free");
        b.age_ = ">80"; b.asa_ = "3"; b.bmi = "30-35"; b.event = "Hypotension"; b.gen_1 = "GA ETT IPPV";
        Record c = record(2024, 5, 2, "General Surgery", "Appendicectomy", "St Mary");
        c.asa_ = "3"; c.bmi = "20-25"; c.gen_1 = "GA ETT IPPV";
        save(a); save(b); save(c);
        search = fromHome(R.id.home_search, SearchActivity.class);
    }

    private void check(int id, boolean on) {
        CheckBox box = search.findViewById(id);
        // Clicks only when the state differs, since a click toggles the box.
        if (box.isChecked() != on) box.performClick();
    }

    private void pickDate(int button, int y, int m, int d) {
        search.findViewById(button).performClick();
        idle();
        // The date button must show a DatePickerDialog; its month argument counts from zero, as in
        // updateDate.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Searches by type (an EnumData.Search_type index) and value, or by date alone for type -1. */
    private void find(int type, String value, String... ops) {
        // The type checkbox is on exactly when a type is given, so a call with -1 searches by date
        // alone.
        check(R.id.search_typecheck, type >= 0);
        if (type >= 0) {
            Spinner types = search.findViewById(R.id.search_spinner1);
            types.setSelection(type);
            idle();
            Spinner values = search.findViewById(R.id.search_spinner2);
            AutoCompleteTextView text = search.findViewById(R.id.search_autoText);
            text.setText("");
            // A type with fixed values enables the value spinner; other types take free text in
            // the box, which is cleared first so old text cannot leak in.
            if (values.isEnabled()) {
                for (int i = 0; i < values.getCount(); i++)
                    if (value.equals(values.getItemAtPosition(i))) values.setSelection(i);
                idle();
            } else {
                text.setText(value);
            }
        }
        search.findViewById(R.id.search_button).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // The results screen is built from the intent search started; its static listOperation
        // then holds the row texts.
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, next).setup().get();
        idle();
        ArrayList<String> found = new ArrayList<>();
        // Row text has the form "Cystoscopy(16-80)", so the name is cut at the first '('; a row
        // without '(' would throw here.
        for (String s : ViewActivity.listOperation) found.add(s.substring(0, s.indexOf('(')));
        Collections.sort(found);
        String[] expected = ops.clone();
        Arrays.sort(expected);
        // The message names the type and value, so a failing step is easy to spot among the many
        // calls.
        assertEquals(type + " " + value, Arrays.asList(expected), found);
        assertEquals(ops.length + " Records Found", view.getTitle().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void findsByDateByEachTypeAndByBoth() {
        check(R.id.search_datacheck, true);
        search.findViewById(R.id.search_button).performClick();
        idle();
        // With dates on but none picked, search starts nothing and shows a prompt somewhere in the
        // window.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(ViewActivityTest.shows(search.findViewById(R.id.search_root_view).getRootView(),
                "please select date range"));

        pickDate(R.id.search_fromButton, 2024, 4, 1);
        // Month 4 is May, so this range is 1 to 31 May; the from button then reads "1/5/2024 "
        // with a trailing space.
        pickDate(R.id.search_toButton, 2024, 4, 31);
        assertEquals("1/5/2024 ", ((TextView) search.findViewById(R.id.search_fromButton)).getText().toString());
        // By date alone the range holds a and b; adding speciality General Surgery then leaves a
        // only.
        find(-1, null, "Hernia repair", "Hip replacement");
        find(0, "General Surgery", "Hernia repair");

        check(R.id.search_datacheck, false);
        // Without the date range, General Surgery matches a and c, which fall in different months.
        find(0, "General Surgery", "Hernia repair", "Appendicectomy");
        find(2, "Spinal", "Hernia repair");
        find(1, "Hip", "Hip replacement");
        // After the block type, Operation offers the operation names again.
        AutoCompleteTextView box = search.findViewById(R.id.search_autoText);
        assertTrue(((ArrayAdapter<String>) box.getAdapter()).getPosition("Hip replacement revision") >= 0);
        // Type 3 takes age band, type 4 ASA, and the later types match event, comment, procedure,
        // general anaesthetic, hospital and BMI, each against the fields set in setUp.
        find(3, ">80", "Hip replacement");
        find(4, "3", "Hip replacement", "Appendicectomy");
        find(5, "Hypo", "Hip replacement");
        // Incident offers no list, not the one the earlier type left on the box.
        assertNull(box.getAdapter());
        find(6, "airway", "Hernia repair");
        find(7, "Arterial", "Hernia repair");
        find(8, "ETT IPPV", "Hip replacement", "Appendicectomy");
        find(9, "St Mary", "Hernia repair", "Appendicectomy");
        find(10, "20-25", "Hernia repair", "Appendicectomy");
    }

    /** BMI sends the spinner's value over text left in the box; a free-text type never another type's value. */
    @Test
    public void sentValueBelongsToTheChosenType() {
        check(R.id.search_typecheck, true);
        Spinner types = search.findViewById(R.id.search_spinner1);
        Spinner values = search.findViewById(R.id.search_spinner2);
        AutoCompleteTextView text = search.findViewById(R.id.search_autoText);
        types.setSelection(8);
        idle();
        text.setText("ETT IPPV");
        types.setSelection(10);
        idle();
        values.setSelection(4);
        idle();
        // The BMI spinner's fifth value is sent, not the text left in the box from the earlier
        // type.
        assertEquals("30-35", sentValue());
        types.setSelection(5);
        idle();
        text.setText("H");
        // With Incident chosen and only "H" typed, the search intent carries no value extra.
        assertNull(sentValue());
    }

    private String sentValue() {
        // Each call pops the intent just started; if search starts nothing, reading its extra
        // throws.
        search.findViewById(R.id.search_button).performClick();
        return shadowOf(search).getNextStartedActivity().getStringExtra("value");
    }
}
