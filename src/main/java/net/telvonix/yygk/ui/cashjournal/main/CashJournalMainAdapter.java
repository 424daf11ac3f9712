/*
 * Binds each company row of the cash summary to a list item. The layout is inflated only when no
 * recycled view is offered. orgName is shown unchanged, while balance goes through
 * StringUtils.splitNumberStringWithComma before it is displayed.
 */
package net.telvonix.yygk.ui.cashjournal.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashJournalMainBean;
import net.telvonix.yygk.util.StringUtils;

/**
 * 资金日报汇总的一行：公司名称和余额
 */
public class CashJournalMainAdapter extends IBaseAdapter<CashJournalMainBean.RowsBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_journal_main, parent, false);
        }
        // Both texts are set on every call, so a recycled row never keeps the previous company's
        // name or balance.
        CashJournalMainBean.RowsBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.cash_journal_main_company)).setText(bean.getOrgName());
        ((TextView) convertView.findViewById(R.id.cash_journal_main_balance)).setText(StringUtils.splitNumberStringWithComma(bean.getBalance()));
        return convertView;
    }

    @Override
    public View getEmptyView() {
        return null;
    }
}
