/*
 * Dialog titled General Anaesthetic for picking an item of EnumData.Addition_String from a
 * spinner, or typing a custom one. newInstance stores the starting value in the arguments;
 * onCreateView selects it in the spinner when it matches an item, otherwise shows it in the text
 * box. OK sends the typed text if longer than one character, or else the value field, to the
 * ReadyListener, which has to be set beforehand; Cancel just dismisses.
 */
package tk.lanvavo.log4asfull.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.util.UiUtils;

public class GeneralDialog extends DialogFragment {
    private static final String VALUE = "value";

    /**
     * Starts as the argument, then follows each spinner selection; OK uses it when the text box
     * holds under two characters.
     */
    private String value;
    private ReadyListener readyListener;
    private Spinner spinner_block;
    private ArrayAdapter<String> adapter_block;
    private EditText others;

    public GeneralDialog() {
        // Empty constructor required for DialogFragment
    }

    public static GeneralDialog newInstance(String value) {
        GeneralDialog frag = new GeneralDialog();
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
        getDialog().setTitle("General Anaesthetic ");
        View view = inflater.inflate(R.layout.general_dialog, container, false);

        Button okButton = view.findViewById(R.id.block_ok);
        Button cancelButton = view.findViewById(R.id.block_cancel);

        okButton.setOnClickListener(new OKListener());
        cancelButton.setOnClickListener(new CancelListener());

        spinner_block = view.findViewById(R.id.block_spinner);
        final String[] block_string = EnumData.Addition_String;
        // block_string is the EnumData array itself, not a copy, so sorting reorders
        // Addition_String for every other reader too; the sort has to come before the adapter so
        // spinner positions match block_string indexes.
        Arrays.sort(block_string);
        adapter_block = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, block_string);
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
        
        if(getArguments()!=null) {
            String input = getArguments().getString(VALUE);
            value = input;
            // A stored value differing only in case still selects its item; unmatched values, such
            // as earlier free text, are shown in the text box for editing.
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
            // Text of two or more characters wins over the spinner choice; a single typed
            // character is ignored.
            if(input != null && input.length()>1){
                readyListener.ready(input);
            }else
                readyListener.ready(value);
            dismiss();
        }
    }
    public interface ReadyListener {
        void ready(String input);
    }
}
