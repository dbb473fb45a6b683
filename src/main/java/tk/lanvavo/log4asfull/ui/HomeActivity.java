/*
 * On creation the activity publishes itself and the loaded operation data through static fields.
 * It then reads PreferenceHelper to decide whether to start a BackupThread and whether to lock the
 * entries behind a password dialog. Entry buttons route through onEntryClick; only the new-record
 * entry is started for a result, which onActivityResult turns into a rating prompt.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.OperationData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.util.BackupThread;
import tk.lanvavo.log4asfull.util.RatingHelper;

/**
 * The start screen: loads the operation names, starts the daily backup, asks for the password
 * when protection is on, and leads to every other screen.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Points at the most recently created HomeActivity; null until the first onCreate runs, and
     * replaced on each later one.
     */
    private static HomeActivity instance;

    /**
     * Reloaded from OperationData on every onCreate, so getOpData returns null before the home
     * screen has been created once.
     */
    private static String[] opData;

    public static HomeActivity getInstance() {
        return instance;
    }

    public static String[] getOpData() {
        return opData;
    }

    @Override
    int getLayoutRes() {
        return R.layout.home_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        opData = new OperationData(this).getData();
        PreferenceHelper prefs = new PreferenceHelper(this);
        if (prefs.isAutoBackEnable()) {
            new BackupThread(this).start();
        }
        if (prefs.isProtectionEnable()) {
            askPassword(prefs.getPassword());
        }
    }

    /**
     * The entries stay hidden until the password is given; a wrong one closes the app.
     */
    private void askPassword(final String password) {
        final View entries = findViewById(R.id.home_entries);
        entries.setVisibility(View.INVISIBLE);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The dialog cannot be cancelled with Back or an outside touch, so OK is the only way past
        // it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_password)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    // A null stored password never equals the typed text, so that case also
                    // finishes the screen.
                    if (input.getText().toString().equals(password)) {
                        entries.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                })
                .show();
    }

    public void onEntryClick(View v) {
        int id = v.getId();
        // The new-record screen is started for a result under START_FOR_NEW_RECORD; the return
        // keeps it from also reaching the plain startActivity below.
        if (id == R.id.home_new) {
            startActivityForResult(new Intent(this, CreateActivity.class),
                    EnumData.START_FOR_NEW_RECORD);
            return;
        }
        Class<?> screen;
        // Any id not matched in this chain falls through to PreferenceSetting.
        if (id == R.id.home_view) screen = ViewActivity.class;
        else if (id == R.id.home_search) screen = SearchActivity.class;
        else if (id == R.id.home_report) screen = ReportChooserActivity.class;
        else if (id == R.id.home_import) screen = ImportView.class;
        else if (id == R.id.home_operations) screen = OpListActivity.class;
        else if (id == R.id.home_specialities) screen = SpecialityListActivity.class;
        else if (id == R.id.home_nero_blocks) screen = NeroBlockList.class;
        else if (id == R.id.home_peri_blocks) screen = PeriBlockList.class;
        else screen = PreferenceSetting.class;
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation, or any other request code, shows no rating dialog.
        if (requestCode == EnumData.START_FOR_NEW_RECORD && resultCode == RESULT_OK) {
            RatingHelper.showRatingDialog(this);
        }
    }
}
