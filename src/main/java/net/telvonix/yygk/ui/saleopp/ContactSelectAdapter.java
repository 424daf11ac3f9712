/*
 * Binds contact rows for the selection screen, drawing each item's check state, name and position.
 * One of two row layouts is used, chosen by the flag given at construction. The market daily
 * layout shows only those three. The other layout adds the phone number plus call and message
 * buttons that hand the number to the dialer or to an SMS app. Both layouts reuse recycled rows
 * through a ViewHolder stored as the view's tag.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMContactItem;

public class ContactSelectAdapter extends BaseAdapter {

    /**
     * Holds the very list that setDatas last received, so changes the activity makes to that list
     * appear after the next notify.
     */
    private List<CRMContactItem> datas = new ArrayList<>();
    private Context context;
    private boolean ismarketdaily;
    public ContactSelectAdapter(Context context,boolean ismarketdaily) {
        this.context = context;
        this.ismarketdaily=ismarketdaily;
    }

    public void setDatas(List<CRMContactItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0; clicks are resolved by position instead.
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      // The flag is fixed at construction, so every recycled view comes from the same layout, and
      // its ViewHolder holds the expected views.
      return ismarketdaily?getMarketDailyView(i,view):getNormalView(i,view);
    }
   /**  市场日报使用的视图*/
   private View getMarketDailyView(int i, View view){
       ViewHolder viewHolder;
       if (view == null) {
           viewHolder = new ViewHolder();
           view = LayoutInflater.from(context).inflate(R.layout.contact_select_adapter_market_daily, null);
           viewHolder.contact_select_ck = (CheckBox) view.findViewById(R.id.contact_select_ck);
           viewHolder.contact_select_clientname = (TextView) view.findViewById(R.id.contact_select_clientname);
           viewHolder.contact_select_position = (TextView) view.findViewById(R.id.contact_select_position);
           view.setTag(viewHolder);
       } else {
           viewHolder = (ViewHolder) view.getTag();
       }
       final CRMContactItem item = datas.get(i);
       viewHolder.contact_select_ck.setChecked(item.ck);
       viewHolder.contact_select_clientname.setText(item.name);
       // An empty position is cleared explicitly so a recycled row does not keep the previous
       // contact's text. Otherwise the position is shown after a dash separator.
       if (TextUtils.isEmpty(item.position)) {
           viewHolder.contact_select_position.setText("");
       } else {
           viewHolder.contact_select_position.setText("  -  " + item.position);
       }
       return view;
   }
    /**  普通使用的视图*/
    @NonNull
    private View getNormalView(final int i, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.contact_select_adapter, null);
            viewHolder.contact_select_ck = (CheckBox) view.findViewById(R.id.contact_select_ck);
            // Only this layout fills the call, message and phone views; the market daily holder
            // leaves them null.
            viewHolder.contact_select_call = (ImageView) view.findViewById(R.id.contact_select_call);
            viewHolder.contact_select_message = (ImageView) view.findViewById(R.id.contact_select_message);
            viewHolder.contact_select_clientname = (TextView) view.findViewById(R.id.contact_select_clientname);
            viewHolder.contact_select_position = (TextView) view.findViewById(R.id.contact_select_position);
            viewHolder.contact_select_phone = (TextView) view.findViewById(R.id.contact_select_phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final CRMContactItem item = datas.get(i);
        viewHolder.contact_select_ck.setChecked(item.ck);
        viewHolder.contact_select_clientname.setText(item.name);
        if (TextUtils.isEmpty(item.position)) {
            viewHolder.contact_select_position.setText("");
        } else {
            viewHolder.contact_select_position.setText("  -  " + item.position);
        }
        viewHolder.contact_select_phone.setText(item.phone);
        // Listeners are set on every bind, not only on inflation, so a recycled row acts on the
        // contact it now shows.
        viewHolder.contact_select_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        viewHolder.contact_select_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.phone)) {
                    Toast.makeText(context, "手机号码为空", Toast.LENGTH_SHORT).show();
                } else {
                    // An smsto URI with ACTION_SENDTO opens a messaging app addressed to the
                    // number without sending anything.
                    Uri uri = Uri.parse("smsto:" + item.phone);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        public CheckBox contact_select_ck;
        public ImageView contact_select_call;
        public ImageView contact_select_message;
        public TextView contact_select_clientname;
        public TextView contact_select_position;
        public TextView contact_select_phone;
    }
}
