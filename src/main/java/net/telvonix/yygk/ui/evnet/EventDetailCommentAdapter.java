/*
 * Adapter that shows each EventCommentEntity as a row with the commenter's name, the comment date
 * and the comment text. EventCommetActivity passes in its own rows list and calls setList again
 * after each load.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventCommentEntity;

/*
 * 活动明细中的评论的数据适配器
 */
public class EventDetailCommentAdapter extends BaseAdapter{
	private Context context;
	private List<EventCommentEntity> list = null;

	public EventDetailCommentAdapter(Context context){
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference; setList must be called before the list view asks for a
	 * count, since getCount reads list.size().
	 */
	public void setList(List<EventCommentEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call, and the recycled view passed in is not reused; its
		// old contents are replaced.
		view = LayoutInflater.from(context).inflate(R.layout.eventdetailcomment_item,
				null);
		// The holder groups the row's three text views and is stored as the row's tag.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.eventdetailcomment_item_name = (TextView)view.findViewById(R.id.eventdetailcomment_item_name);
		viewHolder.eventdetailcomment_item_time = (TextView)view.findViewById(R.id.eventdetailcomment_item_time);
		viewHolder.eventdetailcomment_content = (TextView)view.findViewById(R.id.eventdetailcomment_content);

		view.setTag(viewHolder);

		EventCommentEntity bean = list.get(i);
		viewHolder.eventdetailcomment_item_name.setText(bean.commentUsername);
		viewHolder.eventdetailcomment_item_time.setText(bean.commentDate);
		viewHolder.eventdetailcomment_content.setText(bean.commentDsc);

		return view;
	}

	/**
	 * Holds the text views of one comment row.
	 */
	class ViewHolder {
		TextView eventdetailcomment_content;
		TextView eventdetailcomment_item_name;
		TextView eventdetailcomment_item_time;
	}
}
