/*
 * Renders each salary period as a header row showing the expected and actual totals. Tapping the
 * header opens a nested list of title/value pairs. The open state lives in each bean's expand flag
 * rather than in the views, so recycled rows redraw correctly. Opening one row clears the flag on
 * all the others and then redraws the whole list, which leaves at most one row open after a tap.
 */
package net.telvonix.yygk.ui.cash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.view.ExpandListView;

/**
 * 薪资明细adapter
 */
public class SalaryDetailAdapter extends IBaseAdapter<SalaryDetailBean>{

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView ==  null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.salary_detail_item, parent, false);
            viewHolder.selectionLayout = (LinearLayout) convertView.findViewById(R.id.selection_layout);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.salary_date);
            viewHolder.expectText = (TextView) convertView.findViewById(R.id.expect_money);
            viewHolder.actualText = (TextView) convertView.findViewById(R.id.actual_money);
            viewHolder.pairListView = (ExpandListView) convertView.findViewById(R.id.salary_pair_list);
            // Each recycled row keeps its own pair adapter and only hands it the current bean's
            // pairs.
            viewHolder.pairAdapter = new SalaryPairAdapter();
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SalaryDetailBean bean = getItem(position);

        // The listener is set again on every bind because a recycled row may now show a different
        // bean.
        viewHolder.selectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.expand = !bean.expand;
                if(bean.expand){
                    // Example: row 0 is open and row 2 is tapped, so row 2 becomes open and
                    // closeOther clears row 0. Tapping row 2 again only closes it, which leaves no
                    // row open.
                    closeOther(position);
                }
                notifyDataSetChanged();

            }
        });
        viewHolder.expectText.setText(bean.yfhj);
        viewHolder.actualText.setText(bean.sfhj);
        viewHolder.dateText.setText(bean.date);
        viewHolder.pairAdapter.setPairs(bean.array);
        // A null adapter empties the nested list, which is how a closed row hides its pairs.
        viewHolder.pairListView.setAdapter(bean.expand ? viewHolder.pairAdapter : null);
        return convertView;
    }

    /**
     * Clears the flag on every bean except the one at position. It changes no views, so the caller
     * must notify afterwards.
     */
    private void closeOther(int position){
        for(int i = 0; i < objects.size();i++){
            SalaryDetailBean bean = objects.get(i);
            if(i == position){
                continue;
            }
            if(bean.expand){
                bean.expand = false;
            }

        }
    }

    class ViewHolder{
        LinearLayout selectionLayout;
        TextView dateText;
        TextView expectText;
        TextView actualText;
        ExpandListView pairListView;
        SalaryPairAdapter pairAdapter;
    }

    class SalaryPairAdapter extends BaseAdapter{
        List<SalaryDetailPair> pairs = new ArrayList<>();

        public void setPairs(List<SalaryDetailPair> pairs){
            // Keeps the caller's list itself rather than a copy; getCount treats a null list as
            // empty.
            this.pairs = pairs;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pairs == null ? 0 : pairs.size();
        }

        @Override
        public Object getItem(int position) {
            return pairs == null ? null : pairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call instead of reusing convertView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.salary_pair_item,parent,false);
            TextView titleText = (TextView) convertView.findViewById(R.id.pair_title);
            TextView valueText = (TextView) convertView.findViewById(R.id.pair_value);
            SalaryDetailPair pair = pairs.get(position);
            titleText.setText(pair.title);
            valueText.setText(pair.value);
            return convertView;
        }
    }
}
