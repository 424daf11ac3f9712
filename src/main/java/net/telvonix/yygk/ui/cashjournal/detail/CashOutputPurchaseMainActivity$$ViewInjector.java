/*
 * Binds the views of a CashOutputPurchaseMainActivity to its fields and wires its six category
 * rows to that activity's onClick. inject looks up each view by resource id in the source, casts
 * it to the field's declared type and stores it on the target. Each row layout also gets a click
 * listener that forwards the clicked view. reset undoes only the field half by nulling each
 * reference, so its list must mirror inject whenever a bound field is added or removed.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.CommonTimeChooseView;

/**
 * The bound T may be CashOutputPurchaseMainActivity or any subclass, and the fields are written
 * directly, which works because they are package-private in the same package.
 */
public class CashOutputPurchaseMainActivity$$ViewInjector<T extends CashOutputPurchaseMainActivity>
    implements ButterKnife.Injector<T> {
  /**
   * The finder resolves ids against source (here the activity's view tree), while target is the
   * object whose fields are filled; the listeners capture target, which is why it is final.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string if the id is absent from
    // the layout, so a renamed or deleted id shows up on the first inject rather than as a null
    // field later.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    // castView checks the view against the field's type, HeaderLayout here, so a layout element of
    // the wrong class also fails at inject time.
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.cash_output_time_choose, "field 'cashOutputTimeChoose'");
    target.cashOutputTimeChoose = finder.castView(view, R.id.cash_output_time_choose, "field 'cashOutputTimeChoose'");
    view = finder.findRequiredView(source, R.id.cash_output_company, "field 'cashOutputCompany'");
    target.cashOutputCompany = finder.castView(view, R.id.cash_output_company, "field 'cashOutputCompany'");
    view = finder.findRequiredView(source, R.id.cash_output_total, "field 'cashOutputTotal'");
    target.cashOutputTotal = finder.castView(view, R.id.cash_output_total, "field 'cashOutputTotal'");
    view = finder.findRequiredView(source, R.id.project_text, "field 'projectText'");
    target.projectText = finder.castView(view, R.id.project_text, "field 'projectText'");
    // The description names both the field and the method because this one view feeds both
    // bindings; the same view reference then receives the listener below.
    view = finder.findRequiredView(source, R.id.project_layout, "field 'projectLayout' and method 'onClick'");
    target.projectLayout = finder.castView(view, R.id.project_layout, "field 'projectLayout'");
    // The debouncing base class drops clicks that come in quick succession, so a double tap does
    // not open the list screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every row forwards to the same onClick, and the activity tells the rows apart by
          // view.getId(), so these ids must match the cases in its switch.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.service_text, "field 'serviceText'");
    target.serviceText = finder.castView(view, R.id.service_text, "field 'serviceText'");
    view = finder.findRequiredView(source, R.id.service_layout, "field 'serviceLayout' and method 'onClick'");
    target.serviceLayout = finder.castView(view, R.id.service_layout, "field 'serviceLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sale_text, "field 'saleText'");
    target.saleText = finder.castView(view, R.id.sale_text, "field 'saleText'");
    view = finder.findRequiredView(source, R.id.sale_layout, "field 'saleLayout' and method 'onClick'");
    target.saleLayout = finder.castView(view, R.id.sale_layout, "field 'saleLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.study_text, "field 'studyText'");
    target.studyText = finder.castView(view, R.id.study_text, "field 'studyText'");
    view = finder.findRequiredView(source, R.id.study_layout, "field 'studyLayout' and method 'onClick'");
    target.studyLayout = finder.castView(view, R.id.study_layout, "field 'studyLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.operating_text, "field 'operatingText'");
    target.operatingText = finder.castView(view, R.id.operating_text, "field 'operatingText'");
    view = finder.findRequiredView(source, R.id.operating_layout, "field 'operatingLayout' and method 'onClick'");
    target.operatingLayout = finder.castView(view, R.id.operating_layout, "field 'operatingLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.market_text, "field 'marketText'");
    target.marketText = finder.castView(view, R.id.market_text, "field 'marketText'");
    view = finder.findRequiredView(source, R.id.market_layout, "field 'marketLayout' and method 'onClick'");
    target.marketLayout = finder.castView(view, R.id.market_layout, "field 'marketLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the sixteen fields set in inject; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.headerLayout = null;
    target.cashOutputTimeChoose = null;
    target.cashOutputCompany = null;
    target.cashOutputTotal = null;
    target.projectText = null;
    target.projectLayout = null;
    target.serviceText = null;
    target.serviceLayout = null;
    target.saleText = null;
    target.saleLayout = null;
    target.studyText = null;
    target.studyLayout = null;
    target.operatingText = null;
    target.operatingLayout = null;
    target.marketText = null;
    target.marketLayout = null;
  }
}
