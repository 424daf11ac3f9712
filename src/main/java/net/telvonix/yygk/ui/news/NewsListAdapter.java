/*
 * Binds a list of NewsEntity items to news_list_item rows, showing each title and date plus an
 * icon that depends on a timestamp taken when the adapter is built. Callers replace the data with
 * setListData, which triggers a redraw. Rows are recycled through a ViewHolder kept in each row's
 * tag.
 */
package net.telvonix.yygk.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.NewsEntity;

public class NewsListAdapter extends BaseAdapter {

	private List<NewsEntity> list;
	/**
	 * Construction time formatted as yyyyMMddHHmmssSSS, a 17-digit string that stays fixed for the
	 * adapter's lifetime.
	 */
	private String time;
	private LayoutInflater mInflater;

	public NewsListAdapter(Context context, List<NewsEntity> list) {
		this.list=list;
		this.mInflater = LayoutInflater.from(context);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		time =sf.format(new Date());
	}
	public void setListData(List<NewsEntity> list){
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be bound before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_list_item, null);
			holder.newslist_icon = (ImageView) convertView.findViewById(R.id.newslist_icon);
			holder.newslist_title = (TextView) convertView.findViewById(R.id.newslist_title);
			holder.newslist_time = (TextView) convertView.findViewById(R.id.newslist_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsEntity bean = list.get(position);
		// The icon is shown only when the item's date string exactly equals the stored
		// construction timestamp. Otherwise it is INVISIBLE, which keeps its space in the row.
		holder.newslist_icon.setVisibility(time.equals(bean.date)?View.VISIBLE:View.INVISIBLE);
		holder.newslist_title.setText(bean.title);
		holder.newslist_time.setText(bean.date);

		return convertView;
	}

	class ViewHolder {
		public ImageView newslist_icon;
		public TextView newslist_title;
		public TextView newslist_time;
	}


}
