package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.sql.Date;
import java.util.Calendar;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.OperationData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.data.constant;
import tk.lanvavo.log4asfull.ui.fragment.AdvanceViewFragment;
import tk.lanvavo.log4asfull.ui.fragment.DatePickerFragment;
import tk.lanvavo.log4asfull.util.BmiUtils;
import tk.lanvavo.log4asfull.util.CameraView;
import tk.lanvavo.log4asfull.util.MarketHelper;
import tk.lanvavo.log4asfull.util.UiUtils;

/**
 * New, update and duplicate a record. With no extras the record is new; "record" names the id to
 * update, and "record" with "c2c" duplicates that id as a new record. The basic fields live here,
 * the techniques, blocks, procedures and free text in AdvanceViewFragment, whose save button posts
 * MESSAGE_SAVE to viewUpdateHandler.
 */
public class CreateActivity extends BaseActivity {
    public static final int MESSAGE_SAVE = 0;

    private static final String KEY_RECORD = "record";
    private static final String KEY_C2C = "c2c";
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_PDF = 2;

    private static final String[] SEX_VALUES = {"M", "F"};

    private static CreateActivity instance_;

    /**
     * A positive id means the record was loaded from the database; with c2c it is saved as a new
     * row, otherwise the row with this id is replaced.
     */
    private int recordId = -1;
    private boolean c2c = false;
    private String ageInputType;

    /**
     * Stored forms of the picked dates (java.sql.Date(year, month, day).toString(), as
     * SearchActivity makes them), the age fields and the attachment paths. They start from the
     * loaded record, or null / "" for a new one.
     */
    private String opDate;
    private String dob;
    private String age;
    private String filePicture = "";
    private String filePdf = "";

    private String[] opArray;
    private String[] specialityList;

    private Button dateButton, dobButton;
    private EditText stimeEdit, etimeEdit, ageEdit, weightEdit, heightEdit;
    private EditText gravidityEdit, parityEdit, patientIdEdit, laryInfoEdit;
    private AutoCompleteTextView operationEdit;
    private Spinner ageSpinner, sexSpinner, bmiSpinner, asaSpinner, prioritySpinner;
    private Spinner specialitySpinner, supervisionSpinner, supervision2Spinner, larySpinner;
    private CheckBox dayCaseCheck;
    private View obsLayout;

    public static CreateActivity getInstance() {
        return instance_;
    }

