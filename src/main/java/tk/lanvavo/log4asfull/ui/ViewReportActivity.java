/*
 * Loads a report file, whose path comes from the "report" extra, into a WebView as a file URL, and
 * lets the user print the page through the system print service. The report name is derived from
 * the file name once the view is set up.
 */
package tk.lanvavo.log4asfull.ui;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import tk.lanvavo.log4asfull.R;

public class ViewReportActivity extends AppCompatActivity
{
    @BindView(R.id.webrepot_pdfbutton) Button pdfButton;
    @BindView(R.id.webview) WebView mWebView;
	private String reportName = "name";
	
	private static final String TAG = "Webview for report";
	
    /**
     * Plays a slide-out animation whenever the activity closes.
     */
    @Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.webreport);
            ButterKnife.bind(this);

			// Lets the window draw the system bar background so the status bar can take the
			// primary_dark colour.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));

			pdfButton.setVisibility(View.VISIBLE);

			mWebView.getSettings().setBuiltInZoomControls(true);
			// File access must be allowed for the WebView to load the file URL built below.
			mWebView.getSettings().setAllowFileAccess(true);

			Bundle extras = getIntent().getExtras();
			String fileName = null;
			if (extras != null)
				fileName = extras.getString("report");
			// The name is the file name without its directory and extension; for example
			// "/a/b/report.html" gives "report".
			String reportName1 = fileName.substring(fileName.lastIndexOf('/') + 1);
			reportName = reportName1.substring(0, reportName1.lastIndexOf('.'));
			String url = "file://".concat(fileName);
			Log.d(TAG, "load file URL = " + url);
			mWebView.loadUrl(url);
			
    }

	/**
	 * Creates a print adapter from the WebView's current page and submits it as a print job with
	 * default attributes.
	 */
	public void onPDFClick(View v) {
		// Get a PrintManager instance
		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

		PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter();
		printManager.print(getString(R.string.app_name) + " report print", printAdapter,
		    new PrintAttributes.Builder().build());
	}
}
