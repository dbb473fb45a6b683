/*
 * Reads a comma-separated file named by a URI, lists every data line marked as passing or failing,
 * then writes the passing lines to the database on a worker thread. onCreate clears the static
 * record lists unless an import is running, then shows a confirm dialog whose Ok button runs
 * importFile. importFile skips the header, pads empty fields with spaceCheck, tests each line with
 * LineCheck, and appends to listRecord and checkRecord together so one index names the same line
 * in both. onImportClick starts importDB on a new thread, and importDB posts MESSAGE_LOAD to
 * viewUpdateHandler, which closes the progress dialog and shows the result.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.util.UiUtils;
import tk.lanvavo.log4asfull.widget.SnackBarFactory;

public class IgasActivity extends BaseActivity {
    private static final int DIALOG_IMPORT=0;
    private static final int DB_IMPORT=1;
    private static final String TAG = "IgasActivity";
    public static final int MESSAGE_LOAD = 3;

    private ListView FileListView;
    private LinearLayout rootView;
    private TextView titleview;
    /**
     * Number of lines read after the header. importDB loops over exactly this many indexes of the
     * two lists.
     */
    private int Total_record = 0;
    private int correct_record = 0;
    private int wrong_record = 0;
    /**
     * Field count a padded line must have to be marked "Y".
     */
    private int NUM_COLUMN = 25;
    private boolean okCheck = false;
    private String importFile;
    private boolean newDB;
    private ProgressDialog LoadingDialog;
    private RecordDBAdaptor dbAdaptor;

    /**
     * Padded text of each line in file order. The adapter reads it, and so does importDB on the
     * worker thread. checkRecord below holds "Y" or "N" at the same index.
     */
    protected static ArrayList<String> listRecord = new ArrayList<String>();
    protected static ArrayList<String> checkRecord = new ArrayList<String>();
    private ListAdapter myAdapter;
    /**
     * Set in onCreate so that the worker thread and the handler reach the screen now shown, not
     * the one that started the import.
     */
    private static IgasActivity currentInstance = null;
    /**
     * True from the Import click until the handler reports the worker done, so a screen recreated
     * meanwhile (e.g. on rotation) keeps the lists the worker reads and shows the progress again.
     */
    private static boolean importing = false;

    private void HomeAction() {
        UiUtils.goHome(this);
    }

    /**
     * StringTokenizer skips empty tokens, so "a,,b" would count 2. Callers must pass the line
     * through spaceCheck first. On a mismatch each token is logged, numbered from 1.
     */
    private boolean LineCheck(String record) {

        StringTokenizer st = new StringTokenizer(record, ",");
        if (st.countTokens() != NUM_COLUMN) {
            Log.d(TAG, "Takens=" + st.countTokens());
            int i = 0;
            while (st.hasMoreTokens()) {
                i++;
                Log.d(TAG, i + "= " + st.nextToken());
            }

            return false;
        } else {
            return true;
        }

    }

    public static IgasActivity getCurrentInstance() {
        return currentInstance;
    }

    /**
     * Runs on the worker thread. It wipes the table when newDB is set, then hands a tokenizer over
     * each "Y" line to addIgas. "N" lines are skipped, so the database gets correct_record rows.
     */
    private void importDB(){
        dbAdaptor.open();
        if(newDB) dbAdaptor.removeAll();
        for (int i = 0; i < Total_record; i++) {
            if(checkRecord.get(i).equalsIgnoreCase("Y")){
                String tempFile = listRecord.get(i);
                StringTokenizer st = new StringTokenizer(tempFile, ",");
                dbAdaptor.addIgas(st);
            }
        }
        dbAdaptor.close();
        Message msg = Message.obtain();
        msg.what = MESSAGE_LOAD;
        // The count goes with the message, as a screen recreated since has counted nothing.
        msg.arg1 = correct_record;
        // The worker must not touch views, so the result goes through the handler to the UI
        // thread.
        IgasActivity.getCurrentInstance().viewUpdateHandler.sendMessage(msg);
    }

    /**
     * Created on the UI thread during construction, so handleMessage runs there and may dismiss
     * the dialog and open the next one, on the current screen, which a recreation may have
     * replaced since the message was sent.
     */
    public Handler viewUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_LOAD: {
                    // Cleared before anything else, so that the next onCreate empties the lists
                    // again.
                    importing = false;
                    // Stored before the dialog is built, because the DB_IMPORT title reads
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
     * Runs on the UI thread from the Ok button. If the stream cannot be opened, it shows a
     * snackbar and returns with nothing listed and no totals shown.
     */
    private void importFile(){
        InputStream istream = null;
        InputStreamReader inputreader = null;
        String record;
        try {
            // Going through the content resolver lets the string be a content or a file URI.
            istream = getContentResolver().openInputStream(Uri.parse(importFile));
            inputreader = new InputStreamReader( istream );
        }catch (Exception e) {
            showErrorMessage("Read file error:"+e);
            return;
        }
        BufferedReader buffreader = new BufferedReader(inputreader);
        try {
            // Example of a later line: "a,,b," becomes "a,*,b,*", which has 4 tokens, so it fails
            // against 25.
            record = buffreader.readLine(); //skip the first line of data fields name
            while (( record = buffreader.readLine()) != null) {
                record = spaceCheck(record);
                if (LineCheck(record)) {
                    correct_record = correct_record + 1;
                    checkRecord.add("Y");
                } else {
                    wrong_record = wrong_record + 1;
                    checkRecord.add("N");
                    Log.d(TAG, "wrong record=" + Total_record);
                }

                Total_record = Total_record + 1;
                listRecord.add(record);

            }
            // The list is refreshed once, after every line has been added.
            myAdapter.notifyDataSetChanged();
        }
        catch (IOException e) {
            showErrorMessage("Read file error:" + e);
        }
        finally {
            try {
                buffreader.close();
            }
            catch (IOException e) { }
        }
        // The totals are appended even after an IOException, so they show the lines read up to
        // that point.
        titleview.append("\nTotal records=" + Total_record);
        titleview.append("\nCorrect records=" + correct_record);
        titleview.append("\nDamaged records=" + wrong_record);

    }

    private void iniUI() {
        titleview = findViewById(R.id.import_title_textview);
        FileListView = findViewById(R.id.import_listview);
        rootView = findViewById(R.id.import_view_root);
        myAdapter = new ListAdapter(this);
        FileListView.setAdapter(myAdapter);
    }

    private void showErrorMessage(String message) {
        SnackBarFactory.makeAlertSnackBar(rootView, message).show();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //-----------------------------------------------------------------------------------------------------------------
    private static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Reads the static list directly, so the count follows whatever importFile has added.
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

            // The number cell is green for a passing line and red otherwise. The lookup relies on
            // both lists always growing together.
            if(checkRecord.get(position).equalsIgnoreCase("Y")) {
                holder.text.setBackgroundColor(Color.GREEN);
            }else{
                holder.text.setBackgroundColor(Color.RED);
            }
            // Bind the data efficiently with the holder.
            holder.text.setText(lineNumber + "");

            holder.text2.setText(listRecord.get(position));

            return convertView;

        }

        /**
         * Keeps a row's two TextViews on the recycled view, so findViewById runs only when a row
         * is inflated.
         */
        static class ViewHolder {
            TextView text;
            TextView text2;
        }

    }


    // Marks empty fields with '*' so that StringTokenizer still counts them.
    private String spaceCheck(String record){
        // Example: ",a,,b," gives "*,a,*,b,*", which has 5 tokens. An empty line stays empty, has
        // 0 tokens and is marked "N".
        StringBuilder temp = new StringBuilder();
        // An empty first field has no comma before it, so it is marked here.
        if (record.startsWith(",")) temp.append('*');
        int i = 0;
        while(i < record.length()){
            temp.append(record.charAt(i));
            i++;
            // The end-of-line test comes first so that charAt(i) in the next branch never reads
            // past the end. Unlike ImportActivity, a trailing comma here adds one more empty
            // field.
            if(i == record.length() && record.charAt(i-1) == ','){
                temp.append('*');
            }else if(record.charAt(i-1) == ',' && record.charAt(i) == ','){
                temp.append('*');
            }
        }
        return temp.toString();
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


        Bundle extras = getIntent().getExtras();
        // The "file" extra holds the URI string that importFile opens. "newDB" decides whether
        // importDB wipes the table first.
        importFile = extras.getString("file");
        newDB = extras.getBoolean("newDB");

        // The lists are static and outlive the activity; clearing them keeps an earlier import
        // from mixing with this one. A screen recreated while the worker runs keeps them.
        if (!importing) {
            listRecord.clear();
            checkRecord.clear();
        }
        iniUI();
        titleview.setText("Import igas data from" + importFile);
        if(newDB) {
            titleview.append("\nNew Database (All data will be deleted)");
        }else{
            titleview.append("\nAppend Database (All data will be remained)");
        }


        // A screen recreated during an import shows the progress again, so the handler has a
        // dialog to dismiss. Otherwise the confirm dialog opens.
        if (importing)
            LoadingDialog = ProgressDialog.show(IgasActivity.this, null, "Importing to DB...", true, false);
        else
            onCreateDialog(DIALOG_IMPORT);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder alert;
        switch(id){
            case DIALOG_IMPORT:
                alert = new AlertDialog.Builder(this);
                if(newDB){
                    alert.setTitle("Import from " + importFile);
                }else{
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
                // The title shows the count the handler just stored.
                alert.setTitle(correct_record+" Records Import");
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

    public void onHomeClick(View v) {
        HomeAction();
    }

    public void onImportClick(View v) {
        LoadingDialog = ProgressDialog.show(IgasActivity.this, null, "Importing to DB...", true, false);
        // Set before the thread starts, so a recreation that happens between the two steps keeps
        // the lists.
        importing = true;

        (new Thread(new Runnable() {
            public void run() {
                importDB();
            }
        })).start();

    }


}
