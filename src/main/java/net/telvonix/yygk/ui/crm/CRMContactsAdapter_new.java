/*
 * Feeds a ListView with contact rows: setList stores the caller's list and asks for a redraw, and
 * getCount and getView then read that list. When the list is null or empty, the adapter reports
 * one row and getView returns a freshly inflated empty-state layout, so the list shows a
 * placeholder instead of nothing. Each contact row shows the name, an optional position suffix and
 * the phone number. Its two icons open the dialer or an SMS compose screen for that number.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMContactItem;

public class CRMContactsAdapter_new extends BaseAdapter {
    private Context context;
    private List<CRMContactItem> data;

    public CRMContactsAdapter_new(Context context) {
        this.context = context;
    }

    public void setList(List<CRMContactItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports exactly one row for a null or empty list so the placeholder gets drawn;
        // otherwise it reports the list size, so 3 contacts give 3 rows.
        return (data == null || data.size() == 0) ? 1 : (data == null ? 0 : data.size());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (data == null || data.size() == 0) {
            // The placeholder is inflated anew on every call and carries no holder tag.
            view = LayoutInflater.from(context).inflate(R.layout.listempty_view, null);
        } else {
            ViewHolder viewHolder;
            // A recycled view may be the placeholder left over from an earlier empty state. It has
            // no holder under this key, so a fresh row layout is inflated instead of casting a
            // missing tag.
            if (convertView == null || convertView.getTag(R.layout.crmcontacts_adapter_item) == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.crmcontacts_adapter_item_new, null);
                viewHolder.crmcontacts_call = (ImageView) convertView.findViewById(R.id.crmcontacts_call);
                viewHolder.crmcontacts_message = (ImageView) convertView.findViewById(R.id.crmcontacts_message);
                viewHolder.crmcontacts_clientname = (TextView) convertView.findViewById(R.id.crmcontacts_clientname);
                viewHolder.crmcontacts_position = (TextView) convertView.findViewById(R.id.crmcontacts_position);
                viewHolder.crmcontacts_phone = (TextView) convertView.findViewById(R.id.crmcontacts_phone);

                // The holder is stored under a resource-id key, and the lookups above and below
                // must use the same key to find it again.
                convertView.setTag(R.layout.crmcontacts_adapter_item, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.crmcontacts_adapter_item);
            }
            final CRMContactItem item = data.get(position);
            viewHolder.crmcontacts_clientname.setText(item.name);
            // An empty position is cleared explicitly because a recycled view may still show the
            // previous row's text; a value such as Manager renders as "  -  Manager" after the
            // name.
            if (TextUtils.isEmpty(item.position)){
                viewHolder.crmcontacts_position.setText("");
            }
            else {viewHolder.crmcontacts_position.setText("  -  " + item.position);}
            viewHolder.crmcontacts_phone.setText(item.phone);
            // Both listeners are replaced on every bind and capture this row's item, so a recycled
            // view acts on the contact it now shows.
            viewHolder.crmcontacts_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty phone only shows a short toast, and no activity is started.
                    if (TextUtils.isEmpty(item.phone)) {
                        Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_DIAL opens the dialer with the number, which needs no CALL_PHONE
                        // permission.
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone));
                        context.startActivity(intentPhone);
                    }
                }
            });
            viewHolder.crmcontacts_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(item.phone)) {
                        Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_SENDTO with an smsto: URI opens a messaging screen addressed to
                        // the number without sending anything.
                        Uri uri = Uri.parse("smsto:" + item.phone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        context.startActivity(intent);
                    }
                }
            });
            view = convertView;
        }
        return view;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public TextView crmcontacts_clientname, crmcontacts_phone, crmcontacts_position;
        public ImageView crmcontacts_call,crmcontacts_message;
    }
}
