/*
 * Reads a comma-separated backup file named by a URI, checks every line against a field count
 * learned from the first line, lists the results, and writes the passing lines to the database on
 * a worker thread. The first line is itself a record: its count must be one of the RecordKeys
 * layouts, and that count is kept in recordTokenCount for the later lines and for addNew.
 * onImportClick starts importDB on a new thread, which posts MESSAGE_LOAD to viewUpdateHandler so
 * that the UI thread closes the progress dialog and shows the result. The static lists,
 * currentInstance and importing are shared by recreated screens.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.data.RecordKeys;
import tk.lanvavo.log4asfull.widget.SnackBarFactory;

public class ImportActivity extends BaseActivity {
    private static final int DIALOG_IMPORT = 0;
    private static final int DB_IMPORT = 1;
    private static final String TAG = "ImportActivity";
    public static final int MESSAGE_LOAD = 3;

    private ListView FileListView;
    @BindView(R.id.import_view_root) LinearLayout rootView;

    private TextView titleview;
    private int Total_record = 0;
    private int correct_record = 0;
    private int wrong_record = 0;
    /**
     * Field count of the accepted layout. It is set from the first line and stays 0 if the file is
     * empty.
     */
    private int recordTokenCount;
    private boolean okCheck = false;
    private String importFile;
    private boolean newDB;
    /**
     * Both flags only change the titles.
     */
    private boolean dropbox = false;

    private boolean boxFlag = false;

    private ProgressDialog LoadingDialog;
    private RecordDBAdaptor dbAdaptor;

    /**
     * Padded line texts. checkRecord below holds "Y" or "N" at the same index. The adapter and the
     * worker thread both read them.
     */
    protected static ArrayList<String> listRecord = new ArrayList<String>();
    protected static ArrayList<String> checkRecord = new ArrayList<String>();
    private ListAdapter myAdapter;
    private static ImportActivity currentInstance = null;
    /**
     * True from the Import click until the handler reports the worker done, so a screen recreated
     * meanwhile (e.g. on rotation) keeps the lists the worker reads and shows the progress again.
     */
    private static boolean importing = false;

    /**
     * Closes this screen and returns to whatever opened it.
     */
    private void HomeAction() {
        finish();

    }

    /**
     * Takes the expected count from the caller instead of a fixed constant, so each file is
     * checked against its own layout.
     */
    private boolean LineCheck(String record, int NUM_COLUMN) {

        StringTokenizer st = new StringTokenizer(record, ",");
        if (st.countTokens() != NUM_COLUMN) {
            Log.d(TAG, "Takens=" + st.countTokens());

            return false;
        } else {
            return true;
        }

    }

    public static ImportActivity getCurrentInstance() {
        return currentInstance;
    }

    /**
     * Runs on the worker thread. It wipes the table when newDB is set, then passes each "Y" line
     * to addNew together with the layout's field count.
     */
    private void importDB() {
        dbAdaptor.open();
        if (newDB) dbAdaptor.removeAll();
        for (int i = 0; i < Total_record; i++) {
            if (checkRecord.get(i).equalsIgnoreCase("Y")) {
                String tempFile = listRecord.get(i);
                StringTokenizer st = new StringTokenizer(tempFile, ",");
                dbAdaptor.addNew(st, recordTokenCount);
            }
        }
        dbAdaptor.close();
        Message msg = Message.obtain();
        msg.what = MESSAGE_LOAD;
        // The count goes with the message, as a screen recreated since has counted nothing.
        msg.arg1 = correct_record;
        // The message is handed to the UI thread, because the worker must not touch views.
        ImportActivity.getCurrentInstance().viewUpdateHandler.sendMessage(msg);
    }

    /**
     * Built on the UI thread, so the dismissal and the result dialog run there, on the current
     * screen, which a recreation may have replaced since the message was sent.
     */
    public Handler viewUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_LOAD: {
                    // Cleared first, so that the next onCreate empties the lists again.
                    importing = false;
                    // Must be stored before onCreateDialog, whose DB_IMPORT title reads
                    // correct_record.
                    currentInstance.correct_record = msg.arg1;
                    currentInstance.LoadingDialog.dismiss();
                    currentInstance.onCreateDialog(DB_IMPORT);
                    break;
                }
            }
        }
    };

    /**
     * Runs on the UI thread from the Ok button. An open failure shows a snackbar and returns
     * before any totals are appended.
     */
    private void importFile() {
        InputStream istream = null;
        InputStreamReader inputreader = null;
        String record;
        try {
            Uri file_Uri = Uri.parse(importFile);
            istream = getContentResolver().openInputStream(file_Uri);
            inputreader = new InputStreamReader(istream);
        } catch (Exception e) {
            showErrorMessage("Read file error:" + e);
            return;
        }
        BufferedReader buffreader = new BufferedReader(inputreader);
        try {

            // The first line decides how many columns every record must have.
            record = buffreader.readLine();
            // With an empty file nothing is listed and the totals read 0.
            if (record != null) {
                record = spaceCheck(record);
                StringTokenizer st = new StringTokenizer(record, ",");
                int tokenCount = st.countTokens();

                 // Only 24, 26, 28, 30, 31, 35, 36 or 37 fields are accepted; any other count stops the
                 // import with nothing listed and the totals not shown.
                 if (tokenCount == RecordKeys.NUM_COLUM_V1) {
                    recordTokenCount = RecordKeys.NUM_COLUM_V1;
                    correct_record++;
                    checkRecord.add("Y");
                } else if (tokenCount == RecordKeys.NUM_COLUM_V2) {
                    recordTokenCount = RecordKeys.NUM_COLUM_V2;
                    correct_record++;
                    checkRecord.add("Y");
                }else if (tokenCount == RecordKeys.NUM_COLUM_V3) {
                     recordTokenCount = RecordKeys.NUM_COLUM_V3;
                     correct_record++;
                     checkRecord.add("Y");
                }else if (tokenCount == RecordKeys.NUM_COLUM_V4) {
                    recordTokenCount = RecordKeys.NUM_COLUM_V4;
                    correct_record++;
                    checkRecord.add("Y");
                }else if (tokenCount == RecordKeys.NUM_COLUM_V5) {
                    recordTokenCount = RecordKeys.NUM_COLUM_V5;
                    correct_record++;
                    checkRecord.add("Y");
                }else if (tokenCount == RecordKeys.NUM_COLUM_V6
                         || tokenCount == RecordKeys.NUM_COLUM_V7
                         || tokenCount == RecordKeys.NUM_COLUM) {
                     // These three layouts keep the token count as it is, since it is already one
                     // of the accepted values.
                     recordTokenCount = tokenCount;
                     correct_record++;
                     checkRecord.add("Y");

                 } else {
                     showErrorMessage("Can't idenity the import file, please check");
                     return;
                 }

                // The first line is listed as record 1 and counted as correct.
                Total_record = Total_record + 1;
                listRecord.add(record);
            }

            // Tracks the file's line number for the log. The first line is 1, so the second is
            // logged as 2.
            int i = 1;
            while ((record = buffreader.readLine()) != null) {
                record = spaceCheck(record);
                i++;
                // Example: in a 24-field file, a line that has 23 tokens after padding is marked
                // "N" and counted as damaged, but reading continues.
                if (LineCheck(record, recordTokenCount)) {
                    correct_record = correct_record + 1;
                    checkRecord.add("Y");
                } else {

                    Log.d(TAG, "Line index = " + i);
                    wrong_record = wrong_record + 1;
                    checkRecord.add("N");
                }
                Total_record = Total_record + 1;
                listRecord.add(record);
            }
            // The list is refreshed once, after all lines are added.
            myAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            showErrorMessage("Read file error:" + e);
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
            }
        }
        // Appended even after an IOException, so the totals show the lines read so far.
        titleview.append("\nTotal records=" + Total_record);
        titleview.append("\nCorrect records=" + correct_record);
        titleview.append("\nDamaged records=" + wrong_record);

    }


    private void iniUI() {
        titleview = findViewById(R.id.import_title_textview);
        FileListView = findViewById(R.id.import_listview);
        myAdapter = new ListAdapter(this);
        FileListView.setAdapter(myAdapter);
    }

    private void showErrorMessage(String message) {
        SnackBarFactory.makeAlertSnackBar(rootView, message).show();
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    int getLayoutRes() {
        return R.layout.import_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        dbAdaptor = new RecordDBAdaptor(this);

        // "file" is the URI string to open, and "newDB" decides whether importDB wipes the table.
        Bundle extras = getIntent().getExtras();
        importFile = extras.getString("file");
        Log.d(TAG, "Import file: " + importFile);
        newDB = extras.getBoolean("newDB");
        dropbox = extras.getBoolean("dropbox");
        boxFlag = extras.getBoolean("box");

        // Static lists outlive the activity and would otherwise keep rows from an earlier import.
        // A screen recreated while the worker runs keeps them.
        if (!importing) {
            listRecord.clear();
            checkRecord.clear();
        }
        iniUI();
        if (dropbox) {
            titleview.setText("Import from Dropbox");
        } else if (boxFlag) {
            titleview.setText("Import from Box");
        } else {
            titleview.setText("Import from" + importFile);
        }
        if (newDB) {
            titleview.append("\nNew Database (All data will be deleted)");
        } else {
            titleview.append("\nAppend Database (All data will be remained)");
        }

        // A recreated screen shows the progress again while the worker runs, so the handler has a
        // dialog to dismiss. Otherwise the confirm dialog opens.
        if (importing)
            LoadingDialog = ProgressDialog.show(ImportActivity.this, null, "Importing to DB...", true, false);
        else
            onCreateDialog(DIALOG_IMPORT);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder alert;
        switch (id) {
            case DIALOG_IMPORT:
                alert = new AlertDialog.Builder(this);
                if (dropbox) {
                    alert.setTitle("Import from Dropbox");
                } else if (boxFlag) {
                    alert.setTitle("Import from Box");
                } else {
                    alert.setTitle("Import from " + importFile);
                }

                alert.setCancelable(false);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        importFile();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        HomeAction();
                    }
                });
                alert.show();
                break;
            case DB_IMPORT:
                alert = new AlertDialog.Builder(this);
                alert.setTitle(correct_record + " Records Import");
                alert.setCancelable(false);
                alert.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HomeAction();
                    }
                });
                alert.show();
                break;
        }
        return null;
    }

    //-----------------------------------------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen that is really ending, and is still the current one, drops the reference.
        // A recreation, or a newer screen that already took over, is left as it is.
        if (isFinishing() && currentInstance == this) currentInstance = null;
    }

    public void onImportClick(View v) {
        LoadingDialog = ProgressDialog.show(ImportActivity.this, null, "Importing to DB...", true, false);
        // Set before the thread starts, so a recreation in between keeps the lists the worker
        // reads.
        importing = true;

        (new Thread(new Runnable() {
            public void run() {
                importDB();
            }
        })).start();

    }

    //-----------------------------------------------------------------------------------------------------------------
    private static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int color_green;
        private int color_red;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // The two colours are resolved once here, not for each row.
            color_green = context.getResources().getColor(R.color.flat_nephritis);
            color_red = context.getResources().getColor(R.color.flat_pomegranate);
        }

        public int getCount() {
            return listRecord.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int lineNumber = position + 1;
            ViewHolder holder;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.import_listview,
                        null);
                holder = new ViewHolder();
                holder.text = convertView
                        .findViewById(R.id.TextView01);
                holder.text2 = convertView
                        .findViewById(R.id.TextView02);

                convertView.setTag(holder);

            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();

            }

            // The line number turns green for a passing line and red otherwise. Both lists always
            // grow together, so position is valid in each.
            if (checkRecord.get(position).equalsIgnoreCase("Y")) {
                holder.text.setTextColor(color_green);
            } else {
                holder.text.setTextColor(color_red);
            }
            // Bind the data efficiently with the holder.
            holder.text.setText(lineNumber + "");

            holder.text2.setText(listRecord.get(position));

            return convertView;

        }

        /**
         * Keeps a row's two TextViews on the recycled view, so the lookups run only on inflation.
         */
        static class ViewHolder {
            TextView text;
            TextView text2;
        }

    }


    // Marks empty fields with '*' so that StringTokenizer still counts them; the comma that ends
    // each backup line (see BackupThread) closes the last field and is not one more.
    private String spaceCheck(String record) {
        // Example: ",a,,b," gives "*,a,*,b,", which is 4 tokens. An empty line stays empty and
        // fails every count.
        StringBuilder temp = new StringBuilder();
        int length = record.length();
        // An empty first field has no comma before it, so it is marked here.
        if (record.startsWith(",")) temp.append('*');
        int i = 0;
        while (i < length) {
            temp.append(record.charAt(i));//from first to last.
            i++;
            if (i == length && record.charAt(i - 1) == ',') {
                // Ending at the last character also keeps the next branch from reading
                // charAt(length).
                break;
            } else if (record.charAt(i - 1) == ',' && record.charAt(i) == ',') {
                temp.append('*');
            }
        }
        return temp.toString();
    }



}
