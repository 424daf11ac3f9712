/*
 * Lists the group conversations the current user belongs to in a pull-to-refresh list, and opens a
 * chat room when a row is tapped. Loading goes through a DataFactory whose background method waits
 * on ConversationManager's callback and then returns the result. The list reloads on every resume
 * and on every conversation change event. FinishEvent is overridden to do nothing, so this screen
 * stays open when other screens close.
 */
package net.telvonix.yygk.ui.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationChangeEvent;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.service.event.FinishEvent;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.BaseListView;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 我的群聊：列出我所在的群组，点击进入聊天；右上角创建群组。
 */
public class ConversationGroupListActivity extends ConversationEventBaseActivity {
    private HeaderLayout title;
    private BaseListView<AVIMConversation> groupListView;
    private ConversationManager conversationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list_activity);
        title = (HeaderLayout) findViewById(R.id.headerLayout);
        groupListView = (BaseListView<AVIMConversation>) findViewById(R.id.groupList);
        conversationManager = ConversationManager.getInstance();
        initTitle();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups created or joined while another screen was in
        // front.
        groupListView.onRefresh();
    }

    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle("群聊");
        title.isShowRightText(true);
        title.setRightText("创建群组");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConversationGroupListActivity.this, CreateGroupActivity.class));
            }
        });
    }

    private void initList() {
        groupListView.init(new BaseListView.DataFactory<AVIMConversation>() {
            // These fields carry the callback's result and error across the latch, and each load
            // overwrites them.
            List<AVIMConversation> convs;
            AVException e;

            @Override
            public List<AVIMConversation> getDatasInBackground(int skip, int limit, List<AVIMConversation> currentDatas) throws Exception {
                // 查询结果在主线程回调，这里等到结果返回
                final CountDownLatch latch = new CountDownLatch(1);
                conversationManager.findGroupConversationsIncludeMe(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> avimConversations, AVException ex) {
                        convs = avimConversations;
                        e = ex;
                        latch.countDown();
                    }
                });
                // Blocks this background call until done() has counted the latch down once.
                latch.await();
                // A query error is rethrown from the factory, so on failure nothing is registered
                // or returned.
                if (e != null) {
                    throw e;
                }
                // The found conversations are handed to CacheService before they reach the list.
                CacheService.registerConvs(convs);
                return convs;
            }
        }, new GroupListAdapter(ctx, new ArrayList<AVIMConversation>()));
        // The query ignores skip and limit and returns every group at once, so paging is turned
        // off.
        groupListView.setPullLoadEnable(false);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置包含列表头，用 getItemAtPosition 取会话
                Object item = parent.getItemAtPosition(position);
                // Rows that are not conversations, such as the header, are ignored.
                if (item instanceof AVIMConversation) {
                    ChatRoomActivity.chatByConversation(ConversationGroupListActivity.this, (AVIMConversation) item);
                }
            }
        });
    }

    @Override
    public void onEvent(ConversationChangeEvent event) {
        // Any conversation change reloads the whole list, whichever conversation it concerns.
        groupListView.onRefresh();
    }

    /**
     * 从群聊进入的聊天另建群聊时，群列表保留
     */
    @Override
    public void onEvent(FinishEvent event) {
    }

    /**
     * Reuses a recycled row when given one, and sets its text to the conversation title from
     * ConversationHelper.
     */
    class GroupListAdapter extends BaseListAdapter<AVIMConversation> {

        public GroupListAdapter(Context ctx, List<AVIMConversation> datas) {
            super(ctx, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // With a null parent, the inflated row is not attached to the list.
                convertView = inflater.inflate(R.layout.conversation_list_item, null);
            }
            TextView name = ViewHolder.findViewById(convertView, R.id.name);
            name.setText(ConversationHelper.titleOfConversation(datas.get(position)));
            return convertView;
        }
    }
}
