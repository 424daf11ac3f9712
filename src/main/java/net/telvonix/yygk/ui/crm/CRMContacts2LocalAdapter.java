/*
 * Adapter for the export screen that shows each CRMContactItem's name, optional position and
 * phone, with a check box reflecting its ck flag. It keeps the list it is given, so the activity
 * flips ck on items and calls setList again to redraw the boxes.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMContactItem;

/**
 * Function :crm联系人填充到本地通信录Adapter
 */
public class CRMContacts2LocalAdapter extends BaseAdapter {
    private Context context;
    private List<CRMContactItem> data;

    public CRMContacts2LocalAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CRMContactItem> data) {
        // Stores the reference, not a copy, and a null list makes getCount report 0.
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Views are inflated once and reused through the ViewHolder tag. Every field is set below
        // on each call, so a recycled row shows nothing from its previous item.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.crmcontacts2local_adapter_item, null);
            viewHolder.crmcontacts_ck = (CheckBox) convertView.findViewById(R.id.crmcontacts2local_ck);
            viewHolder.crmcontacts_clientname = (TextView) convertView.findViewById(R.id.crmcontacts2local_clientname);
            viewHolder.crmcontacts_position = (TextView) convertView.findViewById(R.id.crmcontacts2local_position);
            viewHolder.crmcontacts_phone = (TextView) convertView.findViewById(R.id.crmcontacts2local_phone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CRMContactItem item = data.get(position);
        viewHolder.crmcontacts_clientname.setText(item.name);
        // An empty position shows nothing; otherwise it gets a separator prefix, so "Manager"
        // shows as "  -  Manager".
        if (TextUtils.isEmpty(item.position)) {
            viewHolder.crmcontacts_position.setText("");
        } else {
            viewHolder.crmcontacts_position.setText("  -  " + item.position);
        }
        viewHolder.crmcontacts_phone.setText(item.phone);
        // The tick follows the item's flag rather than the box's own state, so a reused view shows
        // the right tick.
        viewHolder.crmcontacts_ck.setChecked(item.ck);
        return convertView;
    }

    class ViewHolder {
        public CheckBox crmcontacts_ck;
        public TextView crmcontacts_clientname;
        public TextView crmcontacts_position;
        public TextView crmcontacts_phone;
    }
}
