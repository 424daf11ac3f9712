/*
 * Renders each driver in the same row layout the car list uses, putting the driver's name and
 * phone into the car number and car type fields, with a checkbox mirroring the row's checked flag.
 * Row views are recycled through a ViewHolder stored in the view's tag.
 */
package net.telvonix.yygk.ui.carapply.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class DriverSelectListAdapter extends IBaseAdapter<DriverBean.RowsBean> {
    private Context context;

    public DriverSelectListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflated without attaching, so the list adds the row to its parent itself.
            convertView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_type_list_adapter,viewGroup,false);
            holder.carnumberTxt= (TextView) convertView.findViewById(R.id.car_number);
            holder.cartypeTxt= (TextView) convertView.findViewById(R.id.car_type);
            holder.selectCheck= (CheckBox) convertView.findViewById(R.id.select_item_ck);
            convertView.setTag(holder);
        }else{
            // A recycled view already carries its holder, so the findViewById lookups are not
            // repeated.
            holder= (ViewHolder) convertView.getTag();
        }
        DriverBean.RowsBean bean=getItem(i);
        // The car-named holder fields are reused: the first shows the driver name, the second the
        // phone.
        holder.carnumberTxt.setText(bean.getDrivername());
        holder.cartypeTxt.setText(bean.getPhone());
        // Set on every bind because a recycled view keeps the previous row's checkbox state.
        holder.selectCheck.setChecked(bean.getIsChecked());
        return convertView;
    }

    class ViewHolder{
        TextView carnumberTxt,cartypeTxt;
        CheckBox selectCheck;
    }
}
