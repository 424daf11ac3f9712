/*
 * Renders SortUser items in a ListView row by row, each showing a name, an optional position line
 * and an avatar. Data arrives only through updateListView, which swaps the whole list and asks the
 * list to redraw. getView reuses recycled rows through a ViewHolder kept in the view's tag, so
 * child lookups happen once per inflated row.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

/**
 * 可见人员列表适配器
 */
public class VisiUserAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference; getCount, getItem and getView all read from it.
     */
    private List<SortUser> sortUses;
    private Context context;

    public VisiUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and notifies, so the ListView asks getCount and getView again.
     */
    public void updateListView(List<SortUser> datas) {
        sortUses = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortUses.size();
    }

    @Override
    public Object getItem(int i) {
        return sortUses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the holder is stored as the tag for
            // later reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.visi_user_friend, null);
            holder = new ViewHolder();
            holder.imFace = (ImageView) convertView.findViewById(R.id.img_friend_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_friend_position);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder; the name and position below are set on every call
            // so the previous row's text is overwritten.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(sortUses.get(position).getName());
        holder.tvPosition.setText(sortUses.get(position).getPosition());
        // The position line is hidden when empty or null, so such a user shows the name alone.
        holder.tvPosition.setVisibility(TextUtils.isEmpty(sortUses.get(position).getPosition()) ? View.GONE : View.VISIBLE);
        try {
            // Any exception in the avatar lookup is only printed, leaving the image view
            // unchanged.
            AVUser tempUser = CacheService.lookupUserByUserId(sortUses.get(position).getId());
            UserService.displayAvatar(tempUser, holder.imFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imFace;
        TextView tvName;
        TextView tvPosition;
    }
}
