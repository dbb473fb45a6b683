/*
 * Counts calls in the default SharedPreferences and, once enough have been made, asks the user to
 * rate the app until they pick the positive or neutral button. showRatingDialog raises the counter
 * on every call, and the dialog's listener writes the checked flag that stops further prompts.
 */
package tk.lanvavo.log4asfull.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tk.lanvavo.log4asfull.R;

public final class RatingHelper {
    private static final String RECORD_CREATED = "record_created";
    private static final String RATING_CHECKED = "checked";

    private RatingHelper(){}

    public static void showRatingDialog (Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        boolean isCheck = sp.getBoolean(RATING_CHECKED, false);
        int recordCreated = sp.getInt(RECORD_CREATED, 0);

        // The stored count is read before incrementing, so the first call sees 0 and the twelfth
        // sees 11, the first value above 10. From then on every call shows the dialog until
        // checked is true.
        sp.edit().putInt(RECORD_CREATED, recordCreated + 1).commit();
        if (!isCheck && recordCreated > 10) {
            showRatingDialogInner(context);
        }
    }

    private static void showRatingDialogInner (final Context context) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive opens the store page and neutral declines for good, both by setting
                // checked. Negative writes nothing, so the dialog returns on the next call.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        MarketHelper.openPlayStore(context);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putBoolean(RATING_CHECKED, true);
                        editor.commit();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putBoolean(RATING_CHECKED, true);
                        editor.commit();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.app_rater_message))
                .setTitle(context.getString(R.string.app_rater_title))
                .setPositiveButton(context.getString(R.string.app_rater_button_positive), listener)
                .setNegativeButton(context.getString(R.string.app_rater_button_negative), listener)
                .setNeutralButton(context.getString(R.string.app_rater_button_neutral), listener)
                .show();
    }
}
