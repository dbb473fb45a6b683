/*
 * Attaches ImportActivity's rootView to the layout's import_view_root view through ButterKnife and
 * clears it again on unbind, after the superclass's bindings are set up and before they are
 * released.
 */
package tk.lanvavo.log4asfull.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import tk.lanvavo.log4asfull.R;

public class ImportActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ImportActivity target;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target) {
    // Binds against the window's decor view, so the whole layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if import_view_root is missing or is not a LinearLayout.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.import_view_root, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImportActivity target = this.target;
    // A second unbind fails here, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    super.unbind();
  }
}
