/*
 * Lets the user pick one group conversation and sends the files passed in the launching intent
 * into it. onCreate injects the views and sets up the header and the list. On resume and on each
 * ConversationChangeEvent the list reloads through a data factory that blocks on the conversation
 * query and drops event-type conversations. Tapping a row stores its index in select, the redraw
 * records the matching conversation, and the confirm button sends one location message per file to
 * it before opening the chat room.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationChangeEvent;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.service.event.FinishEvent;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.conversation.ConversationEventBaseActivity;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.BaseListView;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class ConversationGroupSelectActivity extends ConversationEventBaseActivity {
    private List<AVIMConversation> convs=new ArrayList<>();
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.groupList)
    BaseListView<AVIMConversation> groupListView;
    private ConversationGroupListAdapter conversationGroupListAdapter;
    private ConversationManager conversationManager;
    /**
     * Adapter index of the chosen row, -1 while nothing is chosen; the confirm button does nothing
     * until it changes.
     */
    private int select=-1;
    /**
     * Assigned only in the adapter's getView, when it draws the row at index select, so it follows
     * the selection only after the list redraws.
     */
    AVIMConversation conversation=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.conversation_list_activity);
        ButterKnife.inject(this);
        conversationManager = ConversationManager.getInstance();
        initTitle();
        initList();
        // Shows the refresh indicator until the query callback hides it again.
        title.isShowRefresh(this,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so groups joined or left while away show up.
        groupListView.onRefresh();
    }

    private void initTitle() {
        title.showTitle("选择群组");
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightText("确定");
        title.isShowRightText(true);
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(select!=-1){
                    Intent intentf = getIntent();
                    // Without a rows extra, nothing is sent and the chat room is not opened.
                    if (intentf.hasExtra("rows")) {
                        List<FileEntity> data=intentf.getParcelableArrayListExtra("rows");
                        for(FileEntity fileEntity:data)
                        {
                            AVIMLocationMessage message = new AVIMLocationMessage();
                            // Each file goes out as a message whose attributes carry its fileno as
                            // docId, fixed service, platform and type values and an empty format,
                            // and whose text is the file name.
                            Map<String, Object> map=new HashMap<>();
                            map.put("docId",fileEntity.fileno);
                            map.put("service","ShowFileContent");
                            map.put("platform","android");
                            map.put("type","file");
                            map.put("format","");
                            message.setAttrs(map);
                            message.setText(fileEntity.filename);
                            // Passing null sends without a completion callback, so this screen is
                            // not told whether a send failed.
                            conversation.sendMessage(message,null);
                        }
                        ChatRoomActivity.chatByConversation(ConversationGroupSelectActivity.this,conversation);
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(ConversationChangeEvent event) {
        groupListView.onRefresh();
    }

    @Override
    public void onEvent(FinishEvent event) {
    }

    private void initList() {
        conversationGroupListAdapter = new ConversationGroupListAdapter(ctx, convs);
        groupListView.init(new BaseListView.DataFactory<AVIMConversation>() {
            // These shadow the activity's convs field; the fetched list reaches the list view
            // through the return value, not through that field.
            List<AVIMConversation> convs;
            AVException e;
            @Override
            public List<AVIMConversation> getDatasInBackground(int skip, int limit, List<AVIMConversation> currentDatas) throws Exception {
                // The query answers through a callback, so this background call waits on a
                // one-count latch until done has stored the list and the error.
                final CountDownLatch latch = new CountDownLatch(1);
                conversationManager.findGroupConversationsIncludeMe(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> avimConversations, AVException ex) {
                        convs = avimConversations;
                        e = ex;
                        latch.countDown();
                        title.isShowRefresh(ConversationGroupSelectActivity.this,false);
                    }
                });
                latch.await();
                // Rethrowing passes the query error to the list view instead of returning a list.
                if (e != null) {
                    throw e;
                }
                if (convs != null) {
                    // 过滤掉事件类型的会话
                    for(int i=convs.size()-1;i>=0;i--){
                        if(convs.get(i).getAttribute("bstype")!=null&&convs.get(i).getAttribute("bstype").equals("event")){
                            convs.remove(i);
                        }
                    }
                }
                // Also reached when the query gave a null list, in which case null is registered
                // and returned.
                CacheService.registerConvs(convs);
                return convs;
            }
        }, conversationGroupListAdapter);
        // The factory ignores skip and limit, so one load already returns the whole list and there
        // is nothing more to load.
        groupListView.setPullLoadEnable(false);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the list position down by one to get the adapter index; for example,
                // tapping position 3 selects adapter row 2, and the redraw lets getView set
                // conversation.
                select=position-1;
                conversationGroupListAdapter.datachange();
            }
        });

    }

    class ConversationGroupListAdapter extends BaseListAdapter<AVIMConversation>{

        public ConversationGroupListAdapter(Context ctx, List<AVIMConversation> datas) {
            super(ctx, datas);
        }

        public void datachange(){
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.conversation_list_item_check, null);
            }
            TextView name = ViewHolder.findViewById(convertView, R.id.name);
            CheckBox contact_group_ck=ViewHolder.findViewById(convertView,R.id.contact_group_ck);
            AVIMConversation conv = datas.get(position);
            name.setText(ConversationHelper.titleOfConversation(conv));
            // Only the row at index select is checked, and drawing it is what assigns
            // conversation; a recycled view is unchecked again for every other row.
            if(select==position){
                contact_group_ck.setChecked(true);
                conversation=conv;
            }else{
                contact_group_ck.setChecked(false);
            }
            return convertView;
        }
    }

}
