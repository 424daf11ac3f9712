/*
 * Binds the headerLayout view to TelvonixActivity's title field when ButterKnife injects it, and
 * sets the field back to null on reset.
 */
package net.telvonix.yygk.ui.profile;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class TelvonixActivity$$ViewInjector<T extends TelvonixActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the layout has no headerLayout
    // view.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
  }

  @Override public void reset(T target) {
    target.title = null;
  }
}
