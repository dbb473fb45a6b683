/*
 * Builds HTML reports from bundled templates on a background thread, then lists them so each can
 * be opened or emailed. onCreate reads the date range, hospital, speciality and report names from
 * the intent, shows a progress dialog, loads user preferences and creates a TableGenerator before
 * starting the worker. For each report name, the worker loads its template, fills in the header
 * and table placeholders, and writes the file into the report folder. It then posts MESSAGE_LOAD
 * so the UI thread fills the list and closes the dialog. Tapping a list entry opens
 * ViewReportActivity, and the email button attaches every generated file.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.report.TableGenerator;
import tk.lanvavo.log4asfull.util.FileUtils;
import tk.lanvavo.log4asfull.util.TableUiUtils;
import tk.lanvavo.log4asfull.util.UiUtils;
import tk.lanvavo.log4asfull.util.UriHelper;

public class ReportGeneratorActivity extends BaseActivity {


    /**
     * Message codes posted by the worker thread through sendMessage and handled by
     * ViewUpdateHandler on the UI thread.
     */
    public static final int MESSAGE_LOAD = 0;
    public static final int MESSAGE_CREATE_REPORT_ERROR = 1;

    /**
     * Filled from the intent extras; stime and etime feed both the header dates and
     * TableGenerator.
     */
    private String stime, etime, type, hospital, speciality;
    private String name, grade, trust, title;
    /**
     * Each name serves as the template base name, the output file base name and the list label.
     */
    private String[] reportArray;
    private File[] reportFileArray;
    private String loadFile;
    /**
     * Working HTML for the report being built; reassigned by the worker for every report and then
     * rewritten placeholder by placeholder.
     */
    private String TableString;
    private TableGenerator tg;
    private ListView reportView;
    /**
     * Static so that ViewUpdateHandler can add the finished report names to it directly.
     */
    protected static ArrayAdapter<String> listReport;
    private Handler viewUpdateHandler = new ViewUpdateHandler(this);
    private ProgressDialog LoadingDialog;

    /**
     * Set in onCreate and exposed through getCurrentInstance.
     */
    private static ReportGeneratorActivity currentInstance;
    private static final String TAG = "Report Generator";
    private static final String FPATH = "/reports";
    private static final String FIGURE = "RCA.jpg";
    private static final String fileSuffix = ".html";

    public static ReportGeneratorActivity getCurrentInstance() { return currentInstance;}

    /**
     * Streams the bundled asset in 1024-byte chunks until read returns -1.
     */
    private void copy_Figure() throws  IOException{
        InputStream in = null;
        OutputStream out = null;

        try {
            in = getAssets().open(FIGURE);
            out = new FileOutputStream(FPATH+FIGURE);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Streams are closed and nulled here so the finally block only closes the ones left
            // open by an exception.
            in.close();
            in = null;
            out.close();
            out = null;
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    /**
     * For example, this returns the app files directory followed by "/reports/", the folder the
     * worker writes into.
     */
    private String getReportFolder(){ return getFilesDir().getPath() + FPATH + "/"; }

    /**
     * Creates the report folder as a side effect before checking for the figure file.
     */
    private boolean is_Figure_exist(){
        File f = new File(getReportFolder());
        if (!f.exists()) {
            f.mkdirs();
        }
        try{
            f = new File(FPATH+FIGURE);
            return f.exists();
        } catch (Resources.NotFoundException e){
            return false;
        }
    }

    /**
     * The hospital extra overrides the stored hospital name only when it is longer than one
     * character, so "A" falls back to the preference.
     */
    private void loadPreference(){
        PreferenceHelper ph = new PreferenceHelper(this);
        name = ph.getUserName();
        grade = ph.getUserGrade();
        title = ph.getReportTitle();
        if ((hospital != null)&&(hospital.length() > 1)){
            trust = hospital;
        } else {
            trust = ph.getHospitalName();
        }
    }

    /**
     * The adapter starts empty and stays so until the handler adds the names after generation; a
     * tapped label becomes a file name in loadURL.
     */
    private void iniList() {
        reportView = findViewById(R.id.reportview_list);
        listReport = new ArrayAdapter<>(this, R.layout.message);
        reportView.setAdapter(listReport);
        reportView.setClickable(true);
        reportView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = reportView.getItemAtPosition(position).toString();
                loadURL(s);
            }
        });
    }

    private void loadURL(String reportName){
        // For example, report "summary" resolves to the report folder plus "summary.html".
        loadFile = getReportFolder() + reportName + fileSuffix;
        Bundle bundle = ActivityOptions.makeCustomAnimation(
                ReportGeneratorActivity.this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
        // The same bundle carries both the report path and the animation options
        bundle.putString("report",loadFile);
        Intent intent = new Intent(ReportGeneratorActivity.this, ViewReportActivity.class);
        intent.putExtras(bundle);
        startActivity(intent, bundle);
    }

    /**
     * Message.obtain takes a message from the pool, and the handler, created on the UI thread,
     * processes it there.
     */
    private void sendMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        viewUpdateHandler.sendMessage(msg);
    }

    /**
     * Static nested class holding an explicit activity reference instead of an implicit outer one.
     */
    private static class ViewUpdateHandler extends Handler {
        private ReportGeneratorActivity reportGeneratorActivity;

        ViewUpdateHandler(ReportGeneratorActivity reportGeneratorActivity) {
            this.reportGeneratorActivity = reportGeneratorActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            // MESSAGE_LOAD adds every requested name, then cancels the progress dialog if it is
            // still showing.
            switch (msg.what) {
                case MESSAGE_LOAD:
                    String values[] = reportGeneratorActivity.reportArray;
                    Dialog dialog = reportGeneratorActivity.LoadingDialog;
                    if (values != null) {
                        for (String value : values) {
                            listReport.add(value);
                        }
                    }
                    if (dialog != null)
                        if (dialog.isShowing())
                            dialog.cancel();
                    break;
                case MESSAGE_CREATE_REPORT_ERROR:
                    Toast.makeText(reportGeneratorActivity, "Create report error",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Copies the figure only when the existence check fails; a copy error is printed and otherwise
     * ignored.
     */
    private void FigureCheck(){
       if (!is_Figure_exist()){
           try {
               copy_Figure();
           } catch(IOException e){
               e.printStackTrace();
           }
       }
    }

    /**
     * For example, "summary" maps to the template "summary.html", loaded by FileUtils.loadFile.
     */
    private String findTemplate(String dataActivity){
        return dataActivity+fileSuffix;
    }

    /**
     * String.replace swaps every occurrence of each placeholder; both dates go through
     * getDateString and then UKDate before insertion.
     */
    private void buildHeader(){

        TableString = TableString.replace(TableUiUtils.NAME,name);
        TableString = TableString.replace(TableUiUtils.GRADE,grade);
        TableString = TableString.replace(TableUiUtils.TRUSTS,trust);
        TableString = TableString.replace(TableUiUtils.TITLE,title);

        String date=UiUtils.UKDate(UiUtils.getDateString(stime));
        TableString = TableString.replace(TableUiUtils.STIME,date);
        date = UiUtils.UKDate(UiUtils.getDateString(etime));
        TableString = TableString.replace(TableUiUtils.ETIME,date);
        }

    /**
     * The header is filled first and the generated table is inserted afterwards into TABLECONTEXT.
     * This runs on the worker thread, so a write failure is reported through the handler rather
     * than a direct Toast.
     */
    private void buildReport(String selectedReport){
        buildHeader();
        String content = tg.buildTable(selectedReport);
        TableString = TableString.replace(TableUiUtils.TABLECONTEXT,content);
        try {
            FileUtils.writeHTMLFile(getReportFolder(), selectedReport, TableString);
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            sendMessage(MESSAGE_CREATE_REPORT_ERROR);
        }
    }

    @Override
    int getLayoutRes() {
        return R.layout.view_report;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPreference();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        iniList();
        // Indeterminate and not cancelable, so it stays up until the handler cancels it or the
        // missing-extras branch dismisses it.
        LoadingDialog = ProgressDialog.show(ReportGeneratorActivity.this, null, "Generating report...", true, false);
        Bundle extras = getIntent().getExtras();
        // Without extras, the activity closes before any worker is started, so reportArray is
        // never used while null.
        if (extras != null) { //Get reports
            stime = extras.getString("sdate");
            etime = extras.getString("edate");
            type = extras.getString("type");
            hospital = extras.getString("hospital");
            speciality = extras.getString("speciality");
            reportArray = extras.getStringArray("report");
        } else{
            LoadingDialog.dismiss();
            Toast.makeText(this, R.string.error_no_extra_report, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Called here as well as in onResume because the worker starts before onResume runs and
        // needs name, grade, title and trust, and trust depends on the hospital extra read just
        // above.
        loadPreference();
        TableString = "";
        tg = new TableGenerator(stime,etime,speciality,hospital,this);
        new Thread(new Runnable(){
            @Override
            public void run() {
                try{
                    // The worker waits 50 ms before loading any template.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                }
                // Reports are built one after another, and all of them share the single
                // TableString field.
                for (String report:reportArray){
                    String template = findTemplate(report);
                    try{
                        TableString = FileUtils.loadFile(getBaseContext(),template);
                    } catch (IOException e){
                        Log.e(TAG, e.getLocalizedMessage());
                        final String errorMessage = e.getLocalizedMessage();
                        // Toasts must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ReportGeneratorActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    buildReport(report);
                }
                // Posted only after every report has been processed, so the list and dialog are
                // updated once on the UI thread.
                sendMessage(MESSAGE_LOAD);
            }
        }).start();

    }

    /**
     * Builds a multi-attachment send intent whose body text states the date range and trust, with
     * one content URI from UriHelper for each report file.
     */
    public void onEmailClick(View v) {
        String text = "The generated reports cover the logbook from " +
                UiUtils.UKDate(UiUtils.getDateString(stime)) + " to " +
                UiUtils.UKDate(UiUtils.getDateString(etime)) + " at " +
                trust;
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Anaesthetic Logbook report (Log4AS) ");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        String filepath =  getReportFolder();
        ArrayList<Uri> uris = new ArrayList<>();
        UriHelper helper = new UriHelper();
        for (String report:reportArray){
            Uri uri = helper.getUriForFile(this, filepath + report + fileSuffix);
            uris.add(uri);
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        }
        // The list of all report URIs is stored under the same EXTRA_STREAM key, replacing the
        // single URI put inside the loop.
        emailIntent.putParcelableArrayListExtra (Intent.EXTRA_STREAM, uris);
        // A chooser is shown so the user picks the mail app.
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }



}
