/*
 * Binds RecruitListBean rows to list items, each showing an avatar found by user id plus name,
 * gender, age, company age and position. An item view is inflated only when none is recycled, and
 * its child views are cached in a ViewHolder stored as the view's tag, so recycled items skip the
 * findViewById lookups.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.CircleImageView;

/**
 * 招聘离职员工Adapter
 */
public class RecruitListAdapter extends BaseListAdapter<RecruitListBean.RowsBean> {

    public RecruitListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing can be recycled, so inflate a new item and cache its
        // children; otherwise reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hr_recruit, null);
            holder.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_recruit);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_recruit_name);
            holder.tvGender = (TextView) convertView.findViewById(R.id.tv_item_recruit_gender);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tv_item_recruit_age);
            holder.tvCompanyAge = (TextView) convertView.findViewById(R.id.tv_item_recruit_companyage);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_item_recruit_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecruitListBean.RowsBean bean = datas.get(position);
        // A null row leaves the recycled view's old content in place.
        if (bean != null) {
            // Any failure in the lookup or display falls back to displayAvatar with a null user,
            // so a recycled item does not keep the previous row's avatar.
            try {
                AVUser avatarUser = CacheService.lookupUserByUserId(bean.userid);
                UserService.displayAvatar(avatarUser, holder.civ);
            } catch (Exception e) {
                e.printStackTrace();
                UserService.displayAvatar(null, holder.civ);
            }
            holder.tvName.setText(bean.username);
            holder.tvGender.setText(bean.gender);
            // Age and company age arrive as strings and are shown with fixed text added, e.g. age
            // "30" shows as "30岁".
            holder.tvAge.setText(bean.age+"岁");
            holder.tvCompanyAge.setText("工龄"+bean.companyage);
            holder.tvPosition.setText(bean.position);
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView civ;
        TextView tvName;
        TextView tvGender;
        TextView tvAge;
        TextView tvCompanyAge;
        TextView tvPosition;
    }
}
