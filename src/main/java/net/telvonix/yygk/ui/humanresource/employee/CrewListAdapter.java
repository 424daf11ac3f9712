/*
 * Binds CrewDetailBean.RowsBean items from datas into item_crew_list rows, reusing views through a
 * ViewHolder stored in the row's tag. Rows alternate background colours by position and colour the
 * gender text by its value. The other fields are copied as the server sent them, with no unit
 * text.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class CrewListAdapter extends BaseListAdapter<CrewDetailBean.RowsBean> {
    public CrewListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holer;
        if (convertView == null) {
            holer = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_crew_list, null);
            holer.llRooter = (LinearLayout) convertView.findViewById(R.id.ll_item_crew_rooter);
            holer.tvOrgname = (TextView) convertView.findViewById(R.id.tv_item_crew_orgname);
            holer.tvUsername = (TextView) convertView.findViewById(R.id.tv_item_crew_username);
            holer.tvGender = (TextView) convertView.findViewById(R.id.tv_item_crew_gender);
            holer.tvAge = (TextView) convertView.findViewById(R.id.tv_item_crew_age);
            holer.tvCompanyage = (TextView) convertView.findViewById(R.id.tv_item_crew_companyage);
            holer.tvPosition = (TextView) convertView.findViewById(R.id.tv_item_crew_position);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }

        CrewDetailBean.RowsBean bean = datas.get(position);
        // Even positions get white and odd ones the tinted background, so rows 0, 2 and 4 are
        // white and rows 1, 3 and 5 are tinted. Both branches set a colour, so a recycled row does
        // not keep its old one.
        if (position % 2 == 0) {
            holer.llRooter.setBackgroundResource(R.color.white);
        } else {
            holer.llRooter.setBackgroundResource(R.color.bg_f7f9fb);
        }
        holer.tvOrgname.setText(bean.orgname);
        holer.tvUsername.setText(bean.username);
        String gender = bean.gender;
        holer.tvGender.setText(gender);
        // Genders containing the checked character get the blue text colour, and every other
        // value, including an empty string, gets the other colour. Both branches assign a colour,
        // because recycled rows would otherwise keep their previous one.
        if (gender.contains("男")) {
            holer.tvGender.setTextColor(ctx.getResources().getColor(R.color.text_blue_3399FF));
        } else {
            holer.tvGender.setTextColor(ctx.getResources().getColor(R.color.color_f37a7a));
        }
        holer.tvAge.setText(bean.age);
        holer.tvCompanyage.setText(bean.companyage);
        holer.tvPosition.setText(bean.position);

        return convertView;
    }

    class ViewHolder {
        LinearLayout llRooter;
        TextView tvOrgname;
        TextView tvUsername;
        TextView tvGender;
        TextView tvAge;
        TextView tvCompanyage;
        TextView tvPosition;
    }
}
