/*
 * Binds the purchase payment detail screen's views to the fields of
 * CashOutputPurchaseDetailActivity and clears them again. inject looks up each required view by
 * resource ID in the source, casts it to the type of its field, and stores it on the target. It
 * then sends clicks on the history row to the activity's onClick through a debouncing listener.
 * reset nulls the same sixteen fields, so it pairs with inject and should name every field that
 * inject assigns.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * The type parameter T lets this injector serve CashOutputPurchaseDetailActivity or any subclass,
 * because every assignment goes to fields declared on that activity.
 */
public class CashOutputPurchaseDetailActivity$$ViewInjector<T extends CashOutputPurchaseDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for views. The string passed with each lookup names the field,
   * so a missing or wrongly typed view is reported against that field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used rather than an optional lookup. The layout must contain every one
    // of these IDs, or binding fails instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    // castView converts the found View to the type of the field being assigned: HeaderLayout here,
    // TextView for most of the rest, ExpandListView for the list and RelativeLayout for the
    // history row.
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.purchase_detail_title, "field 'purchaseDetailTitle'");
    target.purchaseDetailTitle = finder.castView(view, R.id.purchase_detail_title, "field 'purchaseDetailTitle'");
    view = finder.findRequiredView(source, R.id.purchase_detail_code, "field 'purchaseDetailCode'");
    target.purchaseDetailCode = finder.castView(view, R.id.purchase_detail_code, "field 'purchaseDetailCode'");
    view = finder.findRequiredView(source, R.id.purchase_detail_date, "field 'purchaseDetailDate'");
    target.purchaseDetailDate = finder.castView(view, R.id.purchase_detail_date, "field 'purchaseDetailDate'");
    view = finder.findRequiredView(source, R.id.purchase_detail_paytype, "field 'purchaseDetailPaytype'");
    target.purchaseDetailPaytype = finder.castView(view, R.id.purchase_detail_paytype, "field 'purchaseDetailPaytype'");
    view = finder.findRequiredView(source, R.id.purchase_detail_settlement, "field 'purchaseDetailSettlement'");
    target.purchaseDetailSettlement = finder.castView(view, R.id.purchase_detail_settlement, "field 'purchaseDetailSettlement'");
    view = finder.findRequiredView(source, R.id.purchase_detail_supplier, "field 'purchaseDetailSupplier'");
    target.purchaseDetailSupplier = finder.castView(view, R.id.purchase_detail_supplier, "field 'purchaseDetailSupplier'");
    view = finder.findRequiredView(source, R.id.purchase_detail_contract, "field 'purchaseDetailContract'");
    target.purchaseDetailContract = finder.castView(view, R.id.purchase_detail_contract, "field 'purchaseDetailContract'");
    view = finder.findRequiredView(source, R.id.purchase_detail_should_paid, "field 'purchaseDetailShouldPaid'");
    target.purchaseDetailShouldPaid = finder.castView(view, R.id.purchase_detail_should_paid, "field 'purchaseDetailShouldPaid'");
    view = finder.findRequiredView(source, R.id.purchase_detail_not_pay, "field 'purchaseDetailNotPay'");
    target.purchaseDetailNotPay = finder.castView(view, R.id.purchase_detail_not_pay, "field 'purchaseDetailNotPay'");
    view = finder.findRequiredView(source, R.id.purchase_detail_supply, "field 'purchaseDetailSupply'");
    target.purchaseDetailSupply = finder.castView(view, R.id.purchase_detail_supply, "field 'purchaseDetailSupply'");
    view = finder.findRequiredView(source, R.id.purchase_detail_should_pay, "field 'purchaseDetailShouldPay'");
    target.purchaseDetailShouldPay = finder.castView(view, R.id.purchase_detail_should_pay, "field 'purchaseDetailShouldPay'");
    view = finder.findRequiredView(source, R.id.purchase_detail_real_pay, "field 'purchaseDetailRealPay'");
    target.purchaseDetailRealPay = finder.castView(view, R.id.purchase_detail_real_pay, "field 'purchaseDetailRealPay'");
    view = finder.findRequiredView(source, R.id.purchase_detail_desc, "field 'purchaseDetailDesc'");
    target.purchaseDetailDesc = finder.castView(view, R.id.purchase_detail_desc, "field 'purchaseDetailDesc'");
    view = finder.findRequiredView(source, R.id.purchase_detail_list, "field 'purchaseDetailList'");
    target.purchaseDetailList = finder.castView(view, R.id.purchase_detail_list, "field 'purchaseDetailList'");
    // This description also names the click method, because the same view is both stored in a
    // field and given a listener.
    view = finder.findRequiredView(source, R.id.purchase_detail_history_layout, "field 'purchaseDetailHistoryLayout' and method 'onClick'");
    target.purchaseDetailHistoryLayout = finder.castView(view, R.id.purchase_detail_history_layout, "field 'purchaseDetailHistoryLayout'");
    // The listener goes on the local view, which at this point holds the history row found just
    // above. Moving this block after another lookup would attach it to the wrong view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener filters out rapid repeat clicks before it forwards a click to
        // doClick, so a quick double tap does not open the history screen twice.
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed on so that onClick can switch on its ID.
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every reference that inject set, so the target stops holding these views. The click
   * listener stays attached to the view itself.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.purchaseDetailTitle = null;
    target.purchaseDetailCode = null;
    target.purchaseDetailDate = null;
    target.purchaseDetailPaytype = null;
    target.purchaseDetailSettlement = null;
    target.purchaseDetailSupplier = null;
    target.purchaseDetailContract = null;
    target.purchaseDetailShouldPaid = null;
    target.purchaseDetailNotPay = null;
    target.purchaseDetailSupply = null;
    target.purchaseDetailShouldPay = null;
    target.purchaseDetailRealPay = null;
    target.purchaseDetailDesc = null;
    target.purchaseDetailList = null;
    target.purchaseDetailHistoryLayout = null;
  }
}
