/*
 * Backs a list of people to pick from. Each row shows a SortUser's name, position and checked
 * state, plus an avatar fetched through CacheService and UserService. updateDatas swaps the whole
 * list and then tells observers to redraw. The checked selection is read back by scanning the same
 * list, in three forms: object ids from the cached user, raw SortUser ids, or names. Section
 * lookups map positions to the first sort letter as a char code, but getSections offers no section
 * objects.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

/**
 * 包含索引的人员选择列表,索引目前未使用
 */
public class PersonSelectSimpleListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The list is held by reference, so checked flags changed on these objects elsewhere show up
     * in getView and in the getChecked methods.
     */
    private List<SortUser> msortUsers; // 显示的人员列表
    private Context context;

    public PersonSelectSimpleListAdapter(Context context, List<SortUser> sortUsers) {
        this.context = context;
        msortUsers = sortUsers;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateDatas(List<SortUser> datas) {
        msortUsers = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msortUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return msortUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no recycled row, so a row is inflated and its child
        // views are cached in a ViewHolder tag. A recycled row reuses its tag, which is why name,
        // job, checkbox and visibility are all set again below for the new position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.create_group_item, null);
            holder.alpha = (TextView) convertView.findViewById(R.id.create_group_alpha);
            holder.name = (TextView) convertView.findViewById(R.id.create_group_tv_friend_name);
            holder.job = (TextView) convertView.findViewById(R.id.create_group_tv_friend_position);
            holder.imHead = (ImageView) convertView.findViewById(R.id.create_group_img_friend);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.create_group_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(msortUsers.get(position).getName());
        holder.job.setText(msortUsers.get(position).getPosition());
        holder.checkBox.setChecked(msortUsers.get(position).getIsChecked());

        // If the cached lookup or the avatar display throws, the stack trace is printed and the
        // image view is left untouched for this row.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(msortUsers.get(position).getId());
            UserService.displayAvatar(tempUser, holder.imHead);    //显示头像
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*不显示索引首字母*/
        holder.alpha.setVisibility(View.GONE);

        return convertView;
    }

    /*未使用分组索引*/
    @Override
    public Object[] getSections() {
        return null;
    }

    /*根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置*/
    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan returns the first row whose upper-cased first sort letter equals
        // sectionIndex taken as a char code. For example, sectionIndex 66 matches the first row
        // whose letters start with 'b' or 'B'. It returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = msortUsers.get(i).getSortLetters();

            char firstChar = sortStr.toUpperCase().charAt(0);

            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    /*根据ListView的当前位置获取分类的首字母的Char ascii值*/
    @Override
    public int getSectionForPosition(int position) {
        // No upper-casing is done here, so a row sorted under 'b' reports 98 rather than 66.
        return msortUsers.get(position).getSortLetters().charAt(0);
    }

    public static class ViewHolder {
        TextView alpha;
        CheckBox checkBox;
        TextView name;
        TextView job;
        ImageView imHead;
    }

    /**
     * Returns the object ids of checked users as resolved through CacheService. A checked user
     * whose lookup throws is left out, so this list can be shorter than the one from
     * getCheckedUserId.
     */
    public List<String> getCheckedUsers() {
        List<String> tempid = new ArrayList<String>();
        for (SortUser user : msortUsers) {
            if (user.getIsChecked()) {
                try {
                    tempid.add(CacheService.lookupUserByUserId(user.getId()).getObjectId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tempid;
    }

    /**
     * Returns ids taken straight from SortUser, in list order, with no cache lookup.
     */
    public ArrayList<String> getCheckedUserId() {
        ArrayList<String> tempid = new ArrayList<String>();
        for (SortUser user : msortUsers) {
            if (user.getIsChecked()) {
                tempid.add(user.getId());
            }
        }
        return tempid;
    }

    public ArrayList<String> getCheckedUserName() {
        ArrayList<String> names = new ArrayList<String>();
        for (SortUser user : msortUsers) {
            if (user.getIsChecked()) {
                names.add(user.getName());
            }
        }
        return names;
    }


}
