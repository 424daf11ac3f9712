/*
 * Shows up to fifty recent text messages from the chat conversation whose id arrives as the
 * "groupid" argument. onCreateView binds an ArrayAdapter to the lines list, then loadHistory runs
 * two nested callbacks: one finds the conversation, the next queries its messages. The message
 * callback rebuilds lines in place and notifies the adapter, so the adapter and the callbacks
 * share that one list object.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.ConversationManager;

/**
 * 事件详情的"沟通记录"页:事件群组(groupid)里最近的文字消息
 */
public class CommitcateHistoryFragment extends Fragment {

    /**
     * Maximum number of messages asked for in the single query.
     */
    private static final int LIMIT = 50;

    private ArrayAdapter<String> adapter;
    /**
     * The adapter is built on this list object, so updates must clear and refill it, not replace
     * it.
     */
    private List<String> lines = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commitcate_history, container, false);
        ListView listView = (ListView) view.findViewById(R.id.commitcate_history_list);
        listView.setEmptyView(view.findViewById(R.id.commitcate_history_empty));
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        // With no arguments or an empty groupid nothing loads, and the empty view stays visible.
        String groupid = getArguments() == null ? null : getArguments().getString("groupid");
        if (!TextUtils.isEmpty(groupid)) {
            loadHistory(groupid);
        }
        return view;
    }

    private void loadHistory(String groupid) {
        List<String> ids = new ArrayList<String>();
        ids.add(groupid);
        ConversationManager.getInstance().findConversationsByConversationIds(ids, new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVException e) {
                // A lookup error and an unknown id both end here silently, leaving the list empty.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first match is used, since exactly one id was queried.
                list.get(0).queryMessages(LIMIT, new AVIMMessagesQueryCallback() {
                    @Override
                    public void done(List<AVIMMessage> messages, AVException e) {
                        // Skips the update if the fragment was detached while the query ran.
                        if (messages == null || !isAdded()) {
                            return;
                        }
                        // Each line is the sender, two spaces, a "MM-dd HH:mm" timestamp, then the
                        // message text on a second line.
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                        lines.clear();
                        for (AVIMMessage message : messages) {
                            // Other message types are skipped, so fewer than fifty lines may
                            // appear.
                            if (message instanceof AVIMTextMessage) {
                                lines.add(message.getFrom() + "  " + format.format(new Date(message.getTimestamp()))
                                        + "\n" + ((AVIMTextMessage) message).getText());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
