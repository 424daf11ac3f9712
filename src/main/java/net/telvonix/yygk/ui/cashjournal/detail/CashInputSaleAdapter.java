/*
 * Renders rows of an income detail list. Each row shows the row's name, tinted with a color
 * resource chosen by the caller, and the row's value passed through
 * StringUtils.splitNumberStringWithComma. Recycled row views are reused, and the color and text
 * are set again on every bind.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashInputSaleBean;
import net.telvonix.yygk.util.StringUtils;

/**
 * 收入明细的一行：单位名称（可点击的为蓝色）和金额
 */
public class CashInputSaleAdapter extends IBaseAdapter<CashInputSaleBean.RowsBean> {

    /**
     * Holds a color resource id, not a color value; it is resolved with getResources().getColor on
     * each getItemView call, so setCompanyColor affects rows bound after it is called.
     */
    private int companyColor = R.color.text_black_999999;

    public void setCompanyColor(int companyColor) {
        this.companyColor = companyColor;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; attachToRoot is false so the list itself
        // adds the row while using the parent's layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_input_sale, parent, false);
        }
        CashInputSaleBean.RowsBean bean = getItem(position);
        TextView company = (TextView) convertView.findViewById(R.id.cash_input_sale_company);
        company.setText(bean.getName());
        company.setTextColor(parent.getContext().getResources().getColor(companyColor));
        ((TextView) convertView.findViewById(R.id.cash_input_sale_value)).setText(StringUtils.splitNumberStringWithComma(bean.getValue()));
        return convertView;
    }

    /**
     * Returning null means this adapter supplies no view for an empty list.
     */
    @Override
    public View getEmptyView() {
        return null;
    }
}
