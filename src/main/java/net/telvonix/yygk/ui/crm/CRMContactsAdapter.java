/*
 * List adapter for CRM contacts with three actions per row: open the dialer, start a text message
 * to the contact's phone, or open CRMDetailActivity for the contact's customer. The authority
 * value given at construction is passed unchanged to that detail screen. The list given to setList
 * is kept as it is and read on each getView.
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

/**
 * Function :crm联系人Adapter
 */
public class CRMContactsAdapter extends BaseAdapter {
    private Context context;
    private List<CRMContactItem> data;
    //客户详情访问权限
    private int authority = 1;

    public CRMContactsAdapter(Context context, int authority) {
        this.context = context;
        this.authority = authority;
    }

    public void setList(List<CRMContactItem> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused through the ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.crmcontacts_adapter_item, null);
            viewHolder.crmcontacts_call = (ImageView) convertView.findViewById(R.id.crmcontacts_call);
            viewHolder.crmcontacts_message = (ImageView) convertView.findViewById(R.id.crmcontacts_message);
            viewHolder.crmcontacts_home = (ImageView) convertView.findViewById(R.id.crmcontacts_home);
            viewHolder.crmcontacts_clientname = (TextView) convertView.findViewById(R.id.crmcontacts_clientname);
            viewHolder.crmcontacts_position = (TextView) convertView.findViewById(R.id.crmcontacts_position);
            viewHolder.crmcontacts_phone = (TextView) convertView.findViewById(R.id.crmcontacts_phone);
            viewHolder.crmcontacts_company = (TextView) convertView.findViewById(R.id.crmcontacts_company);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so that each click listener below keeps this row's item, even after the view is
        // recycled for another row.
        final CRMContactItem item = data.get(position);
        viewHolder.crmcontacts_clientname.setText(item.name);
        if (TextUtils.isEmpty(item.position)) {
            viewHolder.crmcontacts_position.setText("");
        } else {
            viewHolder.crmcontacts_position.setText("  -  " + item.position);
        }
        viewHolder.crmcontacts_phone.setText(item.phone);
        viewHolder.crmcontacts_company.setText(item.clientcompanyname);
        // Listeners are set again on every call, which replaces the ones from the view's previous
        // item.
        viewHolder.crmcontacts_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no phone, a short message is shown instead of launching anything. The same
                // check guards the message button.
                if (TextUtils.isEmpty(item.phone)) {
                    Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                } else {
                    //打开拨号盘
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone));
                    // ACTION_DIAL opens the dialer with the number, which needs no CALL_PHONE
                    // permission.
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
                    // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the
                    // number, with no text filled in.
                    Uri uri = Uri.parse("smsto:" + item.phone);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.crmcontacts_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer detail by crmno, not the contact itself, and carries the
                // adapter's authority.
                Intent intent = new Intent(context, CRMDetailActivity.class);
                intent.putExtra("crmno", item.crmno);
                intent.putExtra("authority", authority);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the found child views, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        public ImageView crmcontacts_call;
        public ImageView crmcontacts_message;
        public ImageView crmcontacts_home;
        public TextView crmcontacts_clientname;
        public TextView crmcontacts_position;
        public TextView crmcontacts_phone;
        public TextView crmcontacts_company;
    }
}
