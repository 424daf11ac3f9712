/*
 * Renders the parsed monthly rows, one list item per month, with a block for each of the four
 * indicators: contract, production, income and return. setList stores the rows and the indicator
 * name and refreshes the list. getView fills every block from the row's InfoBean but leaves only
 * the block matching that name visible. Progress bars show reality as a percentage of budget
 * through ContractBean.getPercent. Taps on a block are reported through ItemBottomClickListener
 * with the row's month number and the block's fixed indicator name.
 */
package net.telvonix.yygk.ui.analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.telvonix.yygk.R;

public class AnalysisDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller rather than copied, and null until setList is first called.
     */
    private List<AnalysisDetailBean.RowsBean> list;
    /**
     * The indicator name decides which block is visible. Values other than the four known names
     * leave visibility as inflated, or as last set on a recycled view.
     */
    private String id;
    private ItemBottomClickListener itemBottomClickListener = null;

    public AnalysisDetailAdapter(Context context, ItemBottomClickListener itemBottomClickListener) {
        this.context = context;
        this.itemBottomClickListener = itemBottomClickListener;
    }

    /**
     * Both values are replaced together and notifyDataSetChanged redraws the rows, so changing
     * only the indicator still means passing the list again.
     */
    public void setList(List<AnalysisDetailBean.RowsBean> list, String id) {
        this.list = list;
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list yet the count is zero, so getItem and getView are not reached before
        // setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public AnalysisDetailBean.RowsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and the activity's item click works from the position instead.
        return 0;
    }

    /**
     * Each method receives the month number of the tapped row and the indicator name of its block.
     */
    public interface ItemBottomClickListener {
        void contractClick(String monthNo, String id);

        void productionClick(String monthNo, String id);

        void incomeClick(String monthNo, String id);

        void returnClick(String monthNo, String id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating against parent without attaching keeps the item's layout params. The
            // holder caches every child view as the tag, so recycled views skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_analysis_detail_list_item, parent, false);
            holder = new ViewHolder();
            holder.contract_Layout = (RelativeLayout) convertView.findViewById(R.id.contract_Layout);
            holder.production_Layout = (RelativeLayout) convertView.findViewById(R.id.production_Layout);
            holder.income_Layout = (RelativeLayout) convertView.findViewById(R.id.income_Layout);
            holder.return_Layout = (RelativeLayout) convertView.findViewById(R.id.return_Layout);

            holder.monthText = (TextView) convertView.findViewById(R.id.activity_analysis_detail_list_item_month);
            holder.contract_progressBar = (ProgressBar) convertView.findViewById(R.id.contract_normal_bar);
            holder.contract_completeText = (TextView) convertView.findViewById(R.id.contract_complete);
            holder.contract_budgetText = (TextView) convertView.findViewById(R.id.contract_budget);
            holder.contract_realityText = (TextView) convertView.findViewById(R.id.contract_reality);

            holder.production_progressBar = (ProgressBar) convertView.findViewById(R.id.production_normal_bar);
            holder.production_completeText = (TextView) convertView.findViewById(R.id.production_complete);
            holder.production_budgetText = (TextView) convertView.findViewById(R.id.production_budget);
            holder.production_realityText = (TextView) convertView.findViewById(R.id.production_reality);

            holder.income_progressBar = (ProgressBar) convertView.findViewById(R.id.income_normal_bar);
            holder.income_completeText = (TextView) convertView.findViewById(R.id.income_complete);
            holder.income_budgetText = (TextView) convertView.findViewById(R.id.income_budget);
            holder.income_realityText = (TextView) convertView.findViewById(R.id.income_reality);

            holder.return_progressBar = (ProgressBar) convertView.findViewById(R.id.return_normal_bar);
            holder.return_completeText = (TextView) convertView.findViewById(R.id.return_complete);
            holder.return_budgetText = (TextView) convertView.findViewById(R.id.return_budget);
            holder.return_realityText = (TextView) convertView.findViewById(R.id.return_reality);

            holder.contract = (TextView) convertView.findViewById(R.id.contract);
            holder.production = (TextView) convertView.findViewById(R.id.production);
            holder.income = (TextView) convertView.findViewById(R.id.income);
            holder.return_txt = (TextView) convertView.findViewById(R.id.return_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AnalysisDetailBean.RowsBean bean = getItem(position);
        // For a known indicator exactly one of the four blocks is made visible, and that block's
        // plain label is cleared each time.
        if ("contract".equals(id)) {
            holder.contract_Layout.setVisibility(View.VISIBLE);
            holder.production_Layout.setVisibility(View.GONE);
            holder.income_Layout.setVisibility(View.GONE);
            holder.return_Layout.setVisibility(View.GONE);
            holder.contract.setText("");
        } else if ("production".equals(id)) {
            holder.contract_Layout.setVisibility(View.GONE);
            holder.production_Layout.setVisibility(View.VISIBLE);
            holder.income_Layout.setVisibility(View.GONE);
            holder.return_Layout.setVisibility(View.GONE);
            holder.production.setText("");
        } else if ("income".equals(id)) {
            holder.contract_Layout.setVisibility(View.GONE);
            holder.production_Layout.setVisibility(View.GONE);
            holder.income_Layout.setVisibility(View.VISIBLE);
            holder.return_Layout.setVisibility(View.GONE);
            holder.income.setText("");
        } else if ("return".equals(id)) {
            holder.contract_Layout.setVisibility(View.GONE);
            holder.production_Layout.setVisibility(View.GONE);
            holder.income_Layout.setVisibility(View.GONE);
            holder.return_Layout.setVisibility(View.VISIBLE);
            holder.return_txt.setText("");
        }

        DecimalFormat format = new DecimalFormat("0.00");
        holder.monthText.setText(bean.getMonth());

        // The percent is computed from strings on every bind, and the int cast truncates it, so
        // 75.6 becomes 75. A zero budget gives an infinite or NaN ratio, which the cast turns into
        // Integer.MAX_VALUE or 0.
        holder.contract_progressBar.setProgress((int) (bean.getInfo().getContract().getPercent()));
        holder.contract_completeText.setText(bean.getInfo().getContract().getComplete());
        holder.contract_budgetText.setText(bean.getInfo().getContract().getBudget());
        holder.contract_realityText.setText(bean.getInfo().getContract().getReality());

        // Hidden blocks are still filled, so each row needs all four indicator beans with parsable
        // numbers even though only one block is shown.
        holder.production_progressBar.setProgress((int) (bean.getInfo().getProduction().getPercent()));
        holder.production_completeText.setText(bean.getInfo().getProduction().getComplete());
        holder.production_budgetText.setText(bean.getInfo().getProduction().getBudget());
        holder.production_realityText.setText(bean.getInfo().getProduction().getReality());

        holder.income_progressBar.setProgress((int) (bean.getInfo().getIncome().getPercent()));
        holder.income_completeText.setText(bean.getInfo().getIncome().getComplete());
        holder.income_budgetText.setText(bean.getInfo().getIncome().getBudget());
        holder.income_realityText.setText(bean.getInfo().getIncome().getReality());

        holder.return_progressBar.setProgress((int) (bean.getInfo().getReturnmoney().getPercent()));
        holder.return_completeText.setText(bean.getInfo().getReturnmoney().getComplete());
        holder.return_budgetText.setText(bean.getInfo().getReturnmoney().getBudget());
        holder.return_realityText.setText(bean.getInfo().getReturnmoney().getReality());

        // Listeners are set again on every bind, so a recycled view reports the month number of
        // the row it now shows, not of the row it was created for.
        if (itemBottomClickListener != null) {

            // Each block passes a constant indicator name, so the name reaching the activity
            // matches the block tapped rather than the adapter's id field.
            holder.contract_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.contractClick(bean.getMonthNo(), "contract");
                }
            });

            holder.production_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.productionClick(bean.getMonthNo(), "production");
                }
            });

            holder.income_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.incomeClick(bean.getMonthNo(), "income");
                }
            });

            holder.return_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.returnClick(bean.getMonthNo(), "return");
                }
            });
        }


        return convertView;
    }

    /**
     * Being static, holders keep no reference to the adapter, and getView can still read their
     * private fields because the class is nested here.
     */
    static class ViewHolder {
        private RelativeLayout contract_Layout;// 合同额
        private RelativeLayout production_Layout;// 产值
        private RelativeLayout income_Layout;// 收入
        private RelativeLayout return_Layout;// 回款

        private TextView monthText;

        private ProgressBar contract_progressBar;// 合同额进度条
        private TextView contract_completeText; // 合同额完成百分比
        private TextView contract_budgetText;   // 合同额预算指标数据
        private TextView contract_realityText;  // 合同额实际完成数据

        private ProgressBar production_progressBar;// 产值进度条
        private TextView production_completeText; // 产值完成百分比
        private TextView production_budgetText;   // 产值预算指标数据
        private TextView production_realityText;  // 产值实际完成数据

        private ProgressBar income_progressBar;// 收入进度条
        private TextView income_completeText; // 收入完成百分比
        private TextView income_budgetText;   // 收入预算指标数据
        private TextView income_realityText;  // 收入实际完成数据

        private ProgressBar return_progressBar;// 回款进度条
        private TextView return_completeText; // 回款完成百分比
        private TextView return_budgetText;   // 回款预算指标数据
        private TextView return_realityText;  // 回款实际完成数据

        private TextView contract;
        private TextView production;
        private TextView income;
        private TextView return_txt;
    }
}
