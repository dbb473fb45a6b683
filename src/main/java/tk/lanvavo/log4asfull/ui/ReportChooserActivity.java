/*
 * Each date button opens a DatePickerFragment wired to its own listener, which stores the picked
 * date as a string and shows it on the button. The two spinners are filled with a no-filter entry
 * followed by the hospital and speciality lists from PreferenceHelper, and the report list allows
 * several checked rows. onGenerateClick needs both dates set, then packs the dates, any chosen
 * filter and the checked report names into the Intent extras.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.ui.fragment.DatePickerFragment;

/**
 * Report chooser: a date range, an optional hospital and speciality, and one or more report names
 * from EnumData.report_String are passed as extras to ReportGeneratorActivity.
 */
public class ReportChooserActivity extends BaseActivity {

    /**
     * Both buttons also serve as the labels that show the chosen dates.
     */
    private Button sTime;
    private Button eTime;
    private Spinner hospitalSpinner;
    private Spinner specialitySpinner;
    private ListView reportList;

    /**
     * Stored date form, as SearchActivity builds it; null until the matching picker fires.
     */
    private String sdate_string;
    private String edate_string;

    /**
     * The month arrives 0-based, so the label adds one: picking 5 March 2024 gives month 2 and the
     * text "5/3/2024 ". The stored string is the Date's own toString form, kept apart from the
     * label.
     */
    private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Date date = new Date(year, month, day);
            sdate_string = date.toString();
            sTime.setText(new StringBuilder()
                    .append(day).append("/")
                    .append(month + 1).append("/")
                    .append(year).append(" "));
        }
    };
    /**
     * Same steps as the start listener, but it writes the end date and the end button.
     */
    private DatePickerDialog.OnDateSetListener eDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Date date = new Date(year, month, day);
            edate_string = date.toString();
            eTime.setText(new StringBuilder()
                    .append(day).append("/")
                    .append(month + 1).append("/")
                    .append(year).append(" "));
        }
    };

    /**
     * The first entry stands for no filter; the names follow it.
     */
    private ArrayAdapter<String> getFilterAdapter(String first, String[] names) {
        // Null names give a spinner holding only the first entry, and null elements are skipped.
        // For example, {"A", null, "B"} with first "All" yields All, A, B, so position 0 is always
        // the no-filter entry.
        ArrayList<String> items = new ArrayList<>();
        items.add(first);
        if (names != null) {
            for (String name : names) {
                if (name != null) items.add(name);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sTime = findViewById(R.id.report_fromButton);
        eTime = findViewById(R.id.report_toButton);

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        hospitalSpinner = findViewById(R.id.report_hospital_spinner);
        hospitalSpinner.setAdapter(getFilterAdapter(getString(R.string.report_all_hospitals),
                preferenceHelper.getHospitalList()));
        specialitySpinner = findViewById(R.id.report_speciality_spinner);
        specialitySpinner.setAdapter(getFilterAdapter(getString(R.string.report_all_specialities),
                preferenceHelper.getSpecialityList()));

        reportList = findViewById(R.id.report_list);
        reportList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, EnumData.report_String));
        // Multiple choice mode keeps a checked state per row, which onGenerateClick reads back by
        // position.
        reportList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public void onFromDateClick(View v) {
        // A new fragment is made on each click, and its listener must be set before show, since
        // the dialog takes the listener when it is created.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.mListener = sDateSetListener;
        newFragment.show(getSupportFragmentManager(), "sTimePicker");
    }

    public void onToDateClick(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.mListener = eDateSetListener;
        newFragment.show(getSupportFragmentManager(), "eTimePicker");
    }

    public void onGenerateClick(View v) {
        // A date that is still null means its picker never fired, so nothing is started.
        if (sdate_string == null || edate_string == null) {
            Toast.makeText(this, R.string.please_select_date_range, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> reports = new ArrayList<>();
        SparseBooleanArray checked = reportList.getCheckedItemPositions();
        // Positions never checked read as false. Walking report_String in order keeps the extra in
        // list order, and with none checked an empty array is still sent.
        for (int i = 0; i < EnumData.report_String.length; i++) {
            if (checked.get(i)) reports.add(EnumData.report_String[i]);
        }

        Intent intent = new Intent(ReportChooserActivity.this, ReportGeneratorActivity.class);
        intent.putExtra("sdate", sdate_string);
        intent.putExtra("edate", edate_string);
        // Position 0 is the no-filter entry; without the extra the generator leaves that filter off.
        if (hospitalSpinner.getSelectedItemPosition() > 0)
            intent.putExtra("hospital", hospitalSpinner.getSelectedItem().toString());
        if (specialitySpinner.getSelectedItemPosition() > 0)
            intent.putExtra("speciality", specialitySpinner.getSelectedItem().toString());
        intent.putExtra("report", reports.toArray(new String[0]));
        startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        // This layout holds the date buttons, spinners and report list that onCreate looks up.
        return R.layout.report_chooser;
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }
}
