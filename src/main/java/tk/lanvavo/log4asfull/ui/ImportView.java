/*
 * Lets the user pick a CSV document with the system document picker and passes its URI to one of
 * two import screens. The two buttons call onFileClick or onIgasClick, which store the chosen mode
 * in the static isIGas flag and then start the picker. onActivityResult reads that flag when the
 * result comes back, so it must be set before the picker starts. The new-database checkbox is read
 * only at that moment and is sent along with the URI. A reminder dialog opens on creation unless
 * the "import_remind" preference is true.
 */
package tk.lanvavo.log4asfull.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.ui.fragment.ImportDialogFragment;

public class ImportView extends StorageActivity {

    private static final String TAG = "ImportView";
    /**
     * Request code sent with the picker intent; onActivityResult acts only on results that carry
     * this same code.
     */
    private static final int PICK_CSV_FILE = 2212;

    /**
     * Static, so every instance of this activity shares it; navigateToImportScreen reads it to
     * choose IgasActivity instead of ImportActivity.
     */
    private static boolean isIGas = false;

    @BindView(R.id.import_root_view)
    LinearLayout rootView;

    @BindView(R.id.import_newdb)
    CheckBox newCheck;

    @BindView(R.id.file_import_button)
    Button fileButton;

    @BindView(R.id.igas_import_button)
    Button igasButton;

    @BindView(R.id.import_spb)
    SmoothProgressBar smoothProgressBar;

    SharedPreferences prefs;

    private void navigateToImportScreen(Uri data) {
        Bundle bundle = new Bundle();
        // The extras are keyed "newDB" (checkbox state) and "file" (the picked URI as a string).
        bundle.putBoolean("newDB", newCheck.isChecked());
        bundle.putString("file", data.toString());
        Intent i;
        if (isIGas) {
            i = new Intent(ImportView.this, IgasActivity.class);
        } else {
            i = new Intent(ImportView.this, ImportActivity.class);
        }
        i.putExtras(bundle);
        startActivity(i);
    }

    private void onButtonClick(boolean isIgas) {
        ImportView.isIGas = isIgas;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Restricts the picker to documents of this MIME type and asks for read access to the
        // chosen URI.
        intent.setType("text/comma-separated-values");
        startActivityForResult(Intent.createChooser(intent, "Open CSV File"), PICK_CSV_FILE);
    }

    private void remindCheck() {
        if (!prefs.getBoolean("import_remind", false)) {
            new ImportDialogFragment().show(getSupportFragmentManager(), "import-dialog");
        }
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void enableButton(boolean onoff) {
        fileButton.setEnabled(onoff);
        igasButton.setEnabled(onoff);
    }

    @Override
    int getLayoutRes() {
        return R.layout.import_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode: " + requestCode);
        Log.d(TAG, "resultCode: " + resultCode);
        // A cancelled pick returns a different result code and is ignored.
        if (requestCode == PICK_CSV_FILE && resultCode == RESULT_OK) {
            navigateToImportScreen(data.getData());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        remindCheck();
    }

    public void onFileClick(final View v){
        onButtonClick(false);
    }

    public void onIgasClick(final View v){
        onButtonClick(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables both import buttons each time the screen returns to the foreground.
        enableButton(true);
    }
}