    /**
     * Created on the UI thread with the activity, so the save runs there.
     */
    public Handler viewUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SAVE:
                    saveRecord();
                    break;
            }
        }
    };

    private DatePickerDialog.OnDateSetListener opDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            opDate = new Date(year, month, day).toString();
            dateButton.setText(UiUtils.UKDate(UiUtils.getDateString(opDate)));
        }
    };

    private DatePickerDialog.OnDateSetListener dobSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            dob = new Date(year, month, day).toString();
            dobButton.setText(UiUtils.UKDate(UiUtils.getDateString(dob)));
        }
    };

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    int getLayoutRes() {
        return R.layout.create_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance_ = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            recordId = extras.getInt(KEY_RECORD, -1);
            c2c = extras.getBoolean(KEY_C2C, false);
        }

        Record record = null;
        if (recordId > 0) {
            RecordDBAdaptor dbAdaptor = new RecordDBAdaptor(this);
            dbAdaptor.open();
            record = dbAdaptor.findRecord(recordId);
            dbAdaptor.close();
        }

        opArray = HomeActivity.getOpData();
        PreferenceHelper helper = new PreferenceHelper(this);
        specialityList = helper.getSpecialityList();
        ageInputType = helper.getAgeInputType();

        iniViews(helper);
        if (record != null) loadRecord(record);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.create_adv_container, AdvanceViewFragment.newInstance(recordId))
                    .commit();
        }
    }

    private void iniViews(PreferenceHelper helper) {
        dateButton = findViewById(R.id.create_date);
        dateButton.setOnClickListener(v -> showDatePicker(opDateSetListener, "opDatePicker"));
        stimeEdit = findViewById(R.id.create_stime);
        etimeEdit = findViewById(R.id.create_etime);

        // Only the age control that matches the age input setting is shown.
        ageEdit = findViewById(R.id.create_age_edit);
        dobButton = findViewById(R.id.create_dob);
        dobButton.setOnClickListener(v -> showDatePicker(dobSetListener, "dobPicker"));
        ageSpinner = iniSpinner(R.id.create_age_spinner, EnumData.Age_value);
        ageEdit.setVisibility(EnumData.AGE_INPUT.equals(ageInputType) ? View.VISIBLE : View.GONE);
        dobButton.setVisibility(EnumData.DOB_INPUT.equals(ageInputType) ? View.VISIBLE : View.GONE);
        ageSpinner.setVisibility(EnumData.AGE_INPUT.equals(ageInputType)
                || EnumData.DOB_INPUT.equals(ageInputType) ? View.GONE : View.VISIBLE);

        sexSpinner = iniSpinner(R.id.create_sex, SEX_VALUES);
        weightEdit = findViewById(R.id.create_weight);
        heightEdit = findViewById(R.id.create_height);
        bmiSpinner = iniSpinner(R.id.create_bmi, EnumData.BMI_value);
        select(bmiSpinner, EnumData.BMI_value, helper.getDefaultBMI());
        asaSpinner = iniSpinner(R.id.create_asa, EnumData.Asa_value);
        prioritySpinner = iniSpinner(R.id.create_priority, EnumData.Priority_String);
        dayCaseCheck = findViewById(R.id.create_daycase);

        obsLayout = findViewById(R.id.create_obs_layout);
        gravidityEdit = findViewById(R.id.create_gravidity);
        parityEdit = findViewById(R.id.create_parity);
        specialitySpinner = iniSpinner(R.id.create_speciality, specialityList);
        select(specialitySpinner, specialityList, helper.getDefaultSurgical());
        specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                obsLayout.setVisibility(EnumData.Speciality_Obstetrics.equals(specialityList[pos])
                        ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        operationEdit = findViewById(R.id.create_operation);
        operationEdit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, opArray));

        supervisionSpinner = iniSpinner(R.id.create_supervision, EnumData.Supervision_String);
        select(supervisionSpinner, EnumData.Supervision_String, helper.getDefaultSupervision());
        supervision2Spinner = iniSpinner(R.id.create_supervision2, EnumData.Supervision_String);
        select(supervision2Spinner, EnumData.Supervision_String, helper.getDefaultSupervision());

        patientIdEdit = findViewById(R.id.create_patient_id);
        patientIdEdit.setVisibility(helper.isPatientIdInputEnabled() ? View.VISIBLE : View.GONE);
        larySpinner = iniSpinner(R.id.create_lary_grade, EnumData.Laryngoscopy_grade);
        laryInfoEdit = findViewById(R.id.create_lary_info);
        findViewById(R.id.create_lary_layout)
                .setVisibility(helper.isLaryGradeEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.create_picture).setOnClickListener(
                v -> startActivityForResult(new Intent(this, CameraView.class), REQUEST_PICTURE));
        findViewById(R.id.create_pdf).setOnClickListener(
                v -> startActivityForResult(new Intent(this, PdfManager.class), REQUEST_PDF));
    }

    private Spinner iniSpinner(int id, String[] values) {
        Spinner spinner = findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /**
     * Selects value when the list holds it (ignoring case); otherwise the selection stays.
     */
    private static void select(Spinner spinner, String[] values, String value) {
        int i = UiUtils.findIndex(values, value);
        if (i > -1) spinner.setSelection(i);
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, String tag) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.mListener = listener;
        fragment.show(getSupportFragmentManager(), tag);
    }

    /**
     * Puts the basic fields of a stored record on screen. AdvanceViewFragment loads its own part.
     */
    private void loadRecord(Record r) {
        opDate = r.Op_date;
        if (opDate != null && opDate.length() > 2)
            dateButton.setText(UiUtils.UKDate(UiUtils.getDateString(opDate)));
        if (r.start_time != null) stimeEdit.setText(r.start_time);
        if (r.end_time != null) etimeEdit.setText(r.end_time);

        dob = r.dob;
        age = r.age_;
        // A dob of six or more characters is a date, a shorter one an age in years, as
        // Record.toString reads it.
        if (dob != null && dob.length() >= 6)
            dobButton.setText(UiUtils.UKDate(UiUtils.getDateString(dob)));
        else if (dob != null)
            ageEdit.setText(dob);
        if (age != null) select(ageSpinner, EnumData.Age_value, age);

        if (r.sex_ != null) select(sexSpinner, SEX_VALUES, r.sex_);
        if (r.weight_ != null) weightEdit.setText(r.weight_);
        if (r.height != null) heightEdit.setText(r.height);
        if (r.bmi != null) select(bmiSpinner, EnumData.BMI_value, r.bmi);
        if (r.asa_ != null) select(asaSpinner, EnumData.Asa_value, r.asa_);
        dayCaseCheck.setChecked(UiUtils.CheckDayCase(r.priority_));
        select(prioritySpinner, EnumData.Priority_String, UiUtils.RemoveDayCase(r.priority_));
        if (r.speciality_ != null) select(specialitySpinner, specialityList, r.speciality_);
        if (r.gravidity != null) gravidityEdit.setText(r.gravidity);
        if (r.parity != null) parityEdit.setText(r.parity);
        if (r.Operation_ != null) operationEdit.setText(r.Operation_);
        if (r.supervision_ != null) select(supervisionSpinner, EnumData.Supervision_String, r.supervision_);
        if (r.supervision2_ != null) select(supervision2Spinner, EnumData.Supervision_String, r.supervision2_);
        if (r.patientId != null) patientIdEdit.setText(r.patientId);
        if (r.laryGrade != null) select(larySpinner, EnumData.Laryngoscopy_grade, r.laryGrade);
        if (r.laryInfo != null) laryInfoEdit.setText(r.laryInfo);
        if (r.file_picture != null) filePicture = r.file_picture;
        if (r.file_pdf != null) filePdf = r.file_pdf;
    }

    /**
     * New and duplicated records are inserted, unless the free edition already holds
     * RECORD_LIMITED records; an update replaces the row by id. The caller gets RESULT_OK or
     * START_FOR_RESULT_ERROR.
     */
    private void saveRecord() {
        boolean update = recordId > 0 && !c2c;
        RecordDBAdaptor dbAdaptor = new RecordDBAdaptor(this);
        dbAdaptor.open();
        if (!update && !constant.PAID_VERSION && dbAdaptor.getRecordCount() >= constant.RECORD_LIMITED) {
            dbAdaptor.close();
            showLimitDialog();
            return;
        }

        Record record = buildRecord();
        // checkOP adds the name only when it is not stored yet.
        if (record.Operation_.length() > 0)
            new OperationData(this).checkOP(record.Operation_);

        int result;
        if (update)
            result = dbAdaptor.updateRecord(recordId, record) ? RESULT_OK : EnumData.START_FOR_RESULT_ERROR;
        else
            result = dbAdaptor.addRecord(record) != -1 ? RESULT_OK : EnumData.START_FOR_RESULT_ERROR;
        dbAdaptor.close();
        setResult(result);
        finish();
    }

    /**
     * Starts from the record AdvanceViewFragment.onSaveInstanceState puts under "obj" and adds
     * the basic fields.
     */
    private Record buildRecord() {
        Bundle bundle = new Bundle();
        AdvanceViewFragment fragment = (AdvanceViewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.create_adv_container);
        fragment.onSaveInstanceState(bundle);
        Record record = bundle.getParcelable("obj");

        record.Op_date = opDate;
        // Empty times stay null, so Record.toString shows them as not set; others are stored
        // "HH:mm:ss", the form the reports read.
        String stime = UiUtils.trimEditable(stimeEdit.getText());
        record.start_time = stime.isEmpty() ? null : UiUtils.storedTime(stime);
        String etime = UiUtils.trimEditable(etimeEdit.getText());
        record.end_time = etime.isEmpty() ? null : UiUtils.storedTime(etime);

        if (EnumData.AGE_INPUT.equals(ageInputType)) {
            String years = UiUtils.trimEditable(ageEdit.getText());
            if (!years.isEmpty()) {
                dob = years;
                age = UiUtils.getAge(years);
            }
        } else if (EnumData.DOB_INPUT.equals(ageInputType)) {
            if (dob != null && dob.length() >= 6)
                age = UiUtils.getAge(String.valueOf(yearsBetween(dob, opDate != null && opDate.length() > 2 ? opDate : today())));
        } else {
            age = (String) ageSpinner.getSelectedItem();
        }
        record.dob = dob;
        record.age_ = age;

        record.sex_ = (String) sexSpinner.getSelectedItem();
        record.weight_ = UiUtils.trimEditable(weightEdit.getText());
        record.height = UiUtils.trimEditable(heightEdit.getText());
        record.bmi = (String) bmiSpinner.getSelectedItem();
        // With weight (kg) and height (m) given, the BMI band is worked out instead of picked.
        if (!record.weight_.isEmpty() && !record.height.isEmpty()) {
            try {
                double bmi = BmiUtils.INSTANCE.calculateBMI(Double.parseDouble(record.weight_),
                        Double.parseDouble(record.height));
                Integer index = BmiUtils.INSTANCE.findBMIIndex(bmi);
                if (index != null) record.bmi = EnumData.BMI_value[index];
            } catch (NumberFormatException e) {
                // not numbers: the picked band stays
            }
        }

        record.asa_ = (String) asaSpinner.getSelectedItem();
        String priority = (String) prioritySpinner.getSelectedItem();
        record.priority_ = dayCaseCheck.isChecked() ? UiUtils.AddDayCase(priority) : priority;
        record.speciality_ = (String) specialitySpinner.getSelectedItem();
        record.gravidity = UiUtils.trimEditable(gravidityEdit.getText());
        record.parity = UiUtils.trimEditable(parityEdit.getText());
        record.Operation_ = UiUtils.trimEditable(operationEdit.getText());
        record.supervision_ = (String) supervisionSpinner.getSelectedItem();
        record.supervision2_ = (String) supervision2Spinner.getSelectedItem();
        record.patientId = UiUtils.trimEditable(patientIdEdit.getText());
        record.laryGrade = (String) larySpinner.getSelectedItem();
        record.laryInfo = UiUtils.trimEditable(laryInfoEdit.getText());
        record.file_picture = filePicture;
        record.file_pdf = filePdf;
        return record;
    }

    /**
     * Whole years from one stored date to another, both in the same "y-M-d" stored form.
     */
    private static int yearsBetween(String from, String to) {
        String[] f = from.split("-");
        String[] t = to.split("-");
        int years = Integer.parseInt(t[0]) - Integer.parseInt(f[0]);
        int fMonth = Integer.parseInt(f[1]);
        int tMonth = Integer.parseInt(t[1]);
        if (tMonth < fMonth || (tMonth == fMonth && Integer.parseInt(t[2]) < Integer.parseInt(f[2])))
            years--;
        return years;
    }

    private static String today() {
        final Calendar calendar = Calendar.getInstance();
        return new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).toString();
    }

    private void showLimitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.free_limit_title)
                .setMessage(getString(R.string.free_limit_message, constant.RECORD_LIMITED))
                .setPositiveButton(R.string.free_limit_upgrade,
                        (dialog, which) -> MarketHelper.openPlayStore(CreateActivity.this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQUEST_PICTURE:
                filePicture = data.getStringExtra("data");
                break;
            case REQUEST_PDF:
                filePdf = data.getStringExtra("data");
                break;
            default:
                break;
        }
    }
}
