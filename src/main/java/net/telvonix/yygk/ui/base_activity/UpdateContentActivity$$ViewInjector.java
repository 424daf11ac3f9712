/*
 * Binds the header and the edit box of an UpdateContentActivity. inject looks up each required
 * view in the source by id, casts it and stores it in the target's field. reset sets both fields
 * back to null so the target no longer holds the views.
 */
package net.telvonix.yygk.ui.base_activity;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class UpdateContentActivity$$ViewInjector<T extends UpdateContentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.modify_group_name, "field 'clearEditText'");
    target.clearEditText = (ClearEditText) finder.castView(view, R.id.modify_group_name, "field 'clearEditText'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.clearEditText = null;
  }
}
