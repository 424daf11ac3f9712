/*
 * Binds employee rows to one of two row layouts chosen in the constructor. The should-pay layout
 * shows the payment date, name and paid amount. The borrow layout shows the borrow date, name and
 * borrowed amount, plus department, project and reason. Found views are cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip the lookups.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashEmployeeBean;
import net.telvonix.yygk.util.StringUtils;

public class CashEmployeeAdapter extends IBaseAdapter<CashEmployeeBean.RowsBean> {

    /**
     * Decides both which views are looked up and which fields are bound: only the should-pay
     * layout id takes the short branch, and any other id takes the borrow branch.
     */
    private int mLayoutId;

    public CashEmployeeAdapter(int layoutId) {
        this.mLayoutId = layoutId;
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.value = (TextView) convertView.findViewById(R.id.value);//实付/借款金额
            // These three views are looked up only for the borrow layout, and the borrow branch
            // below writes to them.
            if (mLayoutId == R.layout.layout_cash_employee_borrow) {//借款Layout
                holder.department = (TextView) convertView.findViewById(R.id.department);//部门
                holder.project = (TextView) convertView.findViewById(R.id.project);//项目
                holder.desc = (TextView) convertView.findViewById(R.id.desc);//借款事由
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashEmployeeBean.RowsBean bean = getItem(position);
        if (mLayoutId == R.layout.layout_cash_employee_should_pay) {
            holder.date.setText(bean.getTruePaymentDate());
            holder.name.setText(bean.getPeoNam());
            // The amount gets thousands separators first and is then inserted into the yuan format
            // string resource.
            holder.value.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getTruePaymentNum())));
        } else {
            holder.date.setText(bean.getBorrowDate());
            holder.name.setText(bean.getPeoNam());
            holder.value.setText(String.format(parent.getContext().getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getBorrowNum())));
            holder.department.setText(bean.getPeoCstNam());
            holder.project.setText(bean.getPrjNam());
            holder.desc.setText(bean.getBorrowReason());
        }
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView name;
        TextView value;
        TextView department;
        TextView project;
        TextView desc;
    }

    @Override
    public View getEmptyView() {
        // Returns null, so this adapter supplies no empty-state view.
        return null;
    }

}
