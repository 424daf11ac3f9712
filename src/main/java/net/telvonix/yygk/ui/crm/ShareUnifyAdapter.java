/*
 * Binds a list of contacts to rows that show an avatar, the name, the number and a checkbox for
 * the item's ck flag. It implements SectionIndexer so that a section letter appears only above the
 * first contact of its group. Sections are identified by the character code of the first character
 * of sortLetters. The list must therefore already be sorted by sortLetters for each header to
 * appear once per group.
 */
package net.telvonix.yygk.ui.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.SortUser;

/**
 * 通信录导入ListView的Adapter
 */
@SuppressLint("DefaultLocale")
public class ShareUnifyAdapter extends BaseAdapter implements SectionIndexer {
    private Context ct;
    private List<CRMContactItem> data;

    public ShareUnifyAdapter(Context ct, List<CRMContactItem> datas) {
        this.ct = ct;
        data = datas;
    }

    /**
     * Swaps in the given list by reference and redraws; the activity calls this on load and on
     * each filter.
     */
    public void updateDatas(List<CRMContactItem> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void remove(SortUser user) {
        this.data.remove(user);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; every field, including the header visibility, is set again
        // below so stale values do not show.
        if (convertView == null) {
            convertView = LayoutInflater.from(ct).inflate(R.layout.shareunify_item, null);
        }
        TextView alpha = (TextView) ViewHolder.findViewById(convertView, R.id.alpha);
        TextView nameView = (TextView) ViewHolder.findViewById(convertView, R.id.tv_friend_name);
        TextView jobView = (TextView) ViewHolder.findViewById(convertView, R.id.tv_friend_position);
        CheckBox select_item_ck = (CheckBox) ViewHolder.findViewById(convertView, R.id.select_item_ck);
        ImageView avatarView = (ImageView) ViewHolder.findViewById(convertView, R.id.img_friend_avatar);

        avatarView.setImageResource(R.drawable.avator);
        nameView.setText(data.get(position).name);
        jobView.setText(data.get(position).phone);
        select_item_ck.setChecked(data.get(position).ck);

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: with sortLetters A, A, B, position 1 has section 65, whose first position
            // is 0, so its header is hidden, while position 2 is the first B and shows it.
            alpha.setVisibility(View.VISIBLE);
            alpha.setText(data.get(position).sortLetters);
        } else {
            alpha.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter, for example 65 for "A"; the item's
        // sortLetters must be non-empty.
        return data.get(position).sortLetters.charAt(0);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Linear scan for the first item whose uppercased first letter equals the code, returning
        // -1 if none does; getView calls this once per row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return null;
    }

}
