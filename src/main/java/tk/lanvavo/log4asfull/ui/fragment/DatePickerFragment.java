package tk.lanvavo.log4asfull.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog opened on today. The caller sets mListener before showing it; the picked
 * date goes straight to that listener, with the month 0-based.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Read once in onCreateDialog. As a plain field it is not part of the fragment's saved state.
     */
    public DatePickerDialog.OnDateSetListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Today in the default time zone, used only as the starting selection.
        final Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), mListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
