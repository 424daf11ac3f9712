/*
 * ButterKnife binder for DynamicDelListActivity: inject finds each required view by id, casts it
 * and assigns it to the activity's title and xListView fields, and reset clears both fields so the
 * views are no longer referenced.
 */
package net.telvonix.yygk.ui.dynamic;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;

public class DynamicDelListActivity$$ViewInjector<T extends net.telvonix.yygk.ui.dynamic.DynamicDelListActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the layout lacks the id, so a
    // missing view is reported at injection time.
    view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.create_group_list_friends, "field 'xListView'");
    target.xListView = (XListView) finder.castView(view, R.id.create_group_list_friends, "field 'xListView'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.xListView = null;
  }
}
