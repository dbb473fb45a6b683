/*
 * Looks up ViewReportActivity's PDF button and WebView when constructed and nulls both fields in
 * unbind.
 */
package tk.lanvavo.log4asfull.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tk.lanvavo.log4asfull.R;

public class ViewReportActivity_ViewBinding implements Unbinder {
  private ViewReportActivity target;

  @UiThread
  public ViewReportActivity_ViewBinding(ViewReportActivity target) {
    // Uses the window's decor view as the root for finding the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewReportActivity_ViewBinding(ViewReportActivity target, View source) {
    this.target = target;

    target.pdfButton = Utils.findRequiredViewAsType(source, R.id.webrepot_pdfbutton, "field 'pdfButton'", Button.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewReportActivity target = this.target;
    // A second unbind throws because the target was already cleared; otherwise the activity's view
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfButton = null;
    target.mWebView = null;
  }
}
