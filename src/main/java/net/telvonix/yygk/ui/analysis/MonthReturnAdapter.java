/*
 * Shows a list of rows, each with a name, a planned value, an actual value, a manager, a date and
 * a completion string that also drives a CircleView. A status code given at construction, and
 * replaced with each setList call, picks the labels for "0" to "3". getView reuses recycled rows
 * through a ViewHolder and parses the completion string to choose green above 70 or red otherwise.
 * It then fills the text fields from the row at that position.
 */
package net.telvonix.yygk.ui.analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.CircleView;

public class MonthReturnAdapter extends BaseAdapter{
    private Context context;
    private List<MonthReturnBean.RowsBean> data;
    private String status;

    public MonthReturnAdapter(Context context, String statusShow) {
        this.context = context;
        this.status=statusShow;
    }

    /**
     * Rows and status are replaced together, so labels and figures stay in step. The list is kept
     * by reference.
     */
    public void setList(List<MonthReturnBean.RowsBean> datas,String status) {
        this.data = datas;
        this.status=status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this tolerates a null list by returning null.
        return data==null?null:data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // Inflated with no parent, so the layout_ attributes on the item layout's root are
            // ignored and the ListView applies its default layout params.
            convertView= LayoutInflater.from(context).inflate(R.layout.month_return_detail_adapter,null);
            viewHolder.circle_progress= (CircleView) convertView.findViewById(R.id.month_return_circle_progress);
            viewHolder.projectText= (TextView) convertView.findViewById(R.id.month_return_item_project_Name);
            viewHolder.contractText= (TextView) convertView.findViewById(R.id.contract);
            viewHolder.productionText= (TextView) convertView.findViewById(R.id.production);
            viewHolder.managerText= (TextView) convertView.findViewById(R.id.manager);
            viewHolder.timeText= (TextView) convertView.findViewById(R.id.time);
            viewHolder.timelabelText= (TextView) convertView.findViewById(R.id.time_label);
            viewHolder.completeText= (TextView) convertView.findViewById(R.id.projectlist_circle_number);
            viewHolder.contact_type_name= (TextView) convertView.findViewById(R.id.contact_type_name);
            viewHolder.contact_type_name_reality= (TextView) convertView.findViewById(R.id.contact_type_name_reality);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Labels are rewritten on every bind because a recycled row may have been drawn under a
        // different status. A status other than "0" to "3", including null, sets nothing and
        // leaves whatever labels the row already has.
        if ("0".equals(status)){
            viewHolder.contact_type_name.setText("预计合同额（万元）");
            viewHolder.contact_type_name_reality.setText("合同额（万元）");
            viewHolder.timelabelText.setText("订单日期：");
        }
        else if ("1".equals(status)){
            viewHolder.contact_type_name.setText("预计产值（万元）");
            viewHolder.contact_type_name_reality.setText("实际中标产值（万元）");
            viewHolder.timelabelText.setText("中标日期：");
        }
        else if ("2".equals(status)){
            viewHolder.contact_type_name.setText("计划计收（万元）");
            viewHolder.contact_type_name_reality.setText("实际计收（万元）");
            viewHolder.timelabelText.setText("计收日期：");
        }
        else if ("3".equals(status)){
            viewHolder.contact_type_name.setText("计划收款（万元）");
            viewHolder.contact_type_name_reality.setText("实际回款（万元）");
            viewHolder.timelabelText.setText("回款日期：");
        }
        // The complete value is read as a percentage string. The "%" is stripped, the rest is
        // parsed with a dot as the decimal separator, and the fraction is truncated, e.g. "85.6%"
        // gives 85. Text that cannot be parsed leaves 0, and a null value
        // throws NullPointerException.
        int complete=0;
        NumberFormat number = NumberFormat.getNumberInstance(Locale.US);
        try {
            complete = number.parse(data.get(position).getComplete().replace("%","")).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The threshold is strict: "70%" parses to 70 and is red, while "71%" is green.
        // Unparseable text yields 0 and is red too. The same color resource goes to the text and
        // the CircleView.
        if (complete > 70) {
            viewHolder.completeText.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
            viewHolder.circle_progress.setValue(complete,R.color.event_detail_dot_green,R.color.base_color_text_gray);
        } else {
            viewHolder.completeText.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.circle_progress.setValue(complete,R.color.red,R.color.base_color_text_gray);
        }
        // The raw string, still with its "%", is shown, not the truncated integer used for the
        // color.
        viewHolder.completeText.setText(data.get(position).getComplete());
        viewHolder.projectText.setText(data.get(position).getProNam());
        // The plan value goes to contractText and the reality value to productionText, matching
        // the two labels set from status above.
        viewHolder.contractText.setText(data.get(position).getPlan());
        viewHolder.productionText.setText(data.get(position).getReality());
        viewHolder.managerText.setText(data.get(position).getManager());
        viewHolder.timeText.setText(data.get(position).getTime());
        return convertView;
    }

    /**
     * One holder per inflated row view, stored as its tag so the lookups above run once.
     */
    class ViewHolder{
        public CircleView circle_progress;
        public TextView contractText;
        public TextView productionText;
        public TextView managerText;
        public TextView timeText;
        public TextView timelabelText;
        private TextView completeText;
        public TextView projectText;
        public TextView contact_type_name;
        public TextView contact_type_name_reality;
    }
}
