/*
 * Presents an editable form for the extended fields of a record, keeping each chosen value in a
 * public string field that other classes can read through the static instance. onCreate fetches
 * the record to show, either by the id passed to newInstance or from saved state. onCreateView
 * builds the controls, reconnects any dialogs the system rebuilt, and then copies the record into
 * fields and widgets with loadRecord. Checkboxes and radio buttons enable their spinner or button
 * and clear its value when turned off, while spinners write the chosen array entry only while
 * enabled. Buttons open BlockDialog, ProcedureDialog or GeneralDialog, whose ready callbacks store
 * the result and refresh the button text through updateDisplay. onSaveInstanceState packs the
 * current values into a Record for the next onCreate, and the save button passes saving on to
 * CreateActivity.
 */
package tk.lanvavo.log4asfull.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.BlockStorage;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.ui.CreateActivity;
import tk.lanvavo.log4asfull.util.UiUtils;
import tk.lanvavo.log4asfull.widget.BlockDialog;
import tk.lanvavo.log4asfull.widget.GeneralDialog;
import tk.lanvavo.log4asfull.widget.ProcedureDialog;

/**
 * Values live both in the widgets and in the public string fields. The flags gen1_check, addtech,
 * newGenTech, newGenTech2, newGenTech3 and reg1_check decide which gen values and regional_1 count
 * when state is saved.
 */
