/*
 * Binds the views of the sale receipt detail layout to CashSaleDetailActivity's fields and wires
 * up its clicks. inject looks up each required view by id in source, casts it to the field's
 * declared type and stores it on the target. Four of those views also get a debouncing listener
 * that forwards to target.onClick, where the view id picks the action. reset clears the same
 * thirteen fields. ButterKnife.inject in onCreate runs inject, so the fields can be used only
 * after that call.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class CashSaleDetailActivity$$ViewInjector<T extends CashSaleDetailActivity> implements ButterKnife.Injector<T>{
  /**
   * Each lookup uses findRequiredView, which throws with the quoted description when an id is
   * absent from the layout. A renamed or removed id therefore fails here when the screen starts,
   * not later as a null field. The shared local view is reused for each id in turn.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.sale_detail_company, "field 'saleDetailCompany'");
    target.saleDetailCompany = finder.castView(view, R.id.sale_detail_company, "field 'saleDetailCompany'");
    view = finder.findRequiredView(source, R.id.sale_detail_client, "field 'saleDetailClient'");
    target.saleDetailClient = finder.castView(view, R.id.sale_detail_client, "field 'saleDetailClient'");
    view = finder.findRequiredView(source, R.id.sale_detail_contract, "field 'saleDetailContract'");
    target.saleDetailContract = finder.castView(view, R.id.sale_detail_contract, "field 'saleDetailContract'");
    view = finder.findRequiredView(source, R.id.sale_detail_output, "field 'saleDetailOutput'");
    target.saleDetailOutput = finder.castView(view, R.id.sale_detail_output, "field 'saleDetailOutput'");
    view = finder.findRequiredView(source, R.id.sale_detail_returned, "field 'saleDetailReturned'");
    target.saleDetailReturned = finder.castView(view, R.id.sale_detail_returned, "field 'saleDetailReturned'");
    view = finder.findRequiredView(source, R.id.sale_detail_returnedrate, "field 'saleDetailReturnedrate'");
    target.saleDetailReturnedrate = finder.castView(view, R.id.sale_detail_returnedrate, "field 'saleDetailReturnedrate'");
    // The description names both the field and onClick because this view is needed both for the
    // binding and for the click listener below.
    view = finder.findRequiredView(source, R.id.sale_detail_project_manage, "field 'saleDetailProjectManage' and method 'onClick'");
    target.saleDetailProjectManage = finder.castView(view, R.id.sale_detail_project_manage, "field 'saleDetailProjectManage'");
    // The listener goes on the raw view, not the cast field, and the same onClick receives all
    // four ids. DebouncingOnClickListener drops a repeat click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sale_detail_sale_manage, "field 'saleDetailSaleManage' and method 'onClick'");
    target.saleDetailSaleManage = finder.castView(view, R.id.sale_detail_sale_manage, "field 'saleDetailSaleManage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sale_detail_desc, "field 'saleDetailDesc'");
    target.saleDetailDesc = finder.castView(view, R.id.sale_detail_desc, "field 'saleDetailDesc'");
    view = finder.findRequiredView(source, R.id.cash_sale_deatil_list, "field 'cashSaleDeatilList'");
    target.cashSaleDeatilList = finder.castView(view, R.id.cash_sale_deatil_list, "field 'cashSaleDeatilList'");
    view = finder.findRequiredView(source, R.id.sale_detail_plan, "field 'saleDetailPlan' and method 'onClick'");
    target.saleDetailPlan = finder.castView(view, R.id.sale_detail_plan, "field 'saleDetailPlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sale_detail_history, "field 'saleDetailHistory' and method 'onClick'");
    target.saleDetailHistory = finder.castView(view, R.id.sale_detail_history, "field 'saleDetailHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets every bound field to null so the target holds no views after reset. The click listeners
   * set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.saleDetailCompany = null;
    target.saleDetailClient = null;
    target.saleDetailContract = null;
    target.saleDetailOutput = null;
    target.saleDetailReturned = null;
    target.saleDetailReturnedrate = null;
    target.saleDetailProjectManage = null;
    target.saleDetailSaleManage = null;
    target.saleDetailDesc = null;
    target.cashSaleDeatilList = null;
    target.saleDetailPlan = null;
    target.saleDetailHistory = null;
  }
}
