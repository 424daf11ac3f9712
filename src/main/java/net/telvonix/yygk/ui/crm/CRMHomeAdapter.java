/*
 * Binds CRM client records to list rows and reports row taps to a listener given at construction.
 * setList replaces the data and asks for a redraw. getView then picks one of two header layouts
 * per row from the entity's type, with type 1 showing a distance. It also fills the shared fields
 * for name, address, last visit and audit status. Tap handling is left to the caller through
 * ItemClickListener, which receives the row position and type.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.util.DateUtil;

public class CRMHomeAdapter extends BaseAdapter {
    private List<CRMEntity> data;
    private Context context;
    /**
     * May be null, in which case taps on the row headers do nothing.
     */
    private ItemClickListener itemClickListener = null;

    public CRMHomeAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<CRMEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows; no placeholder row is produced.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Rows are recycled by checking convertView alone, so every field below has to be set
            // on every bind, or values from an earlier row would remain.
            convertView = LayoutInflater.from(context).inflate(R.layout.crmhome_adapter_item, null);
            viewHolder.crmhome_item_type0 = (RelativeLayout) convertView.findViewById(R.id.crmhome_item_type0);
            viewHolder.circle_newrecord = (TextView) convertView.findViewById(R.id.crmhome_circle_newrecord);

            viewHolder.crmhome_item_type1 = (RelativeLayout) convertView.findViewById(R.id.crmhome_item_type1);
            viewHolder.crmhome_to = (TextView) convertView.findViewById(R.id.crmhome_to);
            viewHolder.crmhome_distance = (TextView) convertView.findViewById(R.id.crmhome_distance);

            viewHolder.item_clientname = (TextView) convertView.findViewById(R.id.crmhome_item_clientname);
            viewHolder.item_clientaddress = (TextView) convertView.findViewById(R.id.crmhome_item_clientaddress);
            viewHolder.item_lastvisittime = (TextView) convertView.findViewById(R.id.crmhome_item_lastvisittime);
            viewHolder.item_lastvisitnum = (TextView) convertView.findViewById(R.id.crmhome_item_lastvisitnum);

            viewHolder.crmhome_item_auditstatus = (ImageView) convertView.findViewById(R.id.crmhome_item_auditstatus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CRMEntity crmEntity = data.get(position);
        // Type 1 rows swap in the distance header; every other type value, not only 0, takes the
        // else branch.
        if (crmEntity.type == 1) {
            viewHolder.crmhome_item_type0.setVisibility(View.GONE);
            viewHolder.crmhome_item_type1.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(crmEntity.distance)){
                // An empty distance is written back into the entity as 0, so the row shows 0m and
                // later binds see the same value.
                crmEntity.distance = "0";
            }
            // The double is truncated to whole metres, and a non-numeric string makes parseDouble
            // throw NumberFormatException.
            int dis = (int) Double.parseDouble(crmEntity.distance);
            //大于1000m用km
            boolean DistanceFlag = dis >= 1000 ? true:false;
            // Integer division drops the remainder: 999 shows 999m, 1500.7 becomes 1500 and shows
            // 1km, and 2999 shows 2km.
            viewHolder.crmhome_distance.setText(DistanceFlag ? dis/1000+"km":dis+"m");

            // The listener is reattached on every bind and captures this position and entity, so a
            // recycled row reports the row it now shows.
            viewHolder.crmhome_item_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.click(position,crmEntity.type);
                    }
                }
            });
        } else {
            viewHolder.crmhome_item_type1.setVisibility(View.GONE);
            viewHolder.crmhome_item_type0.setVisibility(View.VISIBLE);
            // Type-0 rows report taps through the same callback, passing the entity's own type
            // value.
            viewHolder.crmhome_item_type0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.click(position,crmEntity.type);
                    }
                }
            });
        }

        viewHolder.item_clientname.setText(crmEntity.clientname);
        viewHolder.item_clientaddress.setText(crmEntity.clientaddress);

        // getDate runs even for an empty time. The check after it overwrites that result with a
        // fixed text, so the check must stay below this call.
        viewHolder.item_lastvisittime.setText(DateUtil.getDate(crmEntity.lastvisittime));
        if (TextUtils.isEmpty(crmEntity.lastvisittime)) {
            viewHolder.item_lastvisittime.setText("未拜访");
        }
        viewHolder.item_lastvisitnum.setText(crmEntity.lastvisitnum);

        if (TextUtils.isEmpty(crmEntity.auditstatus)) {
            viewHolder.crmhome_item_auditstatus.setVisibility(View.GONE);
        } else {
            viewHolder.crmhome_item_auditstatus.setVisibility(View.VISIBLE);
            // These are substring matches tried in the order 0, 1, 2, 3, so a status such as 10
            // contains 0 and shows audit_0. A non-empty status with none of these digits stays
            // visible with whatever image the view last held.
            if (crmEntity.auditstatus.contains("0")) {
                viewHolder.crmhome_item_auditstatus.setImageResource(R.drawable.audit_0);
            } else if (crmEntity.auditstatus.contains("1")) {
                //状态1不显示
                viewHolder.crmhome_item_auditstatus.setImageResource(R.drawable.audit_1);
                viewHolder.crmhome_item_auditstatus.setVisibility(View.GONE);
            } else if (crmEntity.auditstatus.contains("2")) {
                viewHolder.crmhome_item_auditstatus.setImageResource(R.drawable.audit_2);
            } else if (crmEntity.auditstatus.contains("3")) {
                viewHolder.crmhome_item_auditstatus.setImageResource(R.drawable.audit_3);
            }
        }
        return convertView;
    }

    class ViewHolder {
        //type == 0 指定flag 非 1 的时候显示
        public RelativeLayout crmhome_item_type0,crmhome_item_type1;
        public TextView circle_newrecord;

        public TextView crmhome_to,crmhome_distance;

        public TextView item_clientname;
        public TextView item_clientaddress;
        public TextView item_lastvisittime;
        public TextView item_lastvisitnum;

        public ImageView crmhome_item_auditstatus;
    }

    /**
     * Callback for header taps. pos indexes the list passed to setList, and type is the entity's
     * type, so the caller can tell type-1 distance rows from the rest.
     */
    public interface ItemClickListener {
        public void click(int pos,int type);
    }
}
