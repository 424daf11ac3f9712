/*
 * Binds a list of company rows to a ListView, each row showing a year block and a month block.
 * Each block is split into contract, production, income and return figures with budget, reality
 * and complete values. The owner passes a click listener at construction, then calls setList,
 * which stores the rows and asks the list to redraw. getView then inflates or reuses a row, caches
 * its views in a ViewHolder, sets the side views and labels by position, and fills the twenty-four
 * figure fields. Tapping one of the eight figure blocks reports the row's company number and name,
 * plus a metric type, to the listener.
 */
package net.telvonix.yygk.ui.analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

public class AnalysisHomeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows shown, held by the reference given to setList. It is null until the first call, which
     * getCount reports as zero rows.
     */
    private List<AnalysisHomeBean.RowsBean> list;
    private String time;
    /**
     * The listener is fixed here for the adapter's life. If it is null, getView never attaches
     * click handlers, so either every row's blocks are clickable or none are.
     */
    public AnalysisHomeAdapter(Context context, ItemBottomClickListener listener) {
        this.context = context;
        this.itemBottomClickListener = listener;
    }
    public void setList(List<AnalysisHomeBean.RowsBean> list) {
        this.list = list;
        // Tells the attached ListView to query getCount and getView again. Skipping it leaves the
        // previous rows on screen.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public AnalysisHomeBean.RowsBean getItem(int position) {
        // There is no null check: ListView asks only for positions below getCount, which is zero
        // while the list is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the thirty-eight findViewById lookups run only when the ListView offers no
        // recycled row. A recycled row already carries its ViewHolder as its tag, so scrolling
        // skips the lookups.
        if (convertView == null) {
            // Passing the parent with attachToRoot false resolves the item root's layout params
            // against the list, while leaving the actual attaching to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_analysis_home_list_item, parent, false);
            holder = new ViewHolder();
            holder.year_contract_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_year_contract_Layout);
            holder.year_production_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_year_production_Layout);
            holder.year_income_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_year_income_Layout);
            holder.year_return_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_year_return_Layout);
            holder.month_contract_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_contract_Layout);
            holder.month_production_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_production_Layout);
            holder.month_income_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_income_Layout);
            holder.month_return_Layout = (LinearLayout) convertView.findViewById(R.id.activity_analysis_home_list_item_return_Layout);
            holder.personCompanyText = (TextView) convertView.findViewById(R.id.company);
            holder.companyText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_company);
            holder.right_image2= (TextView) convertView.findViewById(R.id.right_image2);
            // These two are kept as plain Views because only their visibility is ever changed.
            holder.analysis_home_left = convertView.findViewById(R.id.analysis_home_left);
            holder.analysis_home_right = convertView.findViewById(R.id.analysis_home_right);
            holder.company_top_gray= (TextView) convertView.findViewById(R.id.company_top_gray);
            holder.year_contract_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_contract_budget);
            holder.year_contrac_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_contract_reality);
            holder.year_contrac_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_contract_complete);
            holder.year_production_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_production_budget);
            holder.year_production_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_production_reality);
            holder.year_production_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_production_complete);
            holder.year_income_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_income_budget);
            holder.year_income_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_income_reality);
            holder.year_income_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_income_complete);
            holder.year_return_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_return_budget);
            holder.year_return_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_return_reality);
            holder.year_return_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_year_return_complete);
            holder.month_contract_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_contract_budget);
            holder.month_contrac_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_contract_reality);
            holder.month_contrac_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_contract_complete);
            holder.month_production_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_production_budget);
            holder.month_production_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_production_reality);
            holder.month_production_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_production_complete);
            holder.month_income_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_income_budget);
            holder.month_income_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_income_reality);
            holder.month_income_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_income_complete);
            holder.month_return_budgetText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_return_budget);
            holder.month_return_realityText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_return_reality);
            holder.month_return_completeText = (TextView) convertView.findViewById(R.id.activity_analysis_home_list_item_return_complete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handlers created below capture this row's bean. Because handlers are
        // replaced on every bind, a recycled row never reports a previous row's company.
        final AnalysisHomeBean.RowsBean bean = getItem(position);

        // Each branch sets every view it touches to an explicit state because rows are recycled.
        // Without this, a view hidden for position 0 would stay hidden when that row view is
        // reused for position 5. Position 0 hides the side views, personCompanyText and
        // company_top_gray. Position 1 shows the side views and the label. Later rows show
        // company_top_gray instead of the label.
        if (position == 0) {
            holder.analysis_home_left.setVisibility(View.GONE);
            holder.analysis_home_right.setVisibility(View.GONE);
            holder.personCompanyText.setVisibility(View.GONE);
            holder.company_top_gray.setVisibility(View.GONE);
            // The literal is on the left, so a null company name falls to the else branch and
            // shows right_image2. Only a first row whose name equals "汇总" hides it.
            if("汇总".equals(bean.getComNam()))
                    holder.right_image2.setVisibility(View.GONE);
            else
                holder.right_image2.setVisibility(View.VISIBLE);

        }else if(position==1){
            holder.company_top_gray.setVisibility(View.GONE);
            holder.analysis_home_left.setVisibility(View.VISIBLE);
            holder.analysis_home_right.setVisibility(View.VISIBLE);
            holder.personCompanyText.setVisibility(View.VISIBLE);
            holder.right_image2.setVisibility(View.VISIBLE);
            // Only row 1 writes this text. Rows 0 and 2 onward hide the view, so stale text on a
            // recycled view never shows.
            holder.personCompanyText.setText("子公司");
        }else if(position>=2){
            holder.analysis_home_left.setVisibility(View.VISIBLE);
            holder.analysis_home_right.setVisibility(View.VISIBLE);
            holder.company_top_gray.setVisibility(View.VISIBLE);
            holder.right_image2.setVisibility(View.VISIBLE);
            holder.personCompanyText.setVisibility(View.GONE);
        }
        // The year and month sections each hold four metrics with budget, reality and complete
        // fields, giving twenty-four text fields. A null year, month or metric object from the
        // bean throws NullPointerException here, before any click handler is set.
        holder.companyText.setText(bean.getComNam());
        holder.year_contract_budgetText.setText(bean.getYear().getContract().getBudget());
        holder.year_contrac_realityText.setText(bean.getYear().getContract().getReality());
        holder.year_contrac_completeText.setText(bean.getYear().getContract().getComplete());
        holder.year_production_budgetText.setText(bean.getYear().getProduction().getBudget());
        holder.year_production_realityText.setText(bean.getYear().getProduction().getReality());
        holder.year_production_completeText.setText(bean.getYear().getProduction().getComplete());
        holder.year_income_budgetText.setText(bean.getYear().getIncome().getBudget());
        holder.year_income_realityText.setText(bean.getYear().getIncome().getReality());
        holder.year_income_completeText.setText(bean.getYear().getIncome().getComplete());
        holder.year_return_budgetText.setText(bean.getYear().getReturnmoney().getBudget());
        holder.year_return_realityText.setText(bean.getYear().getReturnmoney().getReality());
        holder.year_return_completeText.setText(bean.getYear().getReturnmoney().getComplete());
        holder.month_contract_budgetText.setText(bean.getMonth().getContract().getBudget());
        holder.month_contrac_realityText.setText(bean.getMonth().getContract().getReality());
        holder.month_contrac_completeText.setText(bean.getMonth().getContract().getComplete());
        holder.month_production_budgetText.setText(bean.getMonth().getProduction().getBudget());
        holder.month_production_realityText.setText(bean.getMonth().getProduction().getReality());
        holder.month_production_completeText.setText(bean.getMonth().getProduction().getComplete());
        holder.month_income_budgetText.setText(bean.getMonth().getIncome().getBudget());
        holder.month_income_realityText.setText(bean.getMonth().getIncome().getReality());
        holder.month_income_completeText.setText(bean.getMonth().getIncome().getComplete());
        holder.month_return_budgetText.setText(bean.getMonth().getReturnmoney().getBudget());
        holder.month_return_realityText.setText(bean.getMonth().getReturnmoney().getReality());
        holder.month_return_completeText.setText(bean.getMonth().getReturnmoney().getComplete());
        // Handlers are set again on every bind rather than once at inflation, because the same
        // layout object serves different rows over time.
        if(itemBottomClickListener!=null){
            // Year and month blocks of the same metric send the same type string; for example,
            // both contract blocks send "contract". The listener learns year versus month only
            // from which method is called.
            holder.year_contract_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.year_contractClick(bean.getComNo(),bean.getComNam(),"contract");
                }
            });
            holder.year_production_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.year_productionClick(bean.getComNo() ,bean.getComNam(),"production");
                }
            });
            holder.year_income_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.year_incomeClick(bean.getComNo(),bean.getComNam(),"income");
                }
            });
            // The figures come from getReturnmoney, but the type string passed on is "return".
            holder.year_return_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.year_returnClick(bean.getComNo(),bean.getComNam(),"return");
                }
            });
            holder.month_contract_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.month_contractClick(bean.getComNo(),bean.getComNam(),"contract");
                }
            });
            holder.month_production_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.month_productionClick(bean.getComNo(),bean.getComNam(),"production");
                }
            });
            holder.month_income_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.month_incomeClick(bean.getComNo(),bean.getComNam(),"income");
                }
            });
            holder.month_return_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBottomClickListener.month_returnClick(bean.getComNo(),bean.getComNam(),"return");
                }
            });
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter. One instance lives in each inflated row
     * view's tag and is read back on reuse.
     */
    static class ViewHolder{
        private LinearLayout year_contract_Layout;
        private LinearLayout year_production_Layout;
        private LinearLayout year_income_Layout;
        private LinearLayout year_return_Layout;
        private LinearLayout month_contract_Layout;
        private LinearLayout month_production_Layout;
        private LinearLayout month_income_Layout;
        private LinearLayout month_return_Layout;
        private TextView companyText;
        private TextView right_image2;
        private TextView year_contract_budgetText;
        private TextView year_contrac_realityText;
        private TextView year_contrac_completeText;
        private TextView year_production_budgetText;
        private TextView year_production_realityText;
        private TextView year_production_completeText;
        private TextView year_income_budgetText;
        private TextView year_income_realityText;
        private TextView year_income_completeText;
        private TextView year_return_budgetText;
        private TextView year_return_realityText;
        private TextView year_return_completeText;
        private TextView month_contract_budgetText;
        private TextView month_contrac_realityText;
        private TextView month_contrac_completeText;
        private TextView month_production_budgetText;
        private TextView month_production_realityText;
        private TextView month_production_completeText;
        private TextView month_income_budgetText;
        private TextView month_income_realityText;
        private TextView month_income_completeText;
        private TextView month_return_budgetText;
        private TextView month_return_realityText;
        private TextView month_return_completeText;
        private TextView personCompanyText;
        private TextView company_top_gray;
        private View analysis_home_left;
        private View analysis_home_right;
    }
    /**
     * Each callback receives the tapped row's company number and name, read from the bean at bind
     * time. The type is one of "contract", "production", "income" or "return".
     */
    public interface ItemBottomClickListener {
        void year_contractClick(String comNo,String comName,String type);
        void year_productionClick(String comNo,String comName,String type);
        void year_incomeClick(String comNo,String comName,String type);
        void year_returnClick(String comNo,String comName,String type);
        void month_contractClick(String comNo,String comName,String type);
        void month_productionClick(String comNo,String comName,String type);
        void month_incomeClick(String comNo,String comName,String type);
        void month_returnClick(String comNo ,String comName,String type);
    }

    /**
     * Field initializers run before the constructor body, so this null default is always
     * overwritten by the constructor's assignment, not the other way round.
     */
    private ItemBottomClickListener itemBottomClickListener = null;
}
