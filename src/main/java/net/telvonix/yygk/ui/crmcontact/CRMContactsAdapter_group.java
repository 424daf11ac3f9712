/*
 * Binds a list of CRMContactItem records to rows that show the name, an optional position, the
 * phone and the company. Each row has three buttons: dial the phone, text it, or open the
 * contact's CRM record in CRMDetailActivity. The owning screen hands in a list through setList,
 * and getView reads it on each bind. Inflated rows are reused through a ViewHolder kept in the
 * view's tag.
 */
package net.telvonix.yygk.ui.crmcontact;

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
import net.telvonix.yygk.ui.crm.CRMDetailActivity;

/*
 *  联系列表页
 */

public class CRMContactsAdapter_group extends BaseAdapter {
    /**
     * Held by reference, so a caller that changes this list and then calls setList again sees the
     * change in the rows. It is null until setList is first called, and getCount reports 0 in that
     * state.
     */
    private List<CRMContactItem> data;
    private Context context;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int authority = 1;//作为参数传递到CRMDetailActivity

    public CRMContactsAdapter_group(Context context, int authority) {
        this.context = context;
        this.authority = authority;
    }

    public void setList(List<CRMContactItem> data) {
        this.data = data;
        notifyDataSetChanged();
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
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list offers no recycled view. Otherwise the holder saved
        // in the tag supplies the child views without another round of findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.crmcontacts_adapter_item_group, null);

            viewHolder.crmcontacts_alpha = (TextView) view.findViewById(R.id.crmcontacts_alpha);
            viewHolder.crmcontacts_call = (ImageView) view.findViewById(R.id.crmcontacts_call);
            viewHolder.crmcontacts_message = (ImageView) view.findViewById(R.id.crmcontacts_message);
            viewHolder.crmcontacts_home = (ImageView) view.findViewById(R.id.crmcontacts_home);
            viewHolder.crmcontacts_clientname = (TextView) view.findViewById(R.id.crmcontacts_clientname);
            viewHolder.crmcontacts_position = (TextView) view.findViewById(R.id.crmcontacts_position);
            viewHolder.crmcontacts_phone = (TextView) view.findViewById(R.id.crmcontacts_phone);
            viewHolder.crmcontacts_company = (TextView) view.findViewById(R.id.crmcontacts_company);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CRMContactItem item = data.get(position);

        // The letter is set, but its view is always hidden, so rows never show an alphabet header.
        viewHolder.crmcontacts_alpha.setText((item.firstLetters));
        viewHolder.crmcontacts_alpha.setVisibility(View.GONE);
        viewHolder.crmcontacts_clientname.setText(item.name);
        // An empty position leaves that text blank. A value such as Manager is shown as "  -
        // Manager" beside the name.
        if (TextUtils.isEmpty(item.position)) {
            viewHolder.crmcontacts_position.setText("");
        } else {
            viewHolder.crmcontacts_position.setText("  -  " + item.position);
        }
        viewHolder.crmcontacts_phone.setText(item.phone);
        viewHolder.crmcontacts_company.setText(item.clientcompanyname);
        // Listeners are attached on every bind, not only at inflation, so a recycled row's buttons
        // act on the item now at this position rather than the one it showed before.
        viewHolder.crmcontacts_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a number the tap ends at the toast instead of opening the dialer with a
                // bare tel: URI.
                if (TextUtils.isEmpty(item.phone)) {
                    Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_DIAL opens the dialer with the number, which needs no CALL_PHONE
                // permission.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phone));
                context.startActivity(intentPhone);
            }
        });
        viewHolder.crmcontacts_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.phone)) {
                    Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number,
                // with no message text filled in.
                Uri uri = Uri.parse("smsto:" + item.phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                context.startActivity(intent);
            }
        });
        viewHolder.crmcontacts_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs only crmno, not a phone number, so this button still works when call and
                // message show the empty-number toast.
                Intent intent = new Intent(context, CRMDetailActivity.class);
                intent.putExtra("crmno", item.crmno);
                intent.putExtra("authority", authority);
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the child views of one inflated row. It is created once per inflation and read back
     * from the view's tag on reuse.
     */
    class ViewHolder {
        public TextView crmcontacts_alpha;
        public ImageView crmcontacts_call;
        public ImageView crmcontacts_message;
        public ImageView crmcontacts_home;
        public TextView crmcontacts_clientname;
        public TextView crmcontacts_position;
        public TextView crmcontacts_phone;
        public TextView crmcontacts_company;
    }
}
