/*
 * Attaches mListView to the opactivty_listView list and sends clicks on fab_add to onAddClick
 * through a debouncing listener. The add button view is kept so that unbind can detach that
 * listener as well as clear the field.
 */
package tk.lanvavo.log4asfull.ui;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tk.lanvavo.log4asfull.R;

public class SpecialityListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SpecialityListActivity target;

  /**
   * Held only so that unbind can remove the click listener from the add button.
   */
  private View view7f0900d8;

  @UiThread
  public SpecialityListActivity_ViewBinding(SpecialityListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialityListActivity_ViewBinding(final SpecialityListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.opactivty_listView, "field 'mListView'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.fab_add, "method 'onAddClick'");
    view7f0900d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SpecialityListActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    // Detaching the listener stops later clicks from calling into the released activity.
    view7f0900d8.setOnClickListener(null);
    view7f0900d8 = null;

    super.unbind();
  }
}
