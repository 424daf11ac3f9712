/*
 * Binds each project member entry to a row showing name, avatar, two day counts, a date, a check
 * time and a phone button that dials the member. Row views are inflated once and their child views
 * cached in a tag-stored ViewHolder, and recycled rows are rebound in full on every call. The
 * avatar comes from looking up a user in CacheService by the entry's docid and handing it to
 * UserService.displayAvatar.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.util.Utils;

public class ProjectPersonListAdapter extends IBaseAdapter<ProjectDetailBean.PersonBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_project_person_list_item,
                    parent, false);
            holder.namTxt = (TextView) convertView.findViewById(R.id.name);
            holder.people_img = (ImageView) convertView.findViewById(R.id.people_img);
            holder.phoneImg = (ImageView) convertView.findViewById(R.id.phone);
            holder.physicalhoursTxt = (TextView) convertView.findViewById(R.id.physicalhours);
            holder.effectivehoursTxt = (TextView) convertView.findViewById(R.id.effectivehours);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.date);
            holder.checktimeTxt = (TextView) convertView.findViewById(R.id.checktime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProjectDetailBean.PersonBean bean = getItem(position);
        holder.namTxt.setText(bean.getName());
        // Any exception from the user lookup or the avatar display is caught and printed, so the
        // remaining fields of the row are still bound.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.getDocid());
            UserService.displayAvatar(tempUser, holder.people_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 天 suffix is appended to the raw bean value with no conversion.
        holder.physicalhoursTxt.setText(bean.getPhysicalhours() + "天");
        holder.effectivehoursTxt.setText(bean.getEffectivehours() + "天");
        holder.dateTxt.setText(bean.getDate());
        holder.checktimeTxt.setText(bean.getChecktime());
        // A new listener is set on every bind so it captures the current bean. On a recycled row
        // this replaces the previous entry's listener, which would otherwise dial that entry's
        // number.
        holder.phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.call(parent.getContext(), bean.getTel());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView namTxt;
        ImageView people_img;
        ImageView phoneImg;
        TextView physicalhoursTxt;
        TextView effectivehoursTxt;
        TextView dateTxt;
        TextView checktimeTxt;
    }
}
