/*
 * Binds SortUser rows to the same create_group_item layout as CreateGroupAdapter, showing the user
 * name, position, checked state and avatar. The letter header is always hidden and there is no
 * section index. Rows are recycled through a ViewHolder stored in each view's tag. updateDatas
 * swaps the held list and triggers a redraw.
 */
package net.telvonix.yygk.ui.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

public class CreateGroupAdapter1 extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; only updateDatas replaces it.
     */
    private List<SortUser> msortUsers;

    public CreateGroupAdapter1(Context c, List<SortUser> l) {
        super();
        this.context = c;
        this.msortUsers = l;
    }

    public void updateDatas(List<SortUser> l) {
        this.msortUsers = l;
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
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder;
        AVUser tempUser;
        // Child views are inflated and cached only when no recycled row is offered; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder() ;
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.create_group_item, null);
            viewHolder.alpha = (TextView) convertView.findViewById(R.id.create_group_alpha);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.create_group_tv_friend_name);
            viewHolder.job=(TextView)convertView.findViewById(R.id.create_group_tv_friend_position);
            viewHolder.imHead=(ImageView)convertView.findViewById(R.id.create_group_img_friend);
            viewHolder.checkBox=(CheckBox)convertView.findViewById(R.id.create_group_checkbox);
            convertView.setTag(viewHolder);

        } else {
            viewHolder=(ViewHolder) convertView.getTag();
        }

        // Shows getUserName, where CreateGroupAdapter shows getName.
        viewHolder.name.setText(this.msortUsers.get(position).getUserName());
        viewHolder.job.setText(this.msortUsers.get(position).getPosition());
        viewHolder.checkBox.setChecked(this.msortUsers.get(position).getIsChecked());
        // A failing avatar lookup is printed and ignored, so the row still shows its text and
        // checkbox.
        try {
            tempUser=CacheService.lookupUserByUserId(this.msortUsers.get(position).getId());
            UserService.displayAvatar(tempUser, viewHolder.imHead);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Hidden on every row because this adapter defines no sections, though the view is still
        // present in the shared layout.
        viewHolder.alpha.setVisibility(View.GONE);

        return convertView;
    }

    public static class ViewHolder  {
        TextView alpha;
        TextView name;
        TextView job;
        ImageView imHead;
        CheckBox checkBox;
    }
}
