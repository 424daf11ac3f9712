/*
 * A compound view that shows a title with a count, a grid of chosen people and an add icon that
 * opens SelectPersonActivity. The host activity must pass its onActivityResult calls to this
 * view's onActivityResult, which builds a SortUser from each entry of two parallel id and name
 * lists and appends those not already in the list. personList is shared with the inner grid
 * adapter, and each change is followed by notifyDataSetChanged and updateUI so the grid and count
 * stay in step. The add icon's visibility also decides whether each grid item shows its delete
 * button.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

public class PersonSelectView extends LinearLayout {

    private TextView titleText;
    private ImageView addIcon;
    private ExpandGridView expandGridView;
    private String title;
    public MyGridAdapter gridAdapter;
    /**
     * The add icon starts the picker with this code through the hosting Activity, and
     * onActivityResult only accepts results carrying the same code. The view's context must
     * therefore be an Activity.
     */
    public int REQUEST_CODE = 12345;
    private int limit = 8;
    /**
     * setPersonList stores the caller's list itself, so later adds and removes here also change
     * that list.
     */
    public List<SortUser> personList = new ArrayList<>();


    public PersonSelectView(Context context) {
        this(context, null);
    }

    public PersonSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must come before initEvent, because initEvent attaches listeners to the views and
     * adapter that initView creates.
     */
    public PersonSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initEvent();
    }

    public void setTitle(String title) {
        this.title = title;
        updateUI();
    }

    public void setPersonList(List<SortUser> beanList) {
        if (beanList != null) {
            personList = beanList;
        } else {
            personList = new ArrayList<>();
        }
        gridAdapter.notifyDataSetChanged();
        updateUI();
    }

    /**
     * 添加
     */
    public void addPersonList(List<SortUser> beanList) {
        if (beanList != null) {
            for (int i = 0; i < beanList.size(); i++) {
                // Entries that contains already finds in the list are skipped, so adding the same
                // people again does not duplicate them.
                if (!personList.contains(beanList.get(i))) {
                    personList.add(beanList.get(i));
                }
            }
            gridAdapter.notifyDataSetChanged();
            updateUI();
        }
    }

    public void addPerson(SortUser sortUser) {
        if (sortUser != null && !personList.contains(sortUser)) {
            personList.add(sortUser);
            gridAdapter.notifyDataSetChanged();
            updateUI();
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * INVISIBLE keeps the icon's space in the layout. Grid items copy the icon's visibility onto
     * their delete buttons, so the notify redraws them to match.
     */
    public void setEditable(boolean isEditable) {
        if (isEditable) {
            addIcon.setVisibility(VISIBLE);
        } else {
            addIcon.setVisibility(INVISIBLE);
        }
        gridAdapter.notifyDataSetChanged();
        updateUI();
    }

    private void updateUI() {
        // The title is joined into the format string; for example, a title of "参与人" with 3 people
        // gives "参与人：(共3个)".
        titleText.setText(String.format(Locale.getDefault(), title + "：(共%1$d个)", personList.size()));
        // The grid is removed from the layout while the list is empty, leaving only the title row.
        expandGridView.setVisibility(personList.size() == 0 ? GONE : VISIBLE);
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.view_attachment_add, null);
        titleText = (TextView) rootView.findViewById(R.id.view_attachment_add_titleText);
        addIcon = (ImageView) rootView.findViewById(R.id.view_attachment_add_add);
        expandGridView = (ExpandGridView) rootView.findViewById(R.id.view_attachment_add_gridView);
        // The adapter is created here, before any setter or updateUI call that uses it.
        expandGridView.setAdapter(gridAdapter = new MyGridAdapter(getContext()));
        addView(rootView);
        updateUI();
    }

    private void initEvent() {
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectPersonActivity.class);
                intent.putExtra("type", 2);
                // The picker's title is "选择" followed by this view's title, or "选择人员" when no
                // title is set.
                intent.putExtra("title", TextUtils.isEmpty(title) ? "选择人员" : "选择" + title);
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
        });
        expandGridView.setOnItemClickListener(new ExpandGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            Bundle bundle = data.getExtras();
            ArrayList<String> useridList = bundle.getStringArrayList("userids");
            ArrayList<String> usernameList = bundle.getStringArrayList("usernames");
            // Ids and names are read together by index i, so the name list must be at least as
            // long as the id list.
            if (useridList == null || usernameList == null)
                return;
            for (int i = 0; i < useridList.size(); i++) {
                SortUser sortUser = new SortUser();
                sortUser.setUserId(useridList.get(i));
                sortUser.setUserName(usernameList.get(i));
                if (!personList.contains(sortUser)) {
                    personList.add(sortUser);
                }
            }
            gridAdapter.notifyDataSetChanged();
            updateUI();
        }
    }

    private class MyGridAdapter extends BaseAdapter {
        private Context context;
        private AbsListView.LayoutParams layoutParams;

        public MyGridAdapter(Context context) {
            this.context = context;
            // Splits the window width, less 28dp, into four square cells; for example, 1080 px at
            // a density of 3 gives (1080 - 84) / 4 = 249 px.
            int itemWidth = (Utils.getWindowWidth() - PixelUtils.dp2px(28)) / 4;
            layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        }

        @Override
        public int getCount() {
            return personList == null ? 0 : personList.size();
        }

        @Override
        public SortUser getItem(int position) {
            return personList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item view on every call instead of reusing convertView.
            View view =LayoutInflater.from(context).inflate(R.layout.view_person_select_grid_item, null);
            CircleImageView avatarImage = (CircleImageView) view.findViewById(R.id.view_person_select_grid_item_avatarImage);
            TextView nameText = (TextView) view.findViewById(R.id.view_person_select_grid_item_nameText);
            final View deleteView =  view.findViewById(R.id.view_person_select_grid_item_delete);
            deleteView.setVisibility(addIcon.getVisibility());
            final SortUser sortUser = personList.get(position);
            // A failed avatar lookup is caught and printed, and the item still shows the name.
            try {
                AVUser tempUser = CacheService.lookupUserByUserId(sortUser.getUserId());
                UserService.displayAvatar(tempUser, avatarImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameText.setText(sortUser.getUserName());

                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first. On confirm it removes the entry at the
                        // position captured when this item was bound, then refreshes the grid and
                        // the count.
                        new AlertDialog.Builder(getContext()).setMessage(getTip_delete(context,personList.get(position).getUserName())).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                personList.remove(position);
                                gridAdapter.notifyDataSetChanged();
                                PersonSelectView.this.updateUI();
                            }
                        }).setNegativeButton("取消", null).create().show();

                    }
                });
            return view;
        }

    }


    /**
     * Builds the confirmation text "确定删除" + name + "吗?".
     */
    public static String getTip_delete(Context context,String insertStr) {
        return "确定删除" + insertStr + "吗?";
    }

}
