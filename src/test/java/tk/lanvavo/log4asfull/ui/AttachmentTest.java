/*
 * Drives the create screen through its two attachment flows. The PDF browser and the camera are
 * each started for result and built from the intent that was started. Clicks drive each one, and
 * its result intent is handed back to the create screen before the record is saved. The second
 * test deletes the picture folder before capture and expects the camera screen to finish
 * cancelled. Both tests make AsyncTask work run inline on the posting thread, so only main-looper
 * posts are left for idle() to flush.
 */
package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.util.CameraView;
import tk.lanvavo.log4asfull.widget.IconifiedText;

/** A linked PDF and a taken picture come back as paths that the saved record keeps. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    @Test
    public void pdfAndPictureReachTheSavedRecord() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Auto-backup is switched off so that opening HomeActivity writes no backup file during
        // the test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autobackup", false).commit();
        // The PDF browser lists external storage, so an empty notes.pdf is made at its root.
        // createNewFile returns false if the file already exists, which fails the assert instead
        // of reusing an old file.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File pdfFile = new File(root, "notes.pdf");
        assertTrue(pdfFile.createNewFile());

        // Clicking New only records a started intent, so CreateActivity is built from that intent
        // as the launch would deliver it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_new).performClick();
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // The browser opens on external storage; the user taps the file's row and picks "Select".
        create.findViewById(R.id.create_pdf).performClick();
        // Request code 2 is the PDF pick and the camera below uses 1. Each result is handed back
        // against its own intent.
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(2, asked.requestCode);
        PdfManager pdf = Robolectric.buildActivity(PdfManager.class, asked.intent).setup().get();
        ListView list = pdf.getListView();
        int row = -1;
        // Each row holds an IconifiedText whose text is the path below the listed folder, so
        // "/notes.pdf" marks the file. row stays -1 if no row matches.
        for (int i = 0; i < list.getCount(); i++)
            if ("/notes.pdf".equals(((IconifiedText) list.getItemAtPosition(i)).getText())) row = i;
        shadowOf(list).performItemClick(row);
        // Item 0 of the option dialog that the row click opens is the Select choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(pdf.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pdf).getResultCode());
        // The absolute path travels in the "data" extra, the same key the picture result uses.
        assertEquals(pdfFile.getPath(), shadowOf(pdf).getResultIntent().getStringExtra("data"));
        // Handing the PDF result back sets the create screen's PDF path before the camera flow
        // starts.
        shadowOf(create).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pdf).getResultIntent());

        // The capture button takes the picture; SavePhotoTask writes it and returns its path.
        create.findViewById(R.id.create_picture).performClick();
        asked = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        CameraView camera = Robolectric.buildActivity(CameraView.class, asked.intent).setup().get();
        camera.findViewById(R.id.button_capture).performClick();
        // Idling runs what the capture posted to the main looper, after which the camera screen
        // has set its result and is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String picture = shadowOf(camera).getResultIntent().getStringExtra("data");
        // The path itself is the assertion message, so a failure shows where the picture was
        // written.
        assertTrue(picture, picture.endsWith(".jpg") && new File(picture).isFile());
        shadowOf(create).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        // Save also completes through main-looper posts, so the result code is read only after
        // idle().
        create.findViewById(R.id.adv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        RecordDBAdaptor db = new RecordDBAdaptor(RuntimeEnvironment.getApplication()).open();
        // The first record inserted gets id 1, so this is the one just saved.
        Record saved = db.findRecord(1);
        db.close();
        assertEquals(pdfFile.getPath(), saved.file_pdf);
        assertEquals(picture, saved.file_picture);
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotReturned() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built without an intent, since this case needs no extras.
        CameraView camera = Robolectric.buildActivity(CameraView.class).setup().get();
        // The storage folder is gone by the time the picture is taken, so the write fails.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Log4AS");
        // delete() succeeds only on an existing, empty folder, so the folder must be there and
        // empty once the camera screen is set up.
        assertTrue(folder.delete());
        camera.findViewById(R.id.button_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        // A failed write ends with RESULT_CANCELED and no path.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
