/*
 * Binds the views of the sale-plan screen to the fields of a CashSalePlanActivity and releases
 * them again. inject looks up each view by its id in the source through the Finder, casts it to
 * the field's declared type and assigns it. The project-manager and sale-manager views also get a
 * click listener that forwards to target.onClick. reset sets the same ten fields back to null, so
 * the two methods must cover the same list of fields.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class CashSalePlanActivity$$ViewInjector<T extends CashSalePlanActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. The quoted text names the field, and the method where one is bound,
   * so a missing id or a view of the wrong type is reported by name instead of leaving a null
   * field behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.sale_detail_company, "field 'saleDetailCompany'");
    target.saleDetailCompany = finder.castView(view, R.id.sale_detail_company, "field 'saleDetailCompany'");
    view = finder.findRequiredView(source, R.id.sale_detail_contract, "field 'saleDetailContract'");
    target.saleDetailContract = finder.castView(view, R.id.sale_detail_contract, "field 'saleDetailContract'");
    view = finder.findRequiredView(source, R.id.sale_detail_output, "field 'saleDetailOutput'");
    target.saleDetailOutput = finder.castView(view, R.id.sale_detail_output, "field 'saleDetailOutput'");
    view = finder.findRequiredView(source, R.id.sale_detail_returned, "field 'saleDetailReturned'");
    target.saleDetailReturned = finder.castView(view, R.id.sale_detail_returned, "field 'saleDetailReturned'");
    view = finder.findRequiredView(source, R.id.sale_detail_returnedrate, "field 'saleDetailReturnedrate'");
    target.saleDetailReturnedrate = finder.castView(view, R.id.sale_detail_returnedrate, "field 'saleDetailReturnedrate'");
    view = finder.findRequiredView(source, R.id.sale_detail_last, "field 'saleDetailLast'");
    target.saleDetailLast = finder.castView(view, R.id.sale_detail_last, "field 'saleDetailLast'");
    view = finder.findRequiredView(source, R.id.sale_detail_project_manage, "field 'saleDetailProjectManage' and method 'onClick'");
    target.saleDetailProjectManage = finder.castView(view, R.id.sale_detail_project_manage, "field 'saleDetailProjectManage'");
    // DebouncingOnClickListener drops repeat taps that come in quick succession, so a fast double
    // tap on a manager name reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This uses the same handler as the project-manager view; onClick tells the two apart by view
    // id.
    view = finder.findRequiredView(source, R.id.sale_detail_sale_manage, "field 'saleDetailSaleManage' and method 'onClick'");
    target.saleDetailSaleManage = finder.castView(view, R.id.sale_detail_sale_manage, "field 'saleDetailSaleManage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cash_sale_deatil_list, "field 'cashSaleDeatilList'");
    target.cashSaleDeatilList = finder.castView(view, R.id.cash_sale_deatil_list, "field 'cashSaleDeatilList'");
  }

  /**
   * Clears each bound field, so the views can no longer be reached through the activity after
   * unbinding.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.saleDetailCompany = null;
    target.saleDetailContract = null;
    target.saleDetailOutput = null;
    target.saleDetailReturned = null;
    target.saleDetailReturnedrate = null;
    target.saleDetailLast = null;
    target.saleDetailProjectManage = null;
    target.saleDetailSaleManage = null;
    target.cashSaleDeatilList = null;
  }
}
