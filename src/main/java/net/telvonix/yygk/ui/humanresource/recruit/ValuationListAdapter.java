/*
 * Binds EmployeeInfoBean.ValuationBean rows to list items showing a name, a hire verdict, a salary
 * and a valuation text. Views are inflated only when none is recycled, with children cached in a
 * ViewHolder on the view's tag. The hire text also picks the item's color and its left icon.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.view.BaseListAdapter;

/**
 * 评价列表Adapter
 */
public class ValuationListAdapter extends BaseListAdapter<EmployeeInfoBean.ValuationBean> {

    public ValuationListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recruit_info_valuation, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_name);
            holder.tvHire = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_hire);
            holder.tvSalary = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_salary);
            holder.tvValuation = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_valuation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmployeeInfoBean.ValuationBean bean = datas.get(position);
        holder.tvName.setText(bean.name);
        String hire = bean.hire;
        holder.tvHire.setText(hire);
        // A hire text containing "不" is styled red with the no icon, any other text green with the
        // yes icon; both branches set color and icon, so a recycled view never keeps the previous
        // row's style.
        if (!hire.contains("不")) {
            holder.tvHire.setTextColor(ctx.getResources().getColor(R.color.green_15b65d));
            Drawable drawableLeft = ctx.getResources().getDrawable(R.drawable.icon_yes);
            // 这一步必须要做,否则不会显示.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.tvHire.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            holder.tvHire.setTextColor(ctx.getResources().getColor(R.color.red_b61515));
            Drawable drawableLeft = ctx.getResources().getDrawable(R.drawable.icon_no);
            // 这一步必须要做,否则不会显示.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.tvHire.setCompoundDrawables(drawableLeft, null, null, null);
        }
        // An empty or null salary is shown as "-".
        holder.tvSalary.setText(TextUtils.isEmpty(bean.salary)?"-":bean.salary);
        // The valuation is indented with two full-width spaces; when empty, "暂无" followed by the
        // name is shown instead.
        holder.tvValuation.setText("　　" + (TextUtils.isEmpty(bean.valuation) ? ("暂无"+bean.name) : bean.valuation));

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvHire;
        TextView tvSalary;
        TextView tvValuation;
    }
}
