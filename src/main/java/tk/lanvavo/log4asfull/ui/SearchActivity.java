/*
 * Builds a search screen with two optional filters: a date range picked through two date dialogs,
 * and a field filter made of a type spinner plus either a value spinner or an auto-complete text
 * box. The chosen filters go to ViewActivity in a Bundle. onCreate loads the operation, speciality
 * and block lists, then wires the checkboxes, spinners and box. The type spinner listener swaps
 * adapters and enables whichever control supplies the value for the chosen type. The value spinner
 * listener and onSearchClick both write value_string, and onSearchClick sends only the filters
 * whose checkbox is ticked.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;

import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.BlockStorage;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.ui.fragment.DatePickerFragment;
import tk.lanvavo.log4asfull.widget.SnackBarFactory;

public class SearchActivity extends BaseActivity {

    /**
     * Start and end date buttons. They stay disabled until dateCheck is ticked, and
     * updateDateButton relabels them after each pick.
     */
    private Button sTime;
    private Button eTime;
    private Button b_search;
    /**
     * Ticking these turns on the date range and the type filter. onSearchClick reads their state
     * to decide which Bundle keys to send.
     */
    private CheckBox dateCheck;
    private CheckBox typeCheck;

    /**
     * Null until the matching date dialog sets it. While the date filter is on, onSearchClick
     * refuses to search if either string is null.
     */
    private String sdate_string;
    private String edate_string;

    /**
     * Picked date fields, with the month 0-based. iniDate fills them with today's values, and
     * updateDateButton formats them for the button labels.
     */
    private int sYear;
    private int sMonth;
    private int sDay;
    private int eYear;
    private int eMonth;
    private int eDay;

    AutoCompleteTextView mAutoCompleteTextView;
    /**
     * opArray holds operation names from HomeActivity, and blockArray holds the sorted block names
     * built in onCreate. Both feed getAdaptor, and value spinner positions index back into
     * blockArray.
     */
    private String[] opArray;
    private String[] blockArray;

    private Spinner mTypeSpinner;
    private Spinner mValueSpinner;


    /**
     * Position in EnumData.Search_type. The switches in iniSpinner map it to a getAdaptor case,
     * and the two numberings differ: type 9 (hospital) uses adapter 7, type 10 (BMI) uses adapter
     * 8.
     */
    private int type_index;
    /**
     * type_string is the chosen type's text. value_string is the chosen value: it comes from the
     * value spinner for spinner types, or from the typed text (set in onSearchClick) for box
     * types.
     */
    private String type_string;
    private String value_string;

    /**
     * Speciality names loaded from PreferenceHelper. They must be set before iniSpinner, which
     * builds the first value adapter from them at once.
     */
    private String[] specialityList;

    private ArrayAdapter<String> mAdapter_type;
    private ArrayAdapter<String> mAdapter_value;
    private ArrayAdapter<String> mAdapter_auto;

    @BindView(R.id.search_root_view) LinearLayout rootView;

    /**
     * These ids pick the start or end listener in showTimePickerDialog, and the button to relabel
     * in updateDateButton.
     */
    private static final int SDATE_DIALOG_ID = 0;
    private static final int EDATE_DIALOG_ID = 1;

    /**
     * The month passed in is 0-based, the Calendar convention. updateDateButton adds 1 only for the
     * label, not for the stored value.
     */
    private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog. OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            sYear = year;
            sMonth = month;
            sDay = day;
            // The string form of this Date is what onSearchClick sends as sdate.
            Date date = new Date(sYear,sMonth,sDay);
            sdate_string=date.toString();
            updateDateButton(SDATE_DIALOG_ID);
        }
    };
    /**
     * Mirrors the start listener, filling the end fields, edate_string and the end button label.
     */
    private DatePickerDialog.OnDateSetListener eDateSetListener = new DatePickerDialog. OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            eYear = year;
            eMonth = month;
            eDay = day;
            Date date = new Date(eYear,eMonth,eDay);
            edate_string=date.toString();
            updateDateButton(EDATE_DIALOG_ID);
        }
    };


    /**
     * Builds the list adapter for one value source. The case number is the adapter id, not the
     * Search_type index. It returns null for an unknown id, and for case 7 when no hospital list
     * is stored yet (ViewActivity stores it), so the hospital type then offers no suggestions.
     */
    private ArrayAdapter<String> getAdaptor (int type){
        ArrayAdapter<String> adapter = null;
        switch (type){
            case 0: //Specialty
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, specialityList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 1: //block storage
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, blockArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 2:  //age
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, EnumData.Age_value);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 3: //ASA
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, EnumData.Asa_value);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 4: //operation
                // Operations use a custom item layout and set no drop-down layout, because this
                // adapter only ever serves the auto-complete box, never a spinner.
                adapter = new ArrayAdapter<>(SearchActivity.this, R.layout.auto_text_item, opArray);
                break;
            case 5: //procedure
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, EnumData.Procedure_String);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 6: //anaesthetic technique
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, EnumData.Anaesthetic_technique);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 7: //hospital
                // The hospital list is read from preferences on every call, so a list stored after
                // this screen opened is offered the next time hospital is picked.
                String[] hospitalsList = new PreferenceHelper(SearchActivity.this).getHospitalList();
                if (hospitalsList != null) {
                    adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, hospitalsList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }
                break;
            case 8:  //BMI
                adapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_spinner_item, EnumData.BMI_value);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            default:
                break;
        }
        return adapter;
    }


    private void iniAutoText() {
        // Needs opArray already loaded. The box starts with the operation suggestions but
        // disabled; only the type spinner listener enables it, for box types.
        mAutoCompleteTextView = findViewById(R.id.search_autoText);
        mAdapter_auto = getAdaptor(4);
        mAutoCompleteTextView.setAdapter(mAdapter_auto);
        mAutoCompleteTextView.setEnabled(false);
    }

    private void iniButton() {
        sTime = findViewById(R.id.search_fromButton);
        eTime = findViewById(R.id.search_toButton);
        // Both date buttons start disabled, which matches an unticked dateCheck.
        sTime.setEnabled(false);
        eTime.setEnabled(false);
        b_search = findViewById(R.id.search_fromButton);

        dateCheck = findViewById(R.id.search_datacheck);
        // Only enables or disables the buttons. Dates already picked stay in the fields and are
        // sent again if the box is ticked back on.
        dateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sTime.setEnabled(true);
                    eTime.setEnabled(true);
                } else {
                    sTime.setEnabled(false);
                    eTime.setEnabled(false);
                }
            }
        });

        typeCheck = findViewById(R.id.search_typecheck);
        // Enables or disables both spinners only. The auto-complete box keeps its state, and no
        // adapter is reloaded here.
        typeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTypeSpinner.setEnabled(true);
                    mValueSpinner.setEnabled(true);
                } else {
                    mTypeSpinner.setEnabled(false);
                    mValueSpinner.setEnabled(false);
                }
            }
        });
    }

    private void iniDate() {
        // Start and end both default to today's fields. sdate_string and edate_string are not set
        // here, so a date search still needs both dialogs to be used.
        final Calendar calendar = Calendar.getInstance();
        sYear = calendar.get(Calendar.YEAR);
        sMonth = calendar.get(Calendar.MONTH);
        sDay = calendar.get(Calendar.DAY_OF_MONTH);
        eYear = calendar.get(Calendar.YEAR);
        eMonth = calendar.get(Calendar.MONTH);
        eDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void iniSpinner() {
        mTypeSpinner = findViewById(R.id.search_spinner1);
        // Positions in EnumData.Search_type are the type_index values that the switches below and
        // onSearchClick test.
        mAdapter_type = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, EnumData.Search_type);
        mAdapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(mAdapter_type);
        // The listener touches mValueSpinner, which is assigned further down this method. This
        // holds only because the selection callback arrives after setup, never during setAdapter.
        mTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                type_index = mTypeSpinner.getSelectedItemPosition();
                // Type names come from EnumData.Search_type. The type string stored in the bundle
                // is this text, not the index.
                type_string = EnumData.Search_type[type_index];
                switch (type_index) {

                    // Specialty reloads the value spinner only while typeCheck is ticked;
                    // otherwise the spinner keeps the adapter it already has.
                    case 0: //specialty
                        if(typeCheck.isChecked()){
                            mAdapter_value = getAdaptor(0);
                            mAdapter_value.notifyDataSetChanged();
                            mValueSpinner.setAdapter(mAdapter_value);
                            mValueSpinner.setEnabled(true);
                            mAutoCompleteTextView.setEnabled(false);
                        }
                        break;
                    case 9: //hospital
                        mAdapter_value = getAdaptor(7);
                        // getAdaptor(7) can return null. setAdapter(null) then leaves the box with
                        // no suggestions, but it is still enabled for typing.
                        if (mAdapter_value != null) mAdapter_value.notifyDataSetChanged();
                        mAutoCompleteTextView.setAdapter(mAdapter_value);
                        mValueSpinner.setEnabled(false);
                        mAutoCompleteTextView.setEnabled(true);
                        break;
                    case 1: //operation
                        mValueSpinner.setEnabled(false);
                        // The operation adapter is attached again, replacing whatever adapter an
                        // earlier type (e.g. the block list of type 2) left on the box.
                        mAdapter_auto = getAdaptor(4);
                        mAdapter_auto.notifyDataSetChanged();
                        mAutoCompleteTextView.setAdapter(mAdapter_auto);
                        mAutoCompleteTextView.setEnabled(true);
                        break;
                    // The box also gets the block list, but onSearchClick does not read typed text
                    // for type 2, so the value sent is the spinner's choice.
                    case 2: //Block
                        mAdapter_value = getAdaptor(1);
                        mAdapter_value.notifyDataSetChanged();
                        mValueSpinner.setAdapter(mAdapter_value);
                        mValueSpinner.setEnabled(true);

                        mAdapter_auto = getAdaptor(1);
                        mAdapter_auto.notifyDataSetChanged();
                        mAutoCompleteTextView.setAdapter(mAdapter_auto);
                        mAutoCompleteTextView.setEnabled(true);
                        break;
                    // Types 5 and 6 take free text with no suggestion list of their own, so the
                    // list an earlier type left on the box is taken off.
                    case 5:
                    case 6:
                        mValueSpinner.setEnabled(false);
                        mAutoCompleteTextView.setAdapter(null);
                        mAutoCompleteTextView.setEnabled(true);
                        break;
                    // The procedure and technique lists are only suggestions for the box. The
                    // value sent is whatever text is typed.
                    case 7: //procedure
                        mAdapter_value = getAdaptor(5);
                        mAdapter_value.notifyDataSetChanged();
                        mAutoCompleteTextView.setAdapter(mAdapter_value);
                        mAutoCompleteTextView.setEnabled(true);
                        mValueSpinner.setEnabled(false);
                        break;
                    case 8: //anaesthetic technique
                        mAdapter_value = getAdaptor(6);
                        mAdapter_value.notifyDataSetChanged();
                        mAutoCompleteTextView.setAdapter(mAdapter_value);
                        mAutoCompleteTextView.setEnabled(true);
                        mValueSpinner.setEnabled(false);
                        break;
                    // BMI, age and ASA are spinner types: their value comes from the value spinner
                    // listener, and the box is disabled.
                    case 10:    //BMI
                        mAdapter_value = getAdaptor(8);
                        mAdapter_value.notifyDataSetChanged();
                        mValueSpinner.setAdapter(mAdapter_value);
                        mValueSpinner.setEnabled(true);
                        mAutoCompleteTextView.setEnabled(false);
                        break;
                    case 3: //Age
                        mAdapter_value = getAdaptor(2);
                        mAdapter_value.notifyDataSetChanged();
                        mValueSpinner.setAdapter(mAdapter_value);
                        mValueSpinner.setEnabled(true);
                        mAutoCompleteTextView.setEnabled(false);
                        break;
                    case 4: //ASA
                        mAdapter_value = getAdaptor(3);
                        mAdapter_value.notifyDataSetChanged();
                        mValueSpinner.setAdapter(mAdapter_value);
                        mValueSpinner.setEnabled(true);
                        mAutoCompleteTextView.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Both spinners start disabled, which matches an unticked typeCheck.
        mTypeSpinner.setEnabled(false);
        mValueSpinner = findViewById(R.id.search_spinner2);
        // Speciality
        mAdapter_value = getAdaptor(0);
        // The first adapter is the speciality list, matching type 0, which is the type spinner's
        // first position.
        mValueSpinner.setAdapter(mAdapter_value);
        mValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                // The position indexes the same array the current adapter was built from, so it
                // maps back to the text shown. For example, position 2 under type 3 gives
                // EnumData.Age_value[2].
                int index2 = mValueSpinner.getSelectedItemPosition();
                switch (type_index) {
                    case 0:
                        value_string = specialityList[index2]; // Speciality
                        break;
                    case 2:
                        value_string = blockArray[index2];      // Block
                        break;
                    case 3:
                        value_string = EnumData.Age_value[index2]; // age
                        break;
                    case 4:
                        value_string = EnumData.Asa_value[index2]; // ASA
                        break;
                    case 10:
                        value_string = EnumData.BMI_value[index2];
                        break;
                    // Other types take their value from the text box in onSearchClick, so
                    // value_string is left as it was.
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mValueSpinner.setEnabled(false);
    }

    private void showTimePickerDialog(int type) {
        // A new fragment is made on each call and gets its listener before show; that listener
        // decides whether the pick fills the start or the end fields. An unknown id shows nothing.
        DatePickerFragment newFragment = new DatePickerFragment();
        switch (type){
            case SDATE_DIALOG_ID:
                newFragment.mListener = sDateSetListener;
                newFragment.show(getSupportFragmentManager(),"sTimePicker");
                break;
            case EDATE_DIALOG_ID:
                newFragment.mListener = eDateSetListener;
                newFragment.show(getSupportFragmentManager(),"eTimePicker");
                break;
            default:
                break;
        }
    }
    private void updateDateButton (int type) {
        switch (type){
            case SDATE_DIALOG_ID:
                // The month is shown 1-based: stored month 0 prints as 1, so day 5 with month
                // index 2 reads 5/3/ followed by the year and a trailing space.
                sTime.setText(new StringBuilder()
                        .append(sDay).append("/")
                        .append(sMonth+1).append("/")
                        .append(sYear).append(" "));
                break;
            case EDATE_DIALOG_ID:
                eTime.setText(new StringBuilder()
                        .append(eDay).append("/")
                        .append(eMonth+1).append("/")
                        .append(eYear).append(" "));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity.getInstance();
        // opArray and specialityList must be loaded before iniSpinner and iniAutoText, which build
        // adapters from them straight away.
        opArray = HomeActivity.getOpData();
        specialityList = new PreferenceHelper(getApplicationContext()).getSpecialityList();

        // set action listener for button
        iniButton();
        iniSpinner();
        iniDate();
        iniAutoText();

        // storage to array
        BlockStorage blockStorage = new BlockStorage(this);
        String[] neroBlockArray = blockStorage.getNeroBlockArray();
        String[] periBlockArray = blockStorage.getPeriBlockArray();
        int length = neroBlockArray.length + periBlockArray.length; // assume both arrays are non-null
        // The two BlockStorage lists are joined, getNeroBlockArray first, then sorted, so spinner
        // positions follow alphabetical order. Lengths 3 and 2 give 5 entries, and duplicates are
        // kept.
        blockArray = new String[length];
        System.arraycopy(neroBlockArray, 0, blockArray, 0, neroBlockArray.length);
        System.arraycopy(periBlockArray, 0, blockArray, neroBlockArray.length, periBlockArray.length);
        Arrays.sort(blockArray);

    }

    /**
     * Open the start and end date dialogs respectively.
     */
    public void onFtimeClick(View v) {
        showTimePickerDialog(SDATE_DIALOG_ID);
    }
    public void onEtimeClick(View v) {
        showTimePickerDialog(EDATE_DIALOG_ID);
    }

    public void onSearchClick(View v) {
        // The keys sdate, edate, type and value go to ViewActivity. A filter whose box is unticked
        // adds no keys, so with both boxes unticked the Bundle is empty.
        Bundle bundle = new Bundle();
        if (dateCheck.isChecked()) {
            if(sdate_string!=null && edate_string!=null) {
                bundle.putString("sdate", sdate_string);
                bundle.putString("edate", edate_string);
            }else{
                // The search stops here, with no Intent started, when the date filter is on but a
                // date is missing.
                SnackBarFactory.makeAlertSnackBar(rootView, R.string.please_select_date_range).show();
                return;
            }
        }
        if (typeCheck.isChecked()) {
            // Types 1 and 5 to 9 are the auto-complete types (operation, 5, 6, procedure,
            // technique, hospital); BMI (10) takes the spinner's value. Their value is the typed
            // text of two or more characters; shorter text gives none, not another type's value.
            if ((type_index > 4 && type_index != 10) || type_index == 1) {
                String autoTextString = mAutoCompleteTextView.getText().toString();
                if (autoTextString.length()>1) value_string = autoTextString;
                else value_string = null;
            }
            // value may be null, for example when only one character is typed under a box type.
            bundle.putString("type", type_string);
            bundle.putString("value", value_string);
        }

        Intent intent = new Intent(SearchActivity.this, ViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    int getLayoutRes() {
        return R.layout.search_view;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }
}
