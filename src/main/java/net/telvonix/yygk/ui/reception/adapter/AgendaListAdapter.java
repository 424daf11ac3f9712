/*
 * Shows each agenda entry of a reception detail as one line holding the start time, end time and
 * name, reusing rows through a holder. It never provides an empty-state view of its own:
 * getEmptyView returns null and setForceShowEmpty always passes false to the base class.
 */
package net.telvonix.yygk.ui.reception.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.reception.bean.ReceptionDetailBean;

public class AgendaListAdapter extends IBaseAdapter<ReceptionDetailBean.AgendaBean> {

    @Override
    public void setForceShowEmpty(boolean forceShowEmpty) {
        // The argument is ignored. false is always passed up, so callers cannot switch on forced
        // empty display for this adapter.
        super.setForceShowEmpty(false);
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reception_agenda_list_item_adapter, parent, false);
            holder.agendanameTxt = (TextView) convertView.findViewById(R.id.agendaname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReceptionDetailBean.AgendaBean bean = getItem(position);

        // For example, a start of "09:00", an end of "10:00" and a name of "Opening" give
        // "09:00到10:00  Opening". String concatenation turns any null field into the text "null".
        holder.agendanameTxt.setText( bean.getStarttime()+"到"+bean.getEndtime()+"  "+bean.getAgendaname());


        return convertView;
    }

    class ViewHolder {
        TextView agendanameTxt;

    }

}
