/*
 * Binds the two views of ConversationGroupSelectActivity: inject looks up each required view by id
 * in source and casts it into the target field, and reset sets both fields back to null.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;

public class ConversationGroupSelectActivity$$ViewInjector<T extends ConversationGroupSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groupList, "field 'groupListView'");
    target.groupListView = finder.castView(view, R.id.groupList, "field 'groupListView'");
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
  }

  @Override public void reset(T target) {
    target.groupListView = null;
    target.title = null;
  }
}
