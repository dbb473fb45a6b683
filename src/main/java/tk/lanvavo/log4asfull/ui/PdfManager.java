/*
 * A small file browser that starts in external storage and returns the path of a chosen PDF to its
 * caller. browseTo either lists a directory through fill or, for a file, opens a Select/Back menu.
 * fill rebuilds directoryEntries: first a "current directory" row, then an "up one level" row when
 * the directory has a parent, then one row per child. Child rows store their path relative to
 * currentDirectory, and onListItemClick appends that text back onto it. So currentDirectory must
 * change only together with a new listing. Selecting a .pdf returns RESULT_OK with the path under
 * "data" and finishes.
 */
package tk.lanvavo.log4asfull.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.util.UiUtils;
import tk.lanvavo.log4asfull.widget.IconifiedText;
import tk.lanvavo.log4asfull.widget.IconifiedTextListAdapter;

public class PdfManager extends ListActivity {

    private List<IconifiedText> directoryEntries = new ArrayList<>();
    /**
     * Starting value; browseToRoot replaces it whenever the storage directory can be listed.
     */
    private File currentDirectory = new File("/");

    private File myTmpFile = null;
    private int myTmpOpt = -1;

    private void browseTo(final File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // An unreadable directory yields null from listFiles; the shown directory, its
            // listing and title then stay, so clicked entries resolve against the listed one.
            if (files == null) return;
            setTitle(file.getAbsolutePath());
            this.currentDirectory = file;
            fill(files);
        } else {
            setTitle(file.getAbsolutePath());
            fileOptMenu(file);
        }
    }

    private void browseToRoot() {
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdCardPath);
        browseTo(file);
    }

    private void fill(File[] files) {
        if(files == null) return;
        this.directoryEntries.clear();
        this.directoryEntries.add(new IconifiedText(
                getString(R.string.current_dir),
                getResources().getDrawable(R.drawable.ic_folder)));
        if (this.currentDirectory.getParent() != null) {
            this.directoryEntries.add(new IconifiedText(
                    getString(R.string.up_one_level),
                    getResources().getDrawable(R.drawable.ic_uponelevel)));
        }
        Drawable drawable;
        for (File file : files) {
            if (file.isDirectory()) {
                drawable = getResources().getDrawable(R.drawable.ic_folder);
            } else {
                drawable = getResources().getDrawable(R.drawable.ic_file);
            }
            // Example: in /sdcard the child /sdcard/Docs is stored as "/Docs", and onListItemClick
            // rebuilds "/sdcard" + "/Docs"; at "/" the child /etc becomes "etc" and "/" + "etc"
            // gives /etc again.
            int currentPathStringLength = this.currentDirectory.getAbsolutePath().length();
            this.directoryEntries.add(new IconifiedText(
                    file.getAbsolutePath().substring(currentPathStringLength),
                    drawable));
        }
        IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
        itla.setListItems(this.directoryEntries);
        // A new adapter is set for every listing, so the rows shown always match directoryEntries.
        setListAdapter(itla);
    }

    private void goHome() {
        UiUtils.goHome(this);
    }

    private void importFile(File f) {
        // The match is case-sensitive, so "report.PDF" is rejected with the toast.
        if(f.getName().endsWith(".pdf")){
            String ret = f.getPath();
            Intent intent = new Intent();
            intent.putExtra("data", ret);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "Only PDF file support now", Toast.LENGTH_SHORT).show();
        }

    }

    private void upOneLevel() {
        // At the filesystem root getParent is null, so nothing happens; fill also leaves out the
        // up row there.
        if (this.currentDirectory.getParent() != null)
            this.browseTo(this.currentDirectory.getParentFile());
    }

    public String GetCurDirectory(){
        return currentDirectory.getAbsolutePath();
    }

    public void fileOptMenu(final File f) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        importFile(f);
                        break;
                    case 1:
                        // Back closes the browser without calling setResult, so the caller gets
                        // the default cancelled result.
                        finish();
                        break;
                }
            }
        };
        String[] options = {"Select", "Back"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Link this file")
                .setItems(options, dialogClickListener)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.browseToRoot();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String selectedFileString = this.directoryEntries.get(position)
                .getText();
        // Special rows are recognised by their text, using the same string resources fill used to
        // build them.
        if (selectedFileString.equals(getString(R.string.current_dir))) {
            // Browsing the current directory again refreshes its listing.
            this.browseTo(this.currentDirectory);
        } else if (selectedFileString.equals(getString(R.string.up_one_level))) {
            this.upOneLevel();
        } else {
            File clickedFile = new File(this.currentDirectory.getAbsolutePath()
                    + this.directoryEntries.get(position).getText());
            this.browseTo(clickedFile);
        }
    }
}
