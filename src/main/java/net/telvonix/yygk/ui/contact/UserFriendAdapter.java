/*
 * Lists SortUser contacts for a ListView that can jump by initial letter. Each row shows the name,
 * the position and an avatar looked up by user id. The letter header appears only on the row where
 * getSectionForPosition and getPositionForSection agree, which is the first row with that letter.
 * The list is held by reference, and headers group correctly only if it is ordered by sortLetters.
 */
package net.telvonix.yygk.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

/**
 * 通讯录人员适配器：按拼音首字母分组，每组第一行显示字母
 */
public class UserFriendAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<SortUser> datas;

    public UserFriendAdapter(Context context, List<SortUser> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateDatas(List<SortUser> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent; the ViewHolder stored as the tag spares repeated
            // findViewById calls on recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_friend, null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.imFace = (ImageView) convertView.findViewById(R.id.img_friend_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_friend_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortUser user = datas.get(position);
        holder.tvName.setText(user.getName());
        holder.tvPosition.setText(user.getPosition());
        //异步获取用户头像
        try {
            // Any exception from the lookup or the avatar display is logged, and the row still
            // shows name and position.
            AVUser tempUser = CacheService.lookupUserByUserId(user.getId());
            UserService.displayAvatar(tempUser, holder.imFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 该组第一个人显示首字母
        int section = getSectionForPosition(position);
        // Example with letters A, A, B: row 1 has section 65 and getPositionForSection(65) is 0,
        // so its header is hidden. Row 2 has section 66, first found at 2, so it shows B. A row
        // with no letter gets -1 and no header.
        if (section != -1 && position == getPositionForSection(section)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(user.getSortLetters());
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; in this adapter a section is a char code, not an index
        // into an array.
        return null;
    }

    /**
     * 首字母的 char 值；名字为空的人没有首字母，返回 -1
     */
    @Override
    public int getSectionForPosition(int position) {
        String sortLetters = datas.get(position).getSortLetters();
        if (sortLetters == null || sortLetters.length() == 0) {
            return -1;
        }
        // For example, sortLetters "B" gives 66.
        return sortLetters.charAt(0);
    }

    /**
     * 该首字母第一次出现的位置，没有则返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so getView pays up to getCount steps per bound row. The first
        // character is upper-cased before it is compared with section.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = datas.get(i).getSortLetters();
            if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView alpha;
        ImageView imFace;
        TextView tvName;
        TextView tvPosition;
    }
}
