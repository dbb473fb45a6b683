/*
 * Settings screen loaded from the presetting XML, with a toolbar added above the list and
 * summaries that show current values. onCreate makes sure "autobackup" has a stored value, loads
 * the preferences, inserts the toolbar and attaches click actions to the contact and rate entries.
 * The activity listens for preference changes only between onResume and onPause. onResume also
 * walks the whole screen, recursing into categories, to fill each list or text summary, and
 * onSharedPreferenceChanged updates the one that changed. The "default-surgical" list gets its
 * choices from PreferenceHelper during that walk, so preferenceHelper must exist before the first
 * onResume.
 */
package tk.lanvavo.log4asfull.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.util.MarketHelper;

public class PreferenceSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences sp;
    private PreferenceHelper preferenceHelper;

    private void iniSP(){
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reading with default true and writing the value back stores true on first launch and
        // leaves an existing value unchanged; commit writes synchronously.
        boolean autoBak = sp.getBoolean("autobackup", true);
        sp.edit().putBoolean("autobackup", autoBak).commit();
    }

    private void initButtons() {
        whenPreferenceClicked(R.string.setting_contact, this::sendContactEmail);
        whenPreferenceClicked(R.string.setting_rate, () -> MarketHelper.openPlayStore(getApplicationContext()));
    }

    private void sendContactEmail() {
        String model = Build.MODEL;
        String device = Build.DEVICE;
        int sdk = Build.VERSION.SDK_INT;
        String emailText = "Device: " + model + " - " + device + "\n" + "SDK: " + sdk + "\nBuild version: 3.2.0\n__________\n\n\n\n\n";
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses;
        // the body starts with the device model, device name and SDK level.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log4AS Android Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

        try {
            startActivity(Intent.createChooser(emailIntent, "Log4AS Android Feedback"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email applications installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void whenPreferenceClicked(@StringRes int keyId, Runnable runnable) {
        // findPreference returns null when the key is not in the loaded XML, so this must run
        // after addPreferencesFromResource, and both keys must exist there.
        Preference preference = findPreference(getString(keyId));
        preference.setOnPreferenceClickListener(preference1 -> {
            runnable.run();
            // Returning true marks the click as handled.
            return true;
        });
    }

    protected void initPrefsSummary(SharedPreferences sp, Preference p) {
        // Categories are walked recursively, so nested preferences at any depth get a summary.
        if (p instanceof PreferenceCategory) {
            PreferenceCategory pCat = (PreferenceCategory) p;
            for (int i = 0; i < pCat.getPreferenceCount(); i++)
                initPrefsSummary(sp, pCat.getPreference(i));
        } else {
            updatePrefsSummary(sp, p);
        }
    }

    protected void initSummary() {
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
            initPrefsSummary(getPreferenceManager().getSharedPreferences(), getPreferenceScreen().getPreference(i));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = new PreferenceHelper(getApplicationContext());
        iniSP();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_controller_in);
        getListView().setLayoutAnimation(controller);
        // Must come before initButtons, which looks these preferences up by key.
        addPreferencesFromResource(R.xml.presetting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));

        // Climbs three parents from the list view to the layout that holds it; the cast requires
        // that ancestor to be a LinearLayout.
        LinearLayout root = (LinearLayout)findViewById(android.R.id.list).getParent().getParent().getParent();
        if(root != null){
            Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
            bar.setTitle(R.string.title_activity_settings);
            bar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            root.addView(bar, 0); // insert at top
            bar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        initButtons();
    }

    @Override
    public void onPause() {
        // Removing the listener here means summaries update live only while the screen is visible;
        // onResume rebuilds them all to catch changes made in the meantime.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        initSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key with no preference on this screen gives null, which fails both instanceof checks,
        // so nothing changes.
        Preference pref = findPreference(key);
        if(pref instanceof EditTextPreference){
            EditTextPreference etp = (EditTextPreference)pref;
            pref.setSummary(etp.getText());
        }
        if(pref instanceof ListPreference){
            ListPreference listPref = (ListPreference)pref;
            // This shows the stored value, while updatePrefsSummary shows the entry label; the two
            // differ for lists whose entries and values differ.
            pref.setSummary(listPref.getValue());
        }
    }

    protected void updatePrefsSummary(SharedPreferences sp, Preference p) {
        if (p == null) return;

        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            // The surgical list's choices come from PreferenceHelper at runtime, so entries and
            // values are the same strings; they are set before the summary reads the entry.
            if (listPref.getKey().equalsIgnoreCase("default-surgical")) {
                String[] surgicalArr = preferenceHelper.getSpecialityList();
                listPref.setEntryValues(surgicalArr);
                listPref.setEntries(surgicalArr);
            }
            // getEntry gives the label that matches the current value, or null when no value
            // matches.
            p.setSummary(listPref.getEntry());
        }
        if (p instanceof EditTextPreference) {
            EditTextPreference editTextPref = (EditTextPreference) p;
            String s = editTextPref.getText();
            // A null or empty text leaves the existing summary in place.
            if(s != null && s.length() > 0) p.setSummary(s);
        }
    }
}
