/*
 * Binds seven view fields of CreateGroupActivity to views in its layout and clears them again.
 * inject looks up each id with findRequiredView, which fails with the quoted field description
 * when the view is absent, then casts the view to the field's declared type. reset nulls every
 * field that inject set. The activity's ButterKnife.inject call, made after setContentView,
 * reaches this class, so every id must exist in the create_group layout.
 */
package net.telvonix.yygk.ui.conversation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.EnLetterView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;

/**
 * butterknife代码生成工具类
 */
public class CreateGroupActivity$$ViewInjector<T extends CreateGroupActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup reuses the single view local. The cast type is inferred from the target field, so
   * a layout element of another class fails here at the cast rather than later in the activity.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.et_create_group, "field 'clearEditText'");
    target.clearEditText = finder.castView(view, R.id.et_create_group, "field 'clearEditText'");
    view = finder.findRequiredView(source, R.id.create_group_dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.create_group_dialog, "field 'dialog'");
    view = finder.findRequiredView(source, R.id.create_group_right_letter, "field 'rightLetter'");
    target.rightLetter = finder.castView(view, R.id.create_group_right_letter, "field 'rightLetter'");
    view = finder.findRequiredView(source, R.id.create_group_company_select, "field 'companySelect'");
    target.companySelect = finder.castView(view, R.id.create_group_company_select, "field 'companySelect'");
    view = finder.findRequiredView(source, R.id.create_group_compang_name, "field 'company'");
    target.company = finder.castView(view, R.id.create_group_compang_name, "field 'company'");
    view = finder.findRequiredView(source, R.id.create_group_list_friends, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.create_group_list_friends, "field 'xListView'");
  }

  /**
   * Clears the same seven fields that inject fills, so the activity stops holding references to
   * its views.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.clearEditText = null;
    target.dialog = null;
    target.rightLetter = null;
    target.companySelect = null;
    target.company = null;
    target.xListView = null;
  }
}
