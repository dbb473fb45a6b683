package tk.lanvavo.log4asfull.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.PreferenceHelper;

/**
 * Asks for the e-mail address a record report goes to. Addresses used before are offered from
 * PreferenceHelper; a new one is stored there. The address is handed to the hosting activity,
 * which must implement OnEmailListener.
 */
public class SendByReportFragment extends DialogFragment {

    /**
     * The hosting activity must implement this. onSendClick casts to it, so any other host throws
     * ClassCastException.
     */
    public interface OnEmailListener {
        void onEmailReady(String email);
    }

    private AutoCompleteTextView mEmailText;
    private PreferenceHelper mPreferenceHelper;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mPreferenceHelper = new PreferenceHelper(getActivity());

        // Inflated with no parent because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.send_by_report, null);
        mEmailText = view.findViewById(R.id.send_email_autotext);
        String[] emails = mPreferenceHelper.getEmailList();
        // With no stored list, the field is plain text entry without suggestions.
        if (emails != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.auto_text_item, emails);
            mEmailText.setAdapter(adapter);
        }

        // The send button gets its own listener in onStart, so the dialog is not closed by it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.send_report_title)
                .setView(view)
                .setPositiveButton(R.string.send_report_send, null)
                .setNegativeButton(R.string.send_report_cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog buttons exist only once the dialog is shown, which is why this is done here and
        // not in onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
    }

    /**
     * An empty address is refused with a toast and the dialog stays open to ask again.
     */
    private void onSendClick() {
        // Trimmed, so an entry of only spaces counts as empty and stored addresses carry no outer
        // spaces.
        String email = mEmailText.getText().toString().trim();
        if (email.length() == 0) {
            Toast.makeText(getActivity(), R.string.send_report_empty_email, Toast.LENGTH_SHORT).show();
            return;
        }
        // The address is stored before the listener runs, so it is offered next time whatever
        // happens after.
        storeEmail(email);
        ((OnEmailListener) getActivity()).onEmailReady(email);
        dismiss();
    }

    private void storeEmail(String email) {
        String[] emails = mPreferenceHelper.getEmailList();
        // The list is only appended to, and an exact, case-sensitive duplicate is not added again.
        // For example, two stored addresses plus a new one gives three.
        if (emails == null) {
            mPreferenceHelper.storeEmailList(new String[] { email });
        } else if (!Arrays.asList(emails).contains(email)) {
            String[] newEmails = Arrays.copyOf(emails, emails.length + 1);
            newEmails[emails.length] = email;
            mPreferenceHelper.storeEmailList(newEmails);
        }
    }
}
