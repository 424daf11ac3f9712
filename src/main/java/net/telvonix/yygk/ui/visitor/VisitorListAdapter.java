/*
 * Backs the visitor list, holding rows that the activity appends page by page and turning each
 * into a row view. getView reuses recycled rows through a ViewHolder kept in the view tag, and
 * derives a one-character type badge and a status colour from each row's fields.
 */
package net.telvonix.yygk.ui.visitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.SplitUtil;

public class VisitorListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created empty and never replaced, so callers of getDatas get this same list and changes to
     * it affect what the adapter shows.
     */
    private List<VisitorListResp.RowsBean> datas = new ArrayList<>();

    public VisitorListAdapter(Context context) {
        this.context = context;
    }

    public List<VisitorListResp.RowsBean> getDatas() {
        return datas == null ? new ArrayList<VisitorListResp.RowsBean>() : datas;
    }

    public void addDatas(List<VisitorListResp.RowsBean> datas) {
        // Appends rather than replaces; the activity clears the list first when a refresh should
        // start over.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public VisitorListResp.RowsBean getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag gives the child views without further lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_visitor, null);
            viewHolder = new ViewHolder();
            viewHolder.TypView = (TextView) convertView.findViewById(R.id.visitor_item_Typ);
            viewHolder.visitTypView = (TextView) convertView.findViewById(R.id.visitor_item_visitTyp);
            viewHolder.visitStatusView = (TextView) convertView.findViewById(R.id.visitor_item_visitStatus);
            viewHolder.visitTimeView = (TextView) convertView.findViewById(R.id.visitor_item_visitTime);
            viewHolder.visitorNamView = (TextView) convertView.findViewById(R.id.visitor_item_visitorNam);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VisitorListResp.RowsBean vo = datas.get(position);
        String Typ ;
        // The badge is the first character of the visit type, or "商" when the type is empty; a
        // type starting with "亲" shows "友" instead.
        if(TextUtils.isEmpty(vo.getVisitTyp())){
            Typ = "商";
        }else {
            Typ = vo.getVisitTyp().substring(0,1);
        }

        viewHolder.TypView.setText(Typ.equals("亲") ? "友" : Typ);
        viewHolder.visitTypView.setText(vo.getVisitTyp());
        viewHolder.visitStatusView.setText(SplitUtil.getNameBy1(vo.getVisitStatus()));
        // The status id picks the text colour: "01" to "04" each get their own colour and any
        // other id falls back to black; every branch sets a colour because a recycled row keeps
        // the one from its last item.
        String status = SplitUtil.getIdBy1(vo.getVisitStatus());
        if(status.equals("01")){
            viewHolder.visitStatusView.setTextColor(context.getResources().getColor(R.color.event_home_parent_bg));
        }else if(status.equals("02")){
            viewHolder.visitStatusView.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
        }else if(status.equals("03")){
            viewHolder.visitStatusView.setTextColor(context.getResources().getColor(R.color.red));
        }else if(status.equals("04")){
            viewHolder.visitStatusView.setTextColor(context.getResources().getColor(R.color.common_blue));
        }else{
            viewHolder.visitStatusView.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.visitTimeView.setText(vo.getVisitTime());
        viewHolder.visitorNamView.setText("申请人：" + vo.getVisitorNam());
        return convertView;
    }


    /**
     * Caches the five text views of one row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView TypView,visitTypView,visitStatusView,visitTimeView,visitorNamView;
    }
}
