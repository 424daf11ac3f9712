/*
 * Supplies one cell per EventSurveyEntity, with an icon chosen from fileext and a label from
 * filename. It starts with an empty list. setList swaps in the caller's list and redraws; a null
 * list yields zero cells.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.util.FileExtUtil;

/*
 * 只读的附件适配器：每个附件一格（图标和文件名），没有添加格
 */
public class EventCreateSurveyAdapter1 extends BaseAdapter {
    private Context context;
    private List<EventSurveyEntity> data = new ArrayList<>();

    public EventCreateSurveyAdapter1(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<EventSurveyEntity> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call without using convertView, so no cell content
        // carries over from a previous position.
        View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.eventsurvey_item_icon);
        TextView tagTextView = (TextView) view.findViewById(R.id.eventsurvey_item_tag);
        // The icon comes from fileext here, whereas AttachmentAdapter chooses it from the file
        // name.
        iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(data.get(position).fileext)));
        tagTextView.setText(data.get(position).filename);
        return view;
    }
}
