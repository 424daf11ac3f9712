/*
 * Adapter for the files attached to a survey while an event is being created. Each file cell shows
 * an icon chosen from its extension and its file name. An "add" cell follows the files while there
 * are fewer than eight, so at most eight cells are ever shown.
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
 * 创建调查问卷的适配器
 */
public class EventCreateSurveyAdapter extends BaseAdapter {
    private Context context;
    private List<EventSurveyEntity> data = new ArrayList<>();

    public EventCreateSurveyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes appear after the next
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<EventSurveyEntity> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 files there are 4 cells, 3 files plus add; with 7 files there are 8 cells
        // including add; with 8 or more there are 8 cells, no add cell, and only the first eight
        // files appear.
        return data.size()<8? data.size() + 1 : 8;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.eventsurvey_item_icon);
        TextView tagTextView = (TextView) view.findViewById(R.id.eventsurvey_item_tag);

        // This position is only reached when fewer than eight files exist, because otherwise
        // getCount stops before it.
        if(position ==data.size()){
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(R.drawable.add_unchecked);
            tagTextView.setText("");
        }else {
            // FileExtUtil.getExtIcon turns the file's extension into a drawable resource id.
            iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(data.get(position).fileext)));
            tagTextView.setText(data.get(position).filename);
        }
 
        return view;
    }


}
