/*
 * Binds the view fields of SelectPersonActivity to the views of its layout for ButterKnife. inject
 * looks up each view by resource id in the given source, casts it to the field's declared type and
 * assigns it to the target. reset nulls the same ten fields so the activity drops its view
 * references. The quoted field names are passed only as descriptions for lookup or cast errors.
 */
package net.telvonix.yygk.ui.evnet;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.EnLetterView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;

public class SelectPersonActivity$$ViewInjector<T extends net.telvonix.yygk.ui.evnet.SelectPersonActivity> implements ButterKnife.Injector<T> {
    /**
     * Every field follows the same two steps. findRequiredView fails with the quoted description
     * if the id is absent from source, and castView fails with it if the view is not of the
     * expected class. A missing or retyped view in the layout therefore stops injection at that
     * field.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
        view = finder.findRequiredView(source, R.id.et_create_group, "field 'clearEditText'");
        target.clearEditText = (ClearEditText) finder.castView(view, R.id.et_create_group, "field 'clearEditText'");
        view = finder.findRequiredView(source, R.id.create_group_dialog, "field 'dialog'");
        target.dialog = (TextView) finder.castView(view, R.id.create_group_dialog, "field 'dialog'");
        view = finder.findRequiredView(source, R.id.create_group_right_letter, "field 'rightLetter'");
        target.rightLetter = (EnLetterView) finder.castView(view, R.id.create_group_right_letter, "field 'rightLetter'");
        view = finder.findRequiredView(source, R.id.create_group_company_select, "field 'companySelect'");
        target.companySelect = (LinearLayout) finder.castView(view, R.id.create_group_company_select, "field 'companySelect'");
        view = finder.findRequiredView(source, R.id.create_group_compang_name, "field 'company'");
        target.company = (TextView) finder.castView(view, R.id.create_group_compang_name, "field 'company'");
        view = finder.findRequiredView(source, R.id.create_group_list_friends, "field 'xListView'");
        target.xListView = (XListView) finder.castView(view, R.id.create_group_list_friends, "field 'xListView'");
        view = finder.findRequiredView(source, R.id.selectperson_bottom, "field 'selectperson_bottom'");
        target.selectperson_bottom = (LinearLayout) finder.castView(view, R.id.selectperson_bottom, "field 'selectperson_bottom'");
        view = finder.findRequiredView(source, R.id.selectperson_selected, "field 'selectperson_selected'");
        target.selectperson_selected = (LinearLayout) finder.castView(view, R.id.selectperson_selected, "field 'selectperson_selected'");
        view = finder.findRequiredView(source, R.id.selectperson_ok, "field 'selectperson_ok'");
        target.selectperson_ok = (Button) finder.castView(view, R.id.selectperson_ok, "field 'selectperson_ok'");
    }

    /**
     * Clears exactly the fields inject assigned, in the same order. Fields the activity sets
     * itself, such as the shortcut header, are left alone.
     */
    @Override public void reset(T target) {
        target.title = null;
        target.clearEditText = null;
        target.dialog = null;
        target.rightLetter = null;
        target.companySelect = null;
        target.company = null;
        target.xListView = null;
        target.selectperson_bottom = null;
        target.selectperson_selected = null;
        target.selectperson_ok = null;
    }
}
