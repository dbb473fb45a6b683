package tk.lanvavo.log4asfull.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import tk.lanvavo.log4asfull.R;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.util.UriHelper;

/**
 * Shows the HTML text of one record. When the record with the given id keeps a picture or a PDF
 * path, a button opens that file with ACTION_VIEW.
 */
public class DetailFragment extends DialogFragment {
    private static final String KEY_ID = "id";
    private static final String KEY_TEXT = "text";
    /**
     * Prepended to the stored plain path before it goes to UriHelper.getUriForFile.
     */
    private static final String FILE_PREFIX = "file://";

    public static DetailFragment newInstance(int id, Spanned text) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putCharSequence(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments are present only when the fragment is built through newInstance.
        int id = args.getInt(KEY_ID);

        // The record is read while the dialog is built, and the adaptor is closed first. The
        // buttons later use only the captured path strings.
        RecordDBAdaptor adaptor = new RecordDBAdaptor(getActivity());
        adaptor.open();
        Record record = adaptor.findRecord(id);
        adaptor.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.detail_title)
                .setMessage(args.getCharSequence(KEY_TEXT))
                .setPositiveButton(R.string.detail_ok, null);

        // A missing record still shows the text, with only the OK button.
        if (record != null) {
            // The paths are the plain file paths that CameraView and PdfManager return.
            final String picture = record.file_picture;
            final String pdf = record.file_pdf;
            // The neutral and negative slots let the picture and the PDF each get their own button
            // beside OK.
            if (picture != null && picture.length() > 0) {
                builder.setNeutralButton(R.string.detail_picture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openFile(picture, "image/*");
                    }
                });
            }
            if (pdf != null && pdf.length() > 0) {
                builder.setNegativeButton(R.string.detail_pdf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openFile(pdf, "application/pdf");
                    }
                });
            }
        }
        return builder.create();
    }

    /**
     * A chooser is started, so a device with no viewer for the type shows an empty chooser instead
     * of throwing.
     */
    private void openFile(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(new UriHelper().getUriForFile(getActivity(), FILE_PREFIX + path), type);
        // Lets the chosen viewer read the Uri when it is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.detail_open_with)));
    }
}
