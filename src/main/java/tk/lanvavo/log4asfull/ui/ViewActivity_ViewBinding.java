/*
 * Binds ViewActivity's root layout and its add button when constructed, routing button clicks to
 * onAddClick, and clears both again in unbind.
 */
package tk.lanvavo.log4asfull.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tk.lanvavo.log4asfull.R;

public class ViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ViewActivity target;

  private View fabAddView;

  @UiThread
  public ViewActivity_ViewBinding(ViewActivity target) {
    // Uses the window's decor view as the root for finding the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewActivity_ViewBinding(final ViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'rootView'", CoordinatorLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'onAddClick'");
    fabAddView = view;
    // A debouncing listener forwards clicks to onAddClick, filtering out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ViewActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    fabAddView.setOnClickListener(null);
    fabAddView = null;

    // The parent's bindings are released after this class's own.
    super.unbind();
  }
}
