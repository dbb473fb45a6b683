/*
 * Binds ImportView's annotated view fields to views found by id and clears them again in unbind.
 * The one-argument constructor searches the activity's decor view. Each lookup throws an exception
 * that names the field when the id is missing or the view has another type. unbind nulls target
 * first, so a second call throws instead of clearing twice.
 */
package tk.lanvavo.log4asfull.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import tk.lanvavo.log4asfull.R;

public class ImportView_ViewBinding extends BaseActivity_ViewBinding {
  private ImportView target;

  @UiThread
  public ImportView_ViewBinding(ImportView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportView_ViewBinding(ImportView target, View source) {
    super(target, source);

    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.import_root_view, "field 'rootView'", LinearLayout.class);
    target.newCheck = Utils.findRequiredViewAsType(source, R.id.import_newdb, "field 'newCheck'", CheckBox.class);
    target.fileButton = Utils.findRequiredViewAsType(source, R.id.file_import_button, "field 'fileButton'", Button.class);
    target.igasButton = Utils.findRequiredViewAsType(source, R.id.igas_import_button, "field 'igasButton'", Button.class);
    target.smoothProgressBar = Utils.findRequiredViewAsType(source, R.id.import_spb, "field 'smoothProgressBar'", SmoothProgressBar.class);
  }

  @Override
  public void unbind() {
    ImportView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.newCheck = null;
    target.fileButton = null;
    target.igasButton = null;
    target.smoothProgressBar = null;

    // This class's fields are cleared before the base binding clears its own.
    super.unbind();
  }
}
