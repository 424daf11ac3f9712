/*
 * Backs the people list in OrgList: each row shows a person's name, position and avatar from a
 * SortUser list. Rows reuse recycled views through a ViewHolder stored as the view's tag, and
 * updateListView swaps in a new list and redraws.
 */
package net.telvonix.yygk.ui.contact;

import android.content.Context;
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
 * 组织界面人员适配
 */
public class OrgUserAdapter extends BaseAdapter {

    private Context context;
    private List<SortUser> sortUses;

    public OrgUserAdapter(Context context, List<SortUser> sortUses) {
        this.sortUses = sortUses;
        this.context = context;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param datas
     */
    public void updateListView(List<SortUser> datas) {
        // The reference is replaced, not copied, so later changes to the caller's list appear on
        // the next redraw.
        this.sortUses = datas;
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
        // Always 0; OrgList reads rows by position, not by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row; the holder caches the three child views so
        // findViewById runs once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_friend, null);
            holder = new ViewHolder();
            holder.imFace = (ImageView) view.findViewById(R.id.img_friend_avatar);
            holder.tvName = (TextView) view.findViewById(R.id.tv_friend_name);
            holder.tvPosition = (TextView) view.findViewById(R.id.tv_friend_position);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(sortUses.get(i).getName());
        holder.tvPosition.setText(sortUses.get(i).getPosition());
        //异步获取用户头像通知刷新
        try {
            // Looked up for every bound row, including reused ones, so the avatar is set again for
            // the new person; any failure is only printed and the row is still returned.
            AVUser tempUser = CacheService.lookupUserByUserId(sortUses.get(i).getId());
            UserService.displayAvatar(tempUser,holder.imFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class ViewHolder {
        ImageView imFace;
        TextView tvName;
        TextView tvPosition;
    }

}
