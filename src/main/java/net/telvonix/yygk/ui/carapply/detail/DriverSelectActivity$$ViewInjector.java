/*
 * Binds the header and the refreshable list of a DriverSelectActivity to their views by resource
 * id, and clears them again on reset.
 */
package net.telvonix.yygk.ui.carapply.detail;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;

public class DriverSelectActivity$$ViewInjector<T extends net.telvonix.yygk.ui.carapply.detail.DriverSelectActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails with the quoted field name when the id is absent from source, so
   * the activity's layout must already be set; castView then gives the view its field type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.car_use_detail_select_listview, "field 'xListView'");
    target.xListView = (XListView) finder.castView(view, R.id.car_use_detail_select_listview, "field 'xListView'");
  }

  /**
   * Drops both view references so the target stops holding them.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.xListView = null;
  }
}
