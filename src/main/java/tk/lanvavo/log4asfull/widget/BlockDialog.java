/*
 * Dialog for choosing a regional block from a sorted spinner filled by BlockStorage, or typing
 * one, with two checkboxes that add a "(NS)" or "(USG)" suffix, or "(USG+NS)" for both.
 * newInstance puts the starting value in the arguments; onCreateView moves its suffix into the
 * checkboxes and either selects the matching spinner item or puts the text in the input box. On OK
 * the text or the value field, plus the suffix, goes to the ReadyListener, which must be set with
 * setReadyListener first; Cancel only dismisses.
 */
package tk.lanvavo.log4asfull.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.BlockStorage;
import tk.lanvavo.log4asfull.util.UiUtils;

public class BlockDialog extends DialogFragment {

    private static final String VALUE = "value";
    /**
     * Suffixes that record the checkboxes in the stored text: NS for the simulator box, USG for
     * ultrasound, USG_NS for both.
     */
    private static final String NS = "(NS)";
    private static final String USG = "(USG)";
    private static final String USG_NS = "(USG+NS)";

    /**
     * Starts as the argument, then holds the last item the spinner reports as selected; OK falls
     * back to it when fewer than two characters are typed.
     */
    private String value;
    private ReadyListener readyListener;
    private Spinner spinner_block;
    private ArrayAdapter<String> adapter_block;
    private EditText others;
    private CheckBox checkBox_simulator, checkBox_ultrasound;

    public BlockDialog() {
        // Empty constructor required for DialogFragment
    }

    public static BlockDialog newInstance(String value) {
        BlockDialog frag = new BlockDialog();
        Bundle args = new Bundle();
        args.putString(VALUE, value);
        frag.setArguments(args);
        return frag;
    }

    public String getValue(){
        return value;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().setTitle("Regional block ");
        View view = inflater.inflate(R.layout.block_dialog, container, false);

        Button okButton = view.findViewById(R.id.block_ok);
        Button cancelButton = view.findViewById(R.id.block_cancel);

        okButton.setOnClickListener(new OKListener());
        cancelButton.setOnClickListener(new CancelListener());

        spinner_block = view.findViewById(R.id.block_spinner);
        BlockStorage blockStorage = new BlockStorage(getContext());
        final String[] block_string = blockStorage.getPeriBlockArray();
        // Sorting before building the adapter keeps spinner positions equal to block_string
        // indexes, which the listener and findIndex both use.
        Arrays.sort(block_string);
        adapter_block = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, block_string);
        adapter_block.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_block.setAdapter(adapter_block);
        spinner_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                int spinner_pos = spinner_block.getSelectedItemPosition();
                value = block_string[spinner_pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        others = view.findViewById(R.id.block_input);

        checkBox_simulator = view.findViewById(R.id.block_check_simulator);
        checkBox_ultrasound = view.findViewById(R.id.block_check_ultrasound);
        checkBox_simulator.setChecked(false);
        checkBox_ultrasound.setChecked(false);

        if(getArguments()!=null) {
            String input = getArguments().getString(VALUE);
            value = input;
            // A suffix turns on its checkboxes and is removed before lookup; replace drops every
            // occurrence, so "Femoral(USG)" is looked up as "Femoral".
            if (input.endsWith(USG_NS)) {
                checkBox_ultrasound.setChecked(true);
                checkBox_simulator.setChecked(true);
                input = input.replace(USG_NS,"");
            }
            else if (value.endsWith(NS)) {
                checkBox_simulator.setChecked(true);
                input = input.replace(NS,"");
            }else if (value.endsWith(USG)) {
                checkBox_ultrasound.setChecked(true);
                input = input.replace(USG,"");
            }

            // A stripped name found in the sorted list is selected; anything else, such as a
            // custom block, goes into the free-text box.
            int index = UiUtils.findIndex(block_string, input);
            if (index>-1){
                spinner_block.setSelection(index);
            }else {
                others.setText(input);
            }
        }

        return view;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }
    public void setValue(String input){
        this.value = input;
    }

    private class CancelListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
    private class OKListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String input = others.getText().toString();
            // Typed text of one character or fewer is ignored in favour of value.
            if(input == null || input.length()<=1){
                input = value;
            }
            // The suffix follows the checkboxes as they stand now, e.g. an item such as "Femoral"
            // with only ultrasound ticked gives "Femoral(USG)".
            if (checkBox_ultrasound.isChecked() && checkBox_simulator.isChecked()) {
                input += USG_NS;
            }else if (checkBox_simulator.isChecked()) {
                input += NS;
            } else if (checkBox_ultrasound.isChecked()) {
                input += USG;
            }
            // readyListener must have been set, or this throws NullPointerException.
            readyListener.ready(input);
            dismiss();
        }
    }
    public interface ReadyListener {
        void ready(String input);
    }
}
