/*
 * Binds RankListBean.RowsBean entries into item_rank_list rows that have three text views: rank,
 * name and work hours. The ctx and datas fields it uses are inherited from BaseListAdapter.
 * Recycled row views keep their ViewHolder in the view tag, so findViewById runs only when a row
 * is first inflated.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class RankListAdapter extends BaseListAdapter<RankListBean.RowsBean> {


    public RankListAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no row is being reused, so a new row is inflated and its three
        // views are cached in the tag. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_rank_list, parent, false);
            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank_item_rank);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_rank_item_name);
            holder.tvWorkhour = (TextView) convertView.findViewById(R.id.tv_rank_item_workhour);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RankListBean.RowsBean rowsBean = datas.get(position);
        // A null entry skips binding, so a reused row keeps whatever text it showed last.
        if (null != rowsBean) {
            holder.tvRank.setText(rowsBean.getRank());
            holder.tvName.setText(rowsBean.getName());
            holder.tvWorkhour.setText(rowsBean.getWorkhour());
        }

        return convertView;
    }

    /**
     * Caches the row's text views so that each getView call doesn't have to search the layout
     * again.
     */
    class ViewHolder {
        TextView tvRank;
        TextView tvName;
        TextView tvWorkhour;
    }
}
