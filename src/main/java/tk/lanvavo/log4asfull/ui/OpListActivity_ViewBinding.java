/*
 * Binds OpListActivity's list view field and wires the add button to onAddClick through a
 * debouncing click listener. The button is kept in view7f0900d8 so that unbind can detach the
 * listener. unbind clears target first, so a second call throws.
 */
package tk.lanvavo.log4asfull.ui;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tk.lanvavo.log4asfull.R;

public class OpListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OpListActivity target;

  private View view7f0900d8;

  @UiThread
  public OpListActivity_ViewBinding(OpListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpListActivity_ViewBinding(final OpListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.opactivty_listView, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'onAddClick'");
    view7f0900d8 = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // starts only one add dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OpListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    view7f0900d8.setOnClickListener(null);
    view7f0900d8 = null;

    super.unbind();
  }
}
