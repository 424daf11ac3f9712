/*
 * Binds the views of the other-payment detail screen to the fields of CashOutputOtherPayActvityt
 * for ButterKnife. inject looks up each of the ten views by resource id in the given source and
 * casts it to the field's type, and reset clears the same ten fields. The activity calls
 * ButterKnife.inject in onCreate after setContentView, so the layout is in place before any lookup
 * runs.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class CashOutputOtherPayActvityt$$ViewInjector<T extends net.telvonix.yygk.ui.cashjournal.detail.CashOutputOtherPayActvityt> implements ButterKnife.Injector<T> {

  /**
   * Every view is required. If an id is absent from source, findRequiredView fails with the quoted
   * field description, and castView fails the same way when the view's class does not match the
   * field type. The layout and the field declarations must therefore change together.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each lookup, and only the cast result is stored on the
    // target.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = (HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_code, "field 'cashOtherPayCode'");
    target.cashOtherPayCode = (TextView) finder.castView(view, R.id.cash_other_pay_code, "field 'cashOtherPayCode'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_date, "field 'cashOtherPayDate'");
    target.cashOtherPayDate = (TextView) finder.castView(view, R.id.cash_other_pay_date, "field 'cashOtherPayDate'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_type, "field 'cashOtherPayType'");
    target.cashOtherPayType = (TextView) finder.castView(view, R.id.cash_other_pay_type, "field 'cashOtherPayType'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_way, "field 'cashOtherPayWay'");
    target.cashOtherPayWay = (TextView) finder.castView(view, R.id.cash_other_pay_way, "field 'cashOtherPayWay'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_supplier, "field 'cashOtherPaySupplier'");
    target.cashOtherPaySupplier = (TextView) finder.castView(view, R.id.cash_other_pay_supplier, "field 'cashOtherPaySupplier'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_apply, "field 'cashOtherPayApply'");
    target.cashOtherPayApply = (TextView) finder.castView(view, R.id.cash_other_pay_apply, "field 'cashOtherPayApply'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_real, "field 'cashOtherPayReal'");
    target.cashOtherPayReal = (TextView) finder.castView(view, R.id.cash_other_pay_real, "field 'cashOtherPayReal'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_desc, "field 'cashOtherPayDesc'");
    target.cashOtherPayDesc = (TextView) finder.castView(view, R.id.cash_other_pay_desc, "field 'cashOtherPayDesc'");
    view = finder.findRequiredView(source, R.id.cash_other_pay_list, "field 'cashOtherPayList'");
    target.cashOtherPayList = (ExpandListView) finder.castView(view, R.id.cash_other_pay_list, "field 'cashOtherPayList'");
  }

  /**
   * Sets every injected field back to null so the target no longer holds views. Any field added to
   * inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.cashOtherPayCode = null;
    target.cashOtherPayDate = null;
    target.cashOtherPayType = null;
    target.cashOtherPayWay = null;
    target.cashOtherPaySupplier = null;
    target.cashOtherPayApply = null;
    target.cashOtherPayReal = null;
    target.cashOtherPayDesc = null;
    target.cashOtherPayList = null;
  }
}
