/*
 * Builds an alert dialog whose OK button only closes it and whose stop button records in the
 * default shared preferences that the reminder is no longer wanted.
 */
package tk.lanvavo.log4asfull.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import tk.lanvavo.log4asfull.R;

/**
 * Tells how import works. ImportView shows it until "Don't remind me" sets the default preference
 * "import_remind" to true.
 */
public class ImportDialogFragment extends DialogFragment {
    /**
     * The key ImportView.remindCheck reads.
     */
    private static final String IMPORT_REMIND = "import_remind";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.import_remind_title)
                .setMessage(R.string.import_remind_message)
                .setPositiveButton(R.string.import_remind_ok, null)
                .setNegativeButton(R.string.import_remind_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes in the background; the dialog closes on this click either
                        // way, and a later read of the key sees true.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putBoolean(IMPORT_REMIND, true).apply();
                    }
                })
                .create();
    }
}
