/*
 * Binds each sub-entry of a new market daily report to an editable row, and writes the user's
 * edits straight back into the entry bean held in the adapter's list. Text typed into the content
 * and goal fields is stored through text watchers. The location is picked from a bottom popup
 * filled by setLocationList. Deleting, choosing a project or contact, and taking photos are passed
 * to the OnMarketDailyItemListener given at construction, together with the row position. Rows are
 * recycled through a ViewHolder, so every bind rebinds the listeners to the current bean.
 */
package net.telvonix.yygk.ui.marketdaily;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpeechText;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

/**
 * @desc 新建市场日报详情适配器
 */
public class MarketDailyAddAdapter extends BaseListAdapter<MarketDailyReportDetailBean.SublogBean> {

    /**
     * Kept apart from the context because the location popup needs an Activity to show itself.
     */
    private Activity activity;

    /**
     * Parallel lists filled by setLocationList. The name at an index is what the popup shows, and
     * the number at the same index is stored on the bean when that name is picked.
     */
    private List<String> locationNameList = new ArrayList<>();
    private List<String> locationNoList = new ArrayList<>();

    /**
     * May be null; every click handler checks it first, so a null listener makes those clicks do
     * nothing.
     */
    private OnMarketDailyItemListener onItemListener;

    public MarketDailyAddAdapter(Activity activity, OnMarketDailyItemListener onItemListener) {
        super(activity);
        this.activity = activity;
        this.onItemListener = onItemListener;
    }

    /**
     * Takes the holder from the view's tag when a recycled row arrives, then rebinds every field
     * and listener to the bean at position, so no state from the row's previous entry survives.
     * The title shows the one-based position, so entry 0 reads as item 1.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_market_daily_add, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_market_daily_add_title);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_item_market_daily_add_delete);
            holder.tvProject = (TextView) convertView.findViewById(R.id.tv_item_market_daily_add_projectname);
            holder.tvContact = (TextView) convertView.findViewById(R.id.tv_item_market_daily_add_contact);
            holder.stContent = (SpeechText) convertView.findViewById(R.id.speechtext_item_market_daily_add_content);
            holder.stGoal = (SpeechText) convertView.findViewById(R.id.speechtext_item_market_daily_add_goal);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_item_market_daily_add_location);
            holder.imageLayout = (ImageLayout) convertView.findViewById(R.id.imageLayout_item_market_daily_add);
            holder.ivTakePhoto = (ImageView) holder.imageLayout.findViewById(R.id.take_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click handlers and watchers created below keep writing to this entry, even
        // after the row is later shown for another position.
        final MarketDailyReportDetailBean.SublogBean bean = datas.get(position);
        holder.tvTitle.setText(ctx.getString(R.string.market_daily_add_item_title, Integer.toString(position + 1)));

        //删除条目
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onDeleteItem(position);
                }
            }
        });

        //选择项目
        holder.tvProject.setText(bean.getPrjNam());
        holder.tvProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onChooseProject(position);
                }
            }
        });

        //选择联系人
        holder.tvContact.setText(bean.getContactNam());
        holder.tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A contact can only be chosen after a project, because the listener is given the
                // project's number and name. An empty project number shows a toast instead.
                if (TextUtils.isEmpty(bean.getPrjNo())) {
                    Utils.toast("请先选择项目");
                } else {
                    if (onItemListener != null) {
                        onItemListener.onChooseContact(position, bean.getPrjNo(), bean.getPrjNam());
                    }
                }
            }
        });

        //工作内容输入
        holder.stContent.init();
        // The old watcher is removed before setText. Otherwise setting this entry's note would
        // fire the watcher of the row's previous entry and overwrite that entry's note with this
        // text. On a row's first bind the removed watcher is null.
        holder.stContent.getEditText().removeTextChangedListener(holder.contentTextWatcher);
        holder.stContent.setText(bean.getSublogNote());
        holder.contentTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed, so a note typed as "  visit  " is saved as "visit" while the
                // field still shows the spaces.
                bean.setSublogNote(s.toString().trim());
            }
        };
        holder.stContent.getEditText().addTextChangedListener(holder.contentTextWatcher);

        //工作目标输入
        holder.stGoal.init();
        // Same removal as for the content field, so loading this goal does not overwrite the goal
        // of the entry the row showed before.
        holder.stGoal.getEditText().removeTextChangedListener(holder.goalTextWatcher);
        holder.stGoal.setText(bean.getGoal());
        holder.goalTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bean.setGoal(s.toString().trim());
            }
        };
        holder.stGoal.getEditText().addTextChangedListener(holder.goalTextWatcher);

        //选择地点
        holder.tvLocation.setText(bean.getLocation());
        holder.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs at least one location; until setLocationList has supplied some,
                // only a toast is shown.
                if (locationNameList.size() == 0) {
                    Utils.toast("暂无地点可选择");
                } else {
                    new BottomPopupWindow().showPopupWindow(activity, holder.tvLocation, locationNameList,
                            new BottomPopupItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    // The popup's index is used on both lists, which stay the same
                                    // length because setLocationList fills them together.
                                    holder.tvLocation.setText(locationNameList.get(index));
                                    bean.setLocation(locationNameList.get(index));
                                    bean.setLocationNo(locationNoList.get(index));
                                }
                            });
                }
            }
        });

        //照片布局
        holder.imageLayout.setPaths(bean.getPaths());
        holder.imageLayout.setEditable(true);
        holder.ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onSelectPic(position, holder.imageLayout);
                }
            }
        });
        holder.imageLayout.setDeleteImageInterface(true);

        return convertView;
    }

    /**
     * Clears both lists before filling, so a second call leaves no stale entries; the list must
     * not be null. Rows read the lists only when clicked, so rows already drawn need no refresh.
     */
    public void setLocationList(List<LocationListBean.RowsBean> list) {
        locationNameList.clear();
        locationNoList.clear();
        for (LocationListBean.RowsBean rowsBean : list) {
            locationNameList.add(rowsBean.getLocation());
            locationNoList.add(rowsBean.getPkvalue());
        }
    }

    /**
     * Stored as the row's tag so a recycled row skips findViewById. The two watchers are kept here
     * so the next bind can remove them.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvDelete;
        TextView tvProject;
        TextView tvContact;
        SpeechText stContent;
        SpeechText stGoal;
        TextView tvLocation;
        ImageLayout imageLayout;
        ImageView ivTakePhoto;

        TextWatcher contentTextWatcher;
        TextWatcher goalTextWatcher;
    }

    /**
     * Callbacks for row actions the adapter does not finish itself. Each gets the row's position,
     * the contact callback also gets the chosen project, and the photo callback gets the row's
     * photo layout.
     */
    interface OnMarketDailyItemListener {
        void onDeleteItem(int position);

        void onChooseProject(int position);

        void onChooseContact(int position, String prjNo, String prjNam);

        void onSelectPic(int position, ImageLayout imageLayout);
    }

}
