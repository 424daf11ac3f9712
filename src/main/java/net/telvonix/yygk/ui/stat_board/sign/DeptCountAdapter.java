/*
 * List adapter that shows one row per DeptAttendInfo, with the customer name and the formatted
 * count from getCstcount. The adapter keeps the list it is given rather than copying it, so
 * clearInfos empties that same list object.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

public class DeptCountAdapter extends BaseAdapter {
    private List<DeptAttendInfo> infos=new ArrayList<>();

    public void setInfos(List<DeptAttendInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and signals invalidation. It is guarded for a null list, which
     * setInfos(null) would leave behind.
     */
    public void clearInfos(){
        if(infos!=null){
            infos.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the view's tag, so findViewById runs only when a
        // row is first inflated.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.dept_count_item,parent,false);
            holder.cstNamTextView= (TextView) convertView.findViewById(R.id.cst_nam_text);
            holder.cstCountTextView= (TextView) convertView.findViewById(R.id.cst_count_text);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        DeptAttendInfo info=infos.get(position);
        System.err.println("set dept info is "+info.toString());
        holder.cstNamTextView.setText(info.getCstname());
        holder.cstCountTextView.setText(info.getCstcount());
        return convertView;
    }

    static class ViewHolder{
         TextView cstNamTextView,cstCountTextView;
    }
}
