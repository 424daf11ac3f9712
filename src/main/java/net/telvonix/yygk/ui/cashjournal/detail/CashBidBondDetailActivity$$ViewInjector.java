/*
 * Binds CashBidBondDetailActivity's views for ButterKnife: inject looks up each view id in the
 * source, casts the view to the field's type and stores it on the activity, and reset clears those
 * fields again. The bid_bond_manage_text view is also wired to the activity's onClick through a
 * debouncing listener. inject has to run before the activity touches any of these fields, which
 * the activity ensures by calling ButterKnife.inject right after setContentView.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;

public class CashBidBondDetailActivity$$ViewInjector<T extends net.telvonix.yygk.ui.cashjournal.detail.CashBidBondDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a layout missing any of these ids makes injection
     * throw, with the quoted field description in the message. castView likewise fails if the view
     * is not the expected widget type. The fields are assigned directly, so they must stay
     * non-private in the activity.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
        target.headerLayout = (net.telvonix.yygk.ui.view.HeaderLayout) finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
        view = finder.findRequiredView(source, R.id.bid_bond_title, "field 'bidBondTitle'");
        target.bidBondTitle = (android.widget.TextView) finder.castView(view, R.id.bid_bond_title, "field 'bidBondTitle'");
        view = finder.findRequiredView(source, R.id.bid_bond_client_text, "field 'bidBondClientText'");
        target.bidBondClientText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_client_text, "field 'bidBondClientText'");
        // The description names both the field and onClick because this single lookup serves both
        // bindings.
        view = finder.findRequiredView(source, R.id.bid_bond_manage_text, "field 'bidBondManageText' and method 'onClick'");
        target.bidBondManageText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_manage_text, "field 'bidBondManageText'");
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap starts the dialer once rather than twice.
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              // p0 is the clicked view; the activity's onClick switches on its id, so the id
              // checked there must match bid_bond_manage_text.
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.sale_detail_desc, "field 'saleDetailDesc'");
        target.saleDetailDesc = (android.widget.TextView) finder.castView(view, R.id.sale_detail_desc, "field 'saleDetailDesc'");
        view = finder.findRequiredView(source, R.id.bid_bond_real_money_text, "field 'bidBondRealMoneyText'");
        target.bidBondRealMoneyText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_real_money_text, "field 'bidBondRealMoneyText'");
        view = finder.findRequiredView(source, R.id.bid_bond_real_date_text, "field 'bidBondRealDateText'");
        target.bidBondRealDateText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_real_date_text, "field 'bidBondRealDateText'");
        view = finder.findRequiredView(source, R.id.bid_bond_code_text, "field 'bidBondCodeText'");
        target.bidBondCodeText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_code_text, "field 'bidBondCodeText'");
        view = finder.findRequiredView(source, R.id.bid_bond_agent_text, "field 'bidBondAgentText'");
        target.bidBondAgentText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_agent_text, "field 'bidBondAgentText'");
        view = finder.findRequiredView(source, R.id.bid_bond_money_text, "field 'bidBondMoneyText'");
        target.bidBondMoneyText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_money_text, "field 'bidBondMoneyText'");
        view = finder.findRequiredView(source, R.id.bid_bond_date_text, "field 'bidBondDateText'");
        target.bidBondDateText = (android.widget.TextView) finder.castView(view, R.id.bid_bond_date_text, "field 'bidBondDateText'");
        view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
        target.titleLayout = (android.widget.LinearLayout) finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    }

    /**
     * Sets each bound field to null so the activity stops holding its views. The click listener is
     * not removed here; it stays on the view itself.
     */
    @Override public void reset(T target) {
        target.headerLayout = null;
        target.bidBondTitle = null;
        target.bidBondClientText = null;
        target.bidBondManageText = null;
        target.saleDetailDesc = null;
        target.bidBondRealMoneyText = null;
        target.bidBondRealDateText = null;
        target.bidBondCodeText = null;
        target.bidBondAgentText = null;
        target.bidBondMoneyText = null;
        target.bidBondDateText = null;
        target.titleLayout = null;
    }
}
