/*
 * Binds each ContractEndListBean.RowsBean in the adapter's datas to a row of
 * item_contracr_end_list, reusing inflated rows through a ViewHolder kept in the view's tag. Each
 * row shows the avatar looked up by userid, plus name, gender, contract end date, age, company age
 * and position. The row's date label and icon depend on its tag text.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.CircleImageView;

public class ContractEndListAdapter extends BaseListAdapter<ContractEndListBean.RowsBean> {

    public ContractEndListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are found once. Recycled rows get them back from the
        // tag, so the findViewById calls run only on first inflation.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_contracr_end_list, null);
            holder.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_contract);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contract_name);
            holder.tvGender = (TextView) convertView.findViewById(R.id.tv_item_contract_gender);
            holder.tvDateLabel = (TextView) convertView.findViewById(R.id.tv_item_contract_date_label);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_contract_date);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tv_item_contract_age);
            holder.tvCompanyAge = (TextView) convertView.findViewById(R.id.tv_item_contract_companyage);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_item_contract_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContractEndListBean.RowsBean bean = datas.get(position);
        // Avatar failures fall back to the default avatar, so the rest of the row is still filled.
        try {
            AVUser avatarUser = CacheService.lookupUserByUserId(bean.userid);
            UserService.displayAvatar(avatarUser, holder.civ);
        } catch (Exception e) {
            e.printStackTrace();
            UserService.displayAvatar(null, holder.civ);
        }
        holder.tvName.setText(bean.username);
        holder.tvGender.setText(bean.gender);

        // The branch depends on whether tag contains the literal. Matching rows get an empty label
        // with the expire icon, and all others get the due-date label with the normal icon. Both
        // branches set the text and the icon, so a recycled row never keeps the previous row's
        // label or icon.
        if (bean.tag.contains("超期")) {
            holder.tvDateLabel.setText("");

            Drawable drawableLeft = ctx.getResources().getDrawable(R.drawable.icon_contract_date_expire);//得到drawable对象，即所要插入的图片
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//为这个drawable对象定义宽和高
            //指定这个drawable插入到文本的左边
            holder.tvDateLabel.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            holder.tvDateLabel.setText("到期：");

            Drawable drawableLeft = ctx.getResources().getDrawable(R.drawable.icon_contract_date);//得到drawable对象，即所要插入的图片
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//为这个drawable对象定义宽和高
            //指定这个drawable插入到文本的左边
            holder.tvDateLabel.setCompoundDrawables(drawableLeft, null, null, null);
        }

        holder.tvDate.setText(bean.contractend);
        // Age and company age get unit text added around the raw values, so an age of "35" shows
        // as "35岁" and a companyage of "2" as "司龄2年".
        holder.tvAge.setText(bean.age + "岁");
        holder.tvCompanyAge.setText("司龄" + bean.companyage + "年");
        holder.tvPosition.setText(bean.position);

        return convertView;
    }

    /**
     * Holds a row's child views, so getView can rebind a recycled row without searching its layout
     * again.
     */
    class ViewHolder {
        CircleImageView civ;
        TextView tvName;
        TextView tvGender;
        TextView tvDateLabel;
        TextView tvDate;
        TextView tvAge;
        TextView tvCompanyAge;
        TextView tvPosition;
    }
}
