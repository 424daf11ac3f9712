/*
 * Binds the views of ReportSearchActivity's layout to its fields, and clears them again. inject
 * looks up each id on the given source through the Finder, requiring the view to exist, casts it
 * to the field's type and assigns it straight to the target. reset nulls the same ten fields.
 * inject has to run after the activity's layout is set, because every lookup is required. The
 * quoted field name passed with each id names the field in any error the Finder raises.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * The bound T extends ReportSearchActivity lets this class write the target's fields directly, so
 * those fields must not be private.
 */
public class ReportSearchActivity$$ViewInjector<T extends ReportSearchActivity> implements ButterKnife.Injector<T> {

  /**
   * source is the object searched for views, which is the activity itself when
   * ButterKnife.inject(this) is called. One local, view, is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The headerLayout id is bound to the field named title, not to a field named after the id.
    view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'title'");
    // Likewise, the hot_word id is bound to gridView.
    view = (View) finder.findRequiredView(source, R.id.hot_word, "field 'gridView'");
    target.gridView = (ExpandGridView) finder.castView(view, R.id.hot_word, "field 'gridView'");
    view = (View) finder.findRequiredView(source, R.id.textOrg, "field 'textOrg'");
    target.textOrg = (TextView) finder.castView(view, R.id.textOrg, "field 'textOrg'");
    view = (View) finder.findRequiredView(source, R.id.textDept, "field 'textDept'");
    target.textDept = (TextView) finder.castView(view, R.id.textDept, "field 'textDept'");
    view = (View) finder.findRequiredView(source, R.id.textReporter, "field 'textReporter'");
    target.textReporter = (TextView) finder.castView(view, R.id.textReporter, "field 'textReporter'");
    view = (View) finder.findRequiredView(source, R.id.textStartdate, "field 'textStartdate'");
    target.textStartdate = (TextView) finder.castView(view, R.id.textStartdate, "field 'textStartdate'");
    view = (View) finder.findRequiredView(source, R.id.textStartnextdate, "field 'textStartnextdate'");
    target.textStartnextdate = (TextView) finder.castView(view, R.id.textStartnextdate, "field 'textStartnextdate'");
    view = (View) finder.findRequiredView(source, R.id.textEnddate, "field 'textEnddate'");
    target.textEnddate = (TextView) finder.castView(view, R.id.textEnddate, "field 'textEnddate'");
    view = (View) finder.findRequiredView(source, R.id.textEndnextdate, "field 'textEndnextdate'");
    target.textEndnextdate = (TextView) finder.castView(view, R.id.textEndnextdate, "field 'textEndnextdate'");
    view = (View) finder.findRequiredView(source, R.id.search_button, "field 'search_button'");
    target.search_button = (Button) finder.castView(view, R.id.search_button, "field 'search_button'");
  }

  /**
   * Nulls exactly the fields that inject sets, so a binding added to or removed from inject must
   * be mirrored here.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.gridView = null;
    target.textOrg = null;
    target.textDept = null;
    target.textReporter = null;
    target.textStartdate = null;
    target.textStartnextdate = null;
    target.textEnddate = null;
    target.textEndnextdate = null;
    target.search_button = null;
  }
}
