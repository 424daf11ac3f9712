/*
 * Binds the fragment's shared project list to rows showing name, type name and year. When the list
 * is empty it reports one row and renders a grey placeholder text in place of an item layout. Row
 * views are reused through a ViewHolder stored as the view tag.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

public class ProjectListAdapter extends BaseAdapter {

    private Context context;
    private List<ProjectBean> list;

    public ProjectListAdapter(Context context, List<ProjectBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row so the placeholder appears; for example, 0 items
        // gives 1 and 5 items give 5.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and 0; the fragment reads items from its own list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list.size() == 0) {
            return getEmptyView();
        }
        ViewHolder holder;
        // The placeholder TextView has no tag, so a recycled placeholder is never reused as a row
        // and a fresh item layout is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_list_item, null);
            holder = new ViewHolder();
            holder.textProjectName = (TextView) convertView.findViewById(R.id.textProjectName);
            holder.textProjectType = (TextView) convertView.findViewById(R.id.textProjectType);
            holder.textProjectYear = (TextView) convertView.findViewById(R.id.textProjectYear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectBean projectBean = list.get(position);
        setData(holder, projectBean);
        return convertView;
    }

    private void setData(ViewHolder holder, ProjectBean projectBean) {
        holder.textProjectName.setText(projectBean.prjNam);
        holder.textProjectType.setText(projectBean.prjTypNam);
        holder.textProjectYear.setText(projectBean.year);
    }


    class ViewHolder {
        TextView textProjectName;
        TextView textProjectType;
        TextView textProjectYear;
    }

    private View getEmptyView() {
        TextView textView = new TextView(context);
        // Height is the window height minus 120dp converted to pixels, and the text is centred
        // inside it.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(120)));
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

}