public class AdvanceViewFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the record id that onCreate reads back.
     */
    public static final String KEY_RECORD = "record";

    private static final String TAG = "AdvanceViewFragment";
    /**
     * All three spinners start disabled, and their selection listeners copy a choice into gen_1,
     * gen_2 or regional_1 only while enabled.
     */
    private Spinner Spinner_gen1, Spinner_gen2, Spinner_nero;
    public EditText Edit_comment, Edit_event;
    public AutoCompleteTextView Edit_ref;
    private ArrayAdapter<String> adapter_gen1, adapter_gen2, adapter_nero, adapter_ref;
    private Button button_block1, button_block2, button_block3;
    private Button button_p1, button_p2, button_p3, button_p4;
    private Button button_gen3, button_gen4, button_gen5;
    private CheckBox checkBox_neur, checkBox_block1, checkBox_block2, checkBox_block3;
    private CheckBox checkBox_select, checkBox_input, checkBox_input2, checkBox_input3;
    private CheckBox checkBox_p1, checkBox_p2, checkBox_p3, checkBox_p4;
    private RadioButton radiobutton_1, radiobutton_3, radiobutton_4;
    /**
     * Flags telling whether gen_3, gen_4, gen_5 and gen_2 are in use. onSaveInstanceState writes
     * an empty string for any of these fields whose flag is false, so a leftover value in the
     * string does not persist.
     */
    public boolean newGenTech = false, newGenTech2 = false, newGenTech3 = false, addtech = false;
    /**
     * gen1_check is set to true by each of the three radio buttons and by loadRecord, and nothing
     * in this class sets it back to false. reg1_check follows the regional_1 checkbox.
     */
    public boolean gen1_check = false,  reg1_check = false;
    /**
     * loadRecord copies record fields into these strings unchanged, so they can become null; that
     * is why the dialog buttons test for null before measuring length.
     */
    public String gen_1 = "",  gen_2 = "", gen_3 = "";
    public String regional_1 = "", regional_2 = "", regional_3 = "", regional_4 = "";
    public String process_1 = "", process_2 = "", process_3 = "", process_4 =  "";
    /**
     * Set only by loadRecord. onSaveInstanceState reads the edit texts directly instead of these
     * fields.
     */
    public String event = "", comment = "", hospital = "";
    public String gen_4 = "";
    public String gen_5 = "";
    /**
     * Record shown in the form, taken from the database or from saved state. When it is null,
     * every dialog button opens its dialog blank.
     */
    private Record rfind = null;
    /**
     * Set to the fragment whose onCreate ran most recently; it stays null until the first
     * onCreate.
     */
    private static AdvanceViewFragment instance_;

    /**
     * Block names from BlockStorage, loaded in onCreate before onCreateView builds the nero
     * spinner from them. regional_1 is read out of this array by spinner position.
     */
    private String[] neroBlocks;

    /**
     * Keys that updateDisplay uses to pick which button text to refresh. Only their distinctness
     * matters to the switch, so DIALOG_BLOCK3 being 12 rather than the next number has no effect.
     */
    private static final int DIALOG_BLOCK1 = 1;
    private static final int DIALOG_BLOCK2 = 2;
    private static final int DIALOG_BLOCK3 = 12;
    private static final int DIALOG_P1 = 3;
    private static final int DIALOG_P2 = 4;
    private static final int DIALOG_P3 = 5;
    private static final int DIALOG_P4 = 6;
    private static final int DIALOG_GEN3 = 7;
    private static final int DIALOG_GEN4 = 8;
    private static final int DIALOG_GEN5 = 9;

    private Button button_save;

    /**
     * Lets other classes reach the public fields of the most recently created fragment; it returns
     * null if no onCreate has run yet.
     */
    public static AdvanceViewFragment getInstance() {
        return instance_;
    }

    /**
     * Each radio button sets gen1_check and gen_1. The first takes the spinner's current entry and
     * enables the spinner so later picks keep updating gen_1. The other two use their own label
     * text and disable the spinner, which stops its listener from writing.
     */
    private View.OnClickListener radio_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RadioButton rb = (RadioButton) view;
            switch (rb.getId()) {
                case R.id.radioButton_gen1:
                    Spinner_gen1.setEnabled(true);
                    gen1_check = true;
                    // Enabling a spinner raises no selection event, so the current entry is read
                    // here directly. Without this, gen_1 would keep the previous radio label until
                    // the user picked again.
                    int index = Spinner_gen1.getSelectedItemPosition();
                    gen_1 = EnumData.Airway_String[index];
                    break;
                case R.id.radioButton_gen3:
                    gen_1 = rb.getText().toString();
                    Spinner_gen1.setEnabled(false);
                    gen1_check = true;
                    break;
                case R.id.radioButton_gen4:
                    gen_1 = rb.getText().toString();
                    Spinner_gen1.setEnabled(false);
                    gen1_check = true;
                    break;
            }
        }
    };

    /**
     * Turning a checkbox on only enables its control. Turning it off disables the control, clears
     * the matching value and, for dialog buttons, blanks their text, so an unchecked section is
     * saved as empty.
     */
    private View.OnClickListener check_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox cb = (CheckBox) view;
            switch (cb.getId()) {
                case R.id.adv_checkBox1:
                    if (cb.isChecked()) {
                        Spinner_nero.setEnabled(true);
                        // As with the first radio button, the spinner's current entry is taken at
                        // once, because enabling the spinner does not fire its listener.
                        int index = Spinner_nero.getSelectedItemPosition();
                        regional_1 = neroBlocks[index];
                        reg1_check = true;
                    } else {
                        Spinner_nero.setEnabled(false);
                        regional_1 = "";
                        reg1_check = false;
                    }
                    break;
                case R.id.adv_checkBox2:
                    // Enabling the button is all that happens here; regional_2 is filled only when
                    // the block dialog reports a value through Block1Listener.
                    if (cb.isChecked()) button_block1.setEnabled(true);
                    else {
                        button_block1.setEnabled(false);
                        regional_2 = "";
                        // updateDisplay copies the now-empty regional_2 onto the button, which
                        // clears its text.
                        updateDisplay(DIALOG_BLOCK1);
                    }
                    break;
                case R.id.adv_checkBox3:
                    if (cb.isChecked()) button_block2.setEnabled(true);
                    else {
                        button_block2.setEnabled(false);
                        regional_3 = "";
                        updateDisplay(DIALOG_BLOCK2);
                    }
                    break;
                case R.id.adv_checkBox4:
                    if (cb.isChecked()) button_block3.setEnabled(true);
                    else {
                        button_block3.setEnabled(false);
                        regional_4 = "";
                        updateDisplay(DIALOG_BLOCK3);
                    }
                    break;
                case R.id.adv_input:
                    // Unlike the block and procedure boxes, these three also drive the newGenTech
                    // flags checked in onSaveInstanceState, and they blank the button text
                    // directly rather than through updateDisplay.
                    if (cb.isChecked()) {
                        button_gen3.setEnabled(true);
                        newGenTech = true;
                    } else {
                        button_gen3.setEnabled(false);
                        newGenTech = false;
                        gen_3 = "";
                        button_gen3.setText("");
                    }
                    break;
                case R.id.adv_input2:
                    if (cb.isChecked()) {
                        button_gen4.setEnabled(true);
                        newGenTech2 = true;
                    } else {
                        button_gen4.setEnabled(false);
                        newGenTech2 = false;
                        gen_4 = "";
                        button_gen4.setText("");
                    }
                    break;
                case R.id.adv_input3:
                    if (cb.isChecked()) {
                        button_gen5.setEnabled(true);
                        newGenTech3 = true;
                    } else {
                        button_gen5.setEnabled(false);
                        newGenTech3 = false;
                        gen_5 = "";
                        button_gen5.setText("");
                    }
                    break;
                case R.id.adv_select:
                    if (cb.isChecked()) {
                        Spinner_gen2.setEnabled(true);
                        // Example: if the spinner shows position 2, gen_2 becomes
                        // EnumData.Addition_String[2] at once, and addtech marks it for saving.
                        int index = Spinner_gen2.getSelectedItemPosition();
                        gen_2 = EnumData.Addition_String[index];
                        addtech = true;
                    } else {
                        Spinner_gen2.setEnabled(false);
                        addtech = false;
                        gen_2 = "";
                    }
                    break;
                // Procedure boxes follow the block boxes: on uncheck the value is cleared here and
                // shown blank through updateDisplay. No flag is kept for them.
                case R.id.p1_check:
                    if (cb.isChecked()) button_p1.setEnabled(true);
                    else {
                        button_p1.setEnabled(false);
                        process_1 = "";
                        updateDisplay(DIALOG_P1);
                    }
                    break;
                case R.id.p2_check:
                    if (cb.isChecked()) button_p2.setEnabled(true);
                    else {
                        button_p2.setEnabled(false);
                        process_2 = "";
                        updateDisplay(DIALOG_P2);
                    }
                    break;
                case R.id.p3_check:
                    if (cb.isChecked()) button_p3.setEnabled(true);
                    else {
                        button_p3.setEnabled(false);
                        process_3 = "";
                        updateDisplay(DIALOG_P3);
                    }
                    break;
                case R.id.p4_check:
                    if (cb.isChecked()) button_p4.setEnabled(true);
                    else {
                        button_p4.setEnabled(false);
                        process_4 = "";
                        updateDisplay(DIALOG_P4);
                    }
                    break;
            }

        }
    };

    /**
     * Copies the field matching a DIALOG_ key onto its button's text. The dialog listeners call it
     * after storing a value, and check_listener calls it after clearing one. An unknown key does
     * nothing.
     */
    private void updateDisplay(int id) {
        switch (id) {
            case DIALOG_BLOCK1:
                button_block1.setText(regional_2);
                break;
            case DIALOG_BLOCK2:
                button_block2.setText(regional_3);
                break;
            case DIALOG_BLOCK3:
                button_block3.setText(regional_4);
                break;
            case DIALOG_P1:
                button_p1.setText(process_1);
                break;
            case DIALOG_P2:
                button_p2.setText(process_2);
                break;
            case DIALOG_P3:
                button_p3.setText(process_3);
                break;
            case DIALOG_P4:
                button_p4.setText(process_4);
                break;
            case DIALOG_GEN3:
                button_gen3.setText(gen_3);
                break;
            case DIALOG_GEN4:
                button_gen4.setText(gen_4);
                break;
            case DIALOG_GEN5:
                button_gen5.setText(gen_5);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the fragment with the record id in its arguments. onCreate loads the record only when
     * the id is above zero, so an id of 0 or below gives an empty form.
     */
    public static AdvanceViewFragment newInstance(int id) {
        AdvanceViewFragment fragment = new AdvanceViewFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD, id);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Looks up each dialog button, sets its click handler and starts it disabled, then wires the
     * text fields, the hospital suggestion list and the save button. It must run before
     * loadRecord, which fills and enables these same buttons.
     */
    private void iniButton(View view) {
        button_block1 = view.findViewById(R.id.block1_button);
        button_block1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockDialog blockDialog;
                // There are three cases. With no loaded record the dialog opens empty, even if a
                // value was already chosen in this session. A stored value longer than two
                // characters is passed to newInstance so the dialog starts with it. Anything
                // shorter, including null, also opens empty; for example, "ab" opens blank and
                // "abc" opens prefilled.
                if (rfind == null) {
                    blockDialog = new BlockDialog();
                    blockDialog.setReadyListener(new Block1Listener());
                    blockDialog.setValue("");
                } else if (regional_2 != null && regional_2.length() > 2) {
                    blockDialog = BlockDialog.newInstance(regional_2);
                    blockDialog.setReadyListener(new Block1Listener());
                } else {
                    blockDialog = new BlockDialog();
                    blockDialog.setReadyListener(new Block1Listener());
                    blockDialog.setValue("");
                }
                // The tag given here is the one onCreateView looks up to reattach a listener to a
                // rebuilt dialog, so the two strings must stay identical.
                showDialogFragment(blockDialog, "dialog_block1");
            }
        });

        button_block2 = view.findViewById(R.id.block2_button);
        button_block2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockDialog blockDialog;
                if (rfind == null) {
                    blockDialog = new BlockDialog();
                    blockDialog.setReadyListener(new Block2Listener());
                    blockDialog.setValue("");
                } else if (regional_3 != null && regional_3.length() > 2) {
                    blockDialog = BlockDialog.newInstance(regional_3);
                    blockDialog.setReadyListener(new Block2Listener());
                } else {
                    blockDialog = new BlockDialog();
                    blockDialog.setReadyListener(new Block2Listener());
                    blockDialog.setValue("");
                }
                showDialogFragment(blockDialog, "dialog_block2");
            }
        });

        button_block3 = view.findViewById(R.id.block3_button);
        button_block3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockDialog blockDialog;
                if (rfind == null) {
                    blockDialog = new BlockDialog();
                    blockDialog.setReadyListener(new Block3Listener());
                    blockDialog.setValue("");
                } else if (regional_4 != null && regional_4.length() > 2) {
                    blockDialog = BlockDialog.newInstance(regional_4);
                    blockDialog.setReadyListener(new Block3Listener());
                } else {
                    blockDialog = new BlockDialog();
                    blockDialog.setReadyListener(new Block3Listener());
                    blockDialog.setValue("");
                }
                showDialogFragment(blockDialog, "dialog_block3");
            }
        });

        // The block buttons stay disabled until their checkbox is ticked or loadRecord finds a
        // stored value for them.
        button_block1.setEnabled(false);
        button_block2.setEnabled(false);
        button_block3.setEnabled(false);

        button_p1 = view.findViewById(R.id.p1_button);
        button_p1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcedureDialog procedureDialog;
                // Same three-way choice as the block buttons, but using process_1 and
                // ProcedureDialog, with P1Listener receiving the result.
                if (rfind == null) {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P1Listener());
                    procedureDialog.setValue("");
                } else if (process_1 != null && process_1.length() > 2) {
                    procedureDialog = ProcedureDialog.newInstance(process_1);
                    procedureDialog.setReadyListener(new P1Listener());
                } else {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P1Listener());
                    procedureDialog.setValue("");
                }
                showDialogFragment(procedureDialog, "dialog_p1");
            }
        });

        button_p2 = view.findViewById(R.id.p2_button);
        button_p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcedureDialog procedureDialog;
                if (rfind == null) {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P2Listener());
                    procedureDialog.setValue("");
                } else if (process_2 != null && process_2.length() > 2) {
                    procedureDialog = ProcedureDialog.newInstance(process_2);
                    procedureDialog.setReadyListener(new P2Listener());
                } else {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P2Listener());
                    procedureDialog.setValue("");
                }
                showDialogFragment(procedureDialog, "dialog_p2");
            }
        });

        button_p3 = view.findViewById(R.id.p3_button);
        button_p3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcedureDialog procedureDialog;
                if (rfind == null) {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P3Listener());
                    procedureDialog.setValue("");
                } else if (process_3 != null && process_3.length() > 2) {
                    procedureDialog = ProcedureDialog.newInstance(process_3);
                    procedureDialog.setReadyListener(new P3Listener());
                } else {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P3Listener());
                    procedureDialog.setValue("");
                }
                showDialogFragment(procedureDialog, "dialog_p3");
            }
        });

        button_p4 = view.findViewById(R.id.p4_button);
        button_p4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcedureDialog procedureDialog;
                if (rfind == null) {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P4Listener());
                    procedureDialog.setValue("");
                } else if (process_4 != null && process_4.length() > 2) {
                    procedureDialog = ProcedureDialog.newInstance(process_4);
                    procedureDialog.setReadyListener(new P4Listener());
                } else {
                    procedureDialog = new ProcedureDialog();
                    procedureDialog.setReadyListener(new P4Listener());
                    procedureDialog.setValue("");
                }
                showDialogFragment(procedureDialog, "dialog_p4");
            }
        });
        button_p1.setEnabled(false);
        button_p2.setEnabled(false);
        button_p3.setEnabled(false);
        button_p4.setEnabled(false);

        Edit_event = view.findViewById(R.id.add_event);
        Edit_comment = view.findViewById(R.id.add_comment);
        Edit_ref = view.findViewById(R.id.add_reference);
        // Suggestions for the reference field come from stored preferences. When getHospitalList
        // returns null, no adapter is set and the field accepts plain typing without a dropdown.
        PreferenceHelper helper = new PreferenceHelper(getActivity());
        String[] h = helper.getHospitalList();
        if (h != null) {
            adapter_ref = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, h);
            Edit_ref.setAdapter(adapter_ref);
        }

        button_gen3 = view.findViewById(R.id.adv_gen3_button);
        button_gen3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDialog generalDialog;
                // Same pattern with GeneralDialog. This button is enabled only by adv_input or by
                // loadRecord finding gen_3, and both of those set newGenTech.
                if (rfind == null) {
                    generalDialog = new GeneralDialog();
                    generalDialog.setReadyListener(new Gen3Listener());
                    generalDialog.setValue("");
                } else if (gen_3 != null && gen_3.length() > 2) {
                    generalDialog = GeneralDialog.newInstance(gen_3);
                    generalDialog.setReadyListener(new Gen3Listener());
                } else {
                    generalDialog = new GeneralDialog();
                    generalDialog.setReadyListener(new Gen3Listener());
                    generalDialog.setValue("");
                }
                showDialogFragment(generalDialog, "dialog_gen3");
            }
        });
        button_gen3.setEnabled(false);

        button_gen4 = view.findViewById(R.id.adv_gen4_button);
        button_gen4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDialog generalDialog;
                // Same as the gen_3 button, using gen_4 and Gen4Listener; its value counts when
                // saving only while newGenTech2 is true.
                if (rfind == null) {
                    generalDialog = new GeneralDialog();
                    generalDialog.setReadyListener(new Gen4Listener());
                    generalDialog.setValue("");
                } else if (gen_4 != null && gen_4.length() > 2) {
                    generalDialog = GeneralDialog.newInstance(gen_4);
                    generalDialog.setReadyListener(new Gen4Listener());
                } else {
                    generalDialog = new GeneralDialog();
                    generalDialog.setReadyListener(new Gen4Listener());
                    generalDialog.setValue("");
                }
                showDialogFragment(generalDialog, "dialog_gen4");
            }
        });
        button_gen4.setEnabled(false);

        button_gen5 = view.findViewById(R.id.adv_gen5_button);
        button_gen5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDialog generalDialog;
                // Same again for gen_5 and Gen5Listener, tied to newGenTech3.
                if (rfind == null) {
                    generalDialog = new GeneralDialog();
                    generalDialog.setReadyListener(new Gen5Listener());
                    generalDialog.setValue("");
                } else if (gen_5 != null && gen_5.length() > 2) {
                    generalDialog = GeneralDialog.newInstance(gen_5);
                    generalDialog.setReadyListener(new Gen5Listener());
                } else {
                    generalDialog = new GeneralDialog();
                    generalDialog.setReadyListener(new Gen5Listener());
                    generalDialog.setValue("");
                }
                showDialogFragment(generalDialog, "dialog_gen5");
            }
        });
        button_gen5.setEnabled(false);

        button_save = view.findViewById(R.id.adv_save);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is handed to CreateActivity's handler with MESSAGE_SAVE, and that activity
                // gathers the data. This assumes a CreateActivity instance exists.
                Message msg = Message.obtain();
                msg.what = CreateActivity.MESSAGE_SAVE;
                CreateActivity.getInstance().viewUpdateHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Binds all twelve checkboxes to the single check_listener, which tells them apart by view id.
     * The controls that the listener enables are looked up in iniButton and iniSpinner, which both
     * run in onCreateView before the user can click anything.
     */
    private void iniCheckBox(View view) {
        checkBox_neur = view.findViewById(R.id.adv_checkBox1);
        checkBox_block1 = view.findViewById(R.id.adv_checkBox2);
        checkBox_block2 = view.findViewById(R.id.adv_checkBox3);
        checkBox_block3 = view.findViewById(R.id.adv_checkBox4);
        checkBox_select = view.findViewById(R.id.adv_select);
        checkBox_input = view.findViewById(R.id.adv_input);
        checkBox_input2 = view.findViewById(R.id.adv_input2);
        checkBox_input3 = view.findViewById(R.id.adv_input3);

        checkBox_neur.setOnClickListener(check_listener);
        checkBox_block1.setOnClickListener(check_listener);
        checkBox_block2.setOnClickListener(check_listener);
        checkBox_block3.setOnClickListener(check_listener);
        checkBox_select.setOnClickListener(check_listener);
        checkBox_input.setOnClickListener(check_listener);
        checkBox_input2.setOnClickListener(check_listener);
        checkBox_input3.setOnClickListener(check_listener);

        checkBox_p1 = view.findViewById(R.id.p1_check);
        checkBox_p2 = view.findViewById(R.id.p2_check);
        checkBox_p3 = view.findViewById(R.id.p3_check);
        checkBox_p4 = view.findViewById(R.id.p4_check);

        checkBox_p1.setOnClickListener(check_listener);
        checkBox_p2.setOnClickListener(check_listener);
        checkBox_p3.setOnClickListener(check_listener);
        checkBox_p4.setOnClickListener(check_listener);

    }

    /**
     * None of the radio buttons is checked here, so gen_1 stays empty and gen1_check false until
     * the user picks one or loadRecord checks one.
     */
    private void iniRadioBox(View view) {
        radiobutton_1 = view.findViewById(R.id.radioButton_gen1);
        radiobutton_3 = view.findViewById(R.id.radioButton_gen3);
        radiobutton_4 = view.findViewById(R.id.radioButton_gen4);

        radiobutton_1.setOnClickListener(radio_listener);
        radiobutton_3.setOnClickListener(radio_listener);
        radiobutton_4.setOnClickListener(radio_listener);
    }

    /**
     * Each spinner starts disabled and its listener writes only while enabled. This keeps the
     * selection event raised when the adapter is first shown from putting a value the user never
     * chose into gen_1, gen_2 or regional_1.
     */
    private void iniSpinner(View view) {
        Spinner_gen1 = view.findViewById(R.id.adv_gen1_spinner);
        adapter_gen1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, EnumData.Airway_String);
        adapter_gen1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_gen1.setAdapter(adapter_gen1);
        Spinner_gen1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (Spinner_gen1.isEnabled()) {
                    int index = Spinner_gen1.getSelectedItemPosition();
                    gen_1 = EnumData.Airway_String[index];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Spinner_gen1.setEnabled(false);

        Spinner_gen2 = view.findViewById(R.id.adv_gen2_spinner);
        adapter_gen2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, EnumData.Addition_String);
        adapter_gen2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_gen2.setAdapter(adapter_gen2);
        Spinner_gen2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (Spinner_gen2.isEnabled()) {
                    int index = Spinner_gen2.getSelectedItemPosition();
                    gen_2 = EnumData.Addition_String[index];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Spinner_gen2.setEnabled(false);

        Spinner_nero = view.findViewById(R.id.adv_nero_spinner);
        // neroBlocks must already hold the block list from onCreate when this adapter is built.
        adapter_nero = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, neroBlocks);
        adapter_nero.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_nero.setAdapter(adapter_nero);
        Spinner_nero.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (Spinner_nero.isEnabled()) {
                    int index = Spinner_nero.getSelectedItemPosition();
                    // Example: with the nero box ticked and position 1 chosen, regional_1 becomes
                    // neroBlocks[1].
                    regional_1 = neroBlocks[index];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Spinner_nero.setEnabled(false);
    }

    /**
     * Copies each record field into its string field and, when the value counts as present, ticks
     * the checkbox or radio button, enables the control and selects or shows the value. The
     * thresholds differ: more than two characters for gen_1, the regional fields and the process
     * fields; more than one for gen_2, gen_3 and gen_4; and any non-empty text for gen_5. A null
     * record only shows a toast and leaves the form blank.
     */
    private void loadRecord(Record r) {
        if (r == null) {
            Toast.makeText(getActivity(), "View Error", Toast.LENGTH_SHORT).show();
        } else {
            gen_1 = r.gen_1;
            if (gen_1 != null && gen_1.length() > 2) {
                // addtech is reset here and set again below only if gen_2 matches an
                // Addition_String entry.
                addtech = false;
                gen1_check = true;
                // Example: a gen_1 equal to the Airway_String entry at index 4 selects that entry,
                // checks the first radio button and enables the spinner. A gen_1 not in the array
                // leaves the spinner off, but gen1_check is already true, so the text is still
                // saved as it is.
                int i = UiUtils.findIndex(EnumData.Airway_String, gen_1);
                if ( i > -1) {
                    Spinner_gen1.setSelection(i);
                    radiobutton_1.setChecked(true);
                    Spinner_gen1.setEnabled(true);
                    // newGenTech is cleared here, so the gen_3 section below must come after this
                    // one for a stored gen_3 to set it back to true.
                    newGenTech = false;
                }
                // Case-insensitive matches against these two labels check the other radio buttons,
                // while gen_1 keeps the record's own spelling.
                if (gen_1.equalsIgnoreCase("Sedation")) {
                    radiobutton_3.setChecked(true);
                    newGenTech = false;
                }
                if (gen_1.equalsIgnoreCase("Monitoring only")) {
                    radiobutton_4.setChecked(true);
                    newGenTech = false;
                }
            }

            gen_2 = r.gen_2;
            if (gen_2 != null && gen_2.length() > 1) {
                // A gen_2 not found in Addition_String stays in the field but its box stays
                // unticked. Because addtech remains false, it is saved as an empty string.
                int i = UiUtils.findIndex(EnumData.Addition_String, gen_2);
                if (i > -1) {
                    checkBox_select.setChecked(true);
                    Spinner_gen2.setSelection(i);
                    Spinner_gen2.setEnabled(true);
                    addtech = true;
                }
            }

            gen_3 = r.gen_3;
            if (gen_3 != null && gen_3.length() > 1) {
                checkBox_input.setChecked(true);
                button_gen3.setText(gen_3);
                button_gen3.setEnabled(true);
                newGenTech = true;
            }

            gen_4 = r.gen_4;
            if (gen_4 != null && gen_4.length() > 1) {
                checkBox_input2.setChecked(true);
                button_gen4.setText(gen_4);
                button_gen4.setEnabled(true);
                newGenTech2 = true;
            }

            gen_5 = r.gen_5;
            if (gen_5 != null && !gen_5.isEmpty() ) {
                checkBox_input3.setChecked(true);
                button_gen5.setText(gen_5);
                button_gen5.setEnabled(true);
                newGenTech3 = true;
            }

            regional_1 = r.regional_1;
            if (regional_1 != null && regional_1.length() > 2) {
                checkBox_neur.setChecked(true);
                // A block no longer among the current neroBlocks (findIndex gives -1) is kept as
                // stored, with the spinner left disabled so that it does not replace it.
                int i = UiUtils.findIndex(neroBlocks, regional_1);
                if (i > -1) {
                    Spinner_nero.setEnabled(true);
                    Spinner_nero.setSelection(i);
                }
                // reg1_check is set even when the block is missing from neroBlocks, so the stored
                // text is still saved.
                reg1_check = true;
            }

            // Block and procedure values need only the button text, the checkbox and the enabled
            // state. No flag is involved, because onSaveInstanceState copies them unconditionally.
            regional_2 = r.regional_2;
            if (regional_2 != null && regional_2.length() > 2) {
                button_block1.setText(regional_2);
                checkBox_block1.setChecked(true);
                button_block1.setEnabled(true);
            }

            regional_3 = r.regional_3;
            if (regional_3 != null && regional_3.length() > 2) {
                button_block2.setText(regional_3);
                checkBox_block2.setChecked(true);
                button_block2.setEnabled(true);
            }

            regional_4 = r.regional_4;
            if (regional_4 != null && regional_4.length() > 2) {
                button_block3.setText(regional_4);
                checkBox_block3.setChecked(true);
                button_block3.setEnabled(true);
            }

            process_1 = r.process_1;
            if (process_1 != null && process_1.length() > 2) {
                button_p1.setText(process_1);
                checkBox_p1.setChecked(true);
                button_p1.setEnabled(true);
            }

            process_2 = r.process_2;
            if (process_2 != null && process_2.length() > 2) {
                button_p2.setText(process_2);
                checkBox_p2.setChecked(true);
                button_p2.setEnabled(true);
            }

            process_3 = r.process_3;
            if (process_3 != null && process_3.length() > 2) {
                button_p3.setText(process_3);
                checkBox_p3.setChecked(true);
                button_p3.setEnabled(true);
            }

            process_4 = r.process_4;
            if (process_4 != null && process_4.length() > 2) {
                button_p4.setText(process_4);
                checkBox_p4.setChecked(true);
                button_p4.setEnabled(true);
            }

            // Only non-null texts are written, so a null field leaves its edit text as inflated.
            event = r.event;
            if (event != null) Edit_event.setText(event);

            comment = r.comment;
            if (comment != null) Edit_comment.setText(comment);

            hospital = r.hospital;
            if (hospital != null) Edit_ref.setText(hospital);
        }
    }

    /**
     * Shows the dialog under the given tag in the fragment manager that onCreateView later
     * searches for rebuilt dialogs.
     */
    private void showDialogFragment(DialogFragment fragment, String name) {
        fragment.show(getFragmentManager(), name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // instance_ is set before anything else, so getInstance returns this fragment from this
        // point on.
        super.onCreate(savedInstanceState);
        instance_ = this;
        // neroBlocks is read here rather than in onCreateView because iniSpinner and loadRecord
        // both depend on it.
        BlockStorage storage = new BlockStorage(getContext());
        neroBlocks = storage.getNeroBlockArray();
        Bundle args = getArguments();
        if (args != null) {
            // A missing id reads as -1 and, like 0, skips the database. The adaptor is opened only
            // around the single findRecord call and closed straight after.
            int recordId = args.getInt(KEY_RECORD, -1);
            if (recordId > 0) {
                RecordDBAdaptor dbAdaptor = new RecordDBAdaptor(getActivity());
                dbAdaptor.open();
                rfind = dbAdaptor.findRecord(recordId);
                dbAdaptor.close();
            }
        }
        // A fragment the system recreated (e.g. after rotation) takes its fields back from the
        // record its onSaveInstanceState kept.
        if (savedInstanceState != null) rfind = savedInstanceState.getParcelable("obj");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All the ini calls must finish before loadRecord, which reads and updates every control
        // they bind.
        View v = inflater.inflate(R.layout.adv_view, container, false);
        iniButton(v);
        iniCheckBox(v);
        iniSpinner(v);
        iniRadioBox(v);
        // A dialog the system rebuilt with this screen (e.g. after rotation) has lost the
        // listener set when it was opened, so it gets this fragment's again.
        FragmentManager fm = getFragmentManager();
        Fragment d;
        // Each cast assumes its tag was used only with the dialog type that iniButton opens under
        // it.
        if ((d = fm.findFragmentByTag("dialog_block1")) != null) ((BlockDialog) d).setReadyListener(new Block1Listener());
        if ((d = fm.findFragmentByTag("dialog_block2")) != null) ((BlockDialog) d).setReadyListener(new Block2Listener());
        if ((d = fm.findFragmentByTag("dialog_block3")) != null) ((BlockDialog) d).setReadyListener(new Block3Listener());
        if ((d = fm.findFragmentByTag("dialog_p1")) != null) ((ProcedureDialog) d).setReadyListener(new P1Listener());
        if ((d = fm.findFragmentByTag("dialog_p2")) != null) ((ProcedureDialog) d).setReadyListener(new P2Listener());
        if ((d = fm.findFragmentByTag("dialog_p3")) != null) ((ProcedureDialog) d).setReadyListener(new P3Listener());
        if ((d = fm.findFragmentByTag("dialog_p4")) != null) ((ProcedureDialog) d).setReadyListener(new P4Listener());
        if ((d = fm.findFragmentByTag("dialog_gen3")) != null) ((GeneralDialog) d).setReadyListener(new Gen3Listener());
        if ((d = fm.findFragmentByTag("dialog_gen4")) != null) ((GeneralDialog) d).setReadyListener(new Gen4Listener());
        if ((d = fm.findFragmentByTag("dialog_gen5")) != null) ((GeneralDialog) d).setReadyListener(new Gen5Listener());

        // This runs every time a view is created, so the form is refilled from rfind each time.
        if (rfind != null) loadRecord(rfind);
        return v;
    }

    /**
     * Snapshots the form into a Record under "obj", which onCreate reads back into rfind so that
     * loadRecord can refill the new view. The gen fields and regional_1 are written only when
     * their flag is set, and as empty strings otherwise. Block and procedure values are copied
     * directly, since unchecking has already cleared them. Example: with addtech false but gen_2
     * still holding an unmatched entry, record.gen_2 is saved as "".
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Record record = new Record();
        if (gen1_check) record.gen_1 = gen_1;
        else record.gen_1 = "";
        if (addtech) record.gen_2 = gen_2;
        else record.gen_2 = "";
        if (newGenTech) record.gen_3 = gen_3;
        else record.gen_3 = "";
        if (newGenTech2) record.gen_4 = gen_4;
        else record.gen_4 = "";
        if (newGenTech3) record.gen_5 = gen_5;
        else record.gen_5 = "";
        if (reg1_check) record.regional_1 = regional_1;
        else record.regional_1 = "";
        record.regional_2 = regional_2;
        record.regional_3 = regional_3;
        record.regional_4 = regional_4;
        record.process_1 = process_1;
        record.process_2 = process_2;
        record.process_3 = process_3;
        record.process_4 = process_4;

        // The edit texts are read directly rather than the event and comment fields, so anything
        // typed since loadRecord is kept.
        record.event = Edit_event.getText().toString();
        // comment and reference are stored together, separated by REF_SPLIT
        record.comment = Edit_comment.getText().toString() + UiUtils.REF_SPLIT + Edit_ref.getText().toString();

        bundle.putParcelable("obj", record);
        Log.d(TAG, "save date from basic");
    }

    /**
     * Receives the text chosen in the first block dialog, stores it in regional_2 and refreshes
     * that button. A new instance is attached each time the dialog is opened or rebuilt, and each
     * one writes to this fragment's fields.
     */
    private class Block1Listener implements BlockDialog.ReadyListener {
        @Override
        public void ready(String value) {
            regional_2 = value;
            updateDisplay(DIALOG_BLOCK1);
        }
    }

    /**
     * Same as Block1Listener, but for regional_3 and the second block button.
     */
    private class Block2Listener implements BlockDialog.ReadyListener {
        @Override
        public void ready(String value) {
            regional_3 = value;
            updateDisplay(DIALOG_BLOCK2);
        }
    }

    /**
     * Same again for regional_4 and the third block button, using the DIALOG_BLOCK3 key.
     */
    private class Block3Listener implements BlockDialog.ReadyListener {
        @Override
        public void ready(String value) {
            regional_4 = value;
            updateDisplay(DIALOG_BLOCK3);
        }
    }

    /**
     * Stores the first procedure dialog's result in process_1. The value is saved without any
     * flag, so p1_check only controls whether the dialog can be opened and clears the value when
     * unticked.
     */
    private class P1Listener implements ProcedureDialog.ReadyListener {
        @Override
        public void ready(String value) {
            process_1 = value;
            updateDisplay(DIALOG_P1);
        }
    }

    /**
     * Same as P1Listener, but for process_2 and the second procedure button.
     */
    private class P2Listener implements ProcedureDialog.ReadyListener {
        @Override
        public void ready(String value) {
            process_2 = value;
            updateDisplay(DIALOG_P2);
        }
    }

    /**
     * Same as P1Listener, but for process_3 and the third procedure button.
     */
    private class P3Listener implements ProcedureDialog.ReadyListener {
        @Override
        public void ready(String value) {
            process_3 = value;
            updateDisplay(DIALOG_P3);
        }
    }

    /**
     * Same as P1Listener, but for process_4 and the fourth procedure button.
     */
    private class P4Listener implements ProcedureDialog.ReadyListener {
        @Override
        public void ready(String value) {
            process_4 = value;
            updateDisplay(DIALOG_P4);
        }
    }

    /**
     * Stores the GeneralDialog result in gen_3 and shows it on the button. The value survives
     * onSaveInstanceState only while newGenTech is true.
     */
    private class Gen3Listener implements GeneralDialog.ReadyListener {
        @Override
        public void ready(String value) {
            gen_3 = value;
            updateDisplay(DIALOG_GEN3);
        }
    }

    /**
     * Same as Gen3Listener, but for gen_4, which is saved only while newGenTech2 is true.
     */
    private class Gen4Listener implements GeneralDialog.ReadyListener {
        @Override
        public void ready(String value) {
            gen_4 = value;
            updateDisplay(DIALOG_GEN4);
        }
    }

    /**
     * Same as Gen3Listener, but for gen_5, which is saved only while newGenTech3 is true.
     */
    private class Gen5Listener implements GeneralDialog.ReadyListener {
        @Override
        public void ready(String value) {
            gen_5 = value;
            updateDisplay(DIALOG_GEN5);
        }
    }
}
