/*
 * Shared base for the private chat screens. newInstance chooses the list screen or a
 * single-conversation screen by whether a user id is given, and initData reads the bundled
 * arguments back. initViewAndEvents binds the common header, list and keyboard views and installs
 * the adapter from getAdapter. The first time the user sees the fragment, the chat list is fetched
 * and handed to onChatListFetched, which subclasses override. talkId holds the conversation that
 * the back and close buttons report to chatListener.
 */
package net.telvonix.yygk.ui.lesson.live.im.pvchat;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.widgets.emoji.EmojiKeyboardLayout;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.LiveBaseFragment;
import net.telvonix.yygk.ui.view.recycler.WrapLinearLayoutManager;

public class PrivateChatBaseFragment extends LiveBaseFragment implements View.OnClickListener {

    String title;
    String talkId;
    String courseno;
    String userid;
    String roomid;

    TextView titleText;
    ImageView backImg;
    ImageView closeImg;
    TextView blockText;
    RecyclerView recyclerView;
    EmojiKeyboardLayout keyboardLayout;

    public static PrivateChatBaseFragment newInstance(String title, String room, String courseno, String userid) {
        Bundle bundle = new Bundle();
        PrivateChatBaseFragment fragment;
        // An empty or null userid means there is no single peer, so the list screen is created;
        // any other value opens a conversation with that user.
        if (TextUtils.isEmpty(userid)) {
            fragment = new PrivateChatListFragment();
        } else {
            fragment = new PrivateChatFragment();
        }
        // These keys must match the ones read in initData; the course number is stored under
        // "course".
        bundle.putString("title", title);
        bundle.putString("room", room);
        bundle.putString("course", courseno);
        bundle.putString("userid", userid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // With no arguments, every field stays null.
        if (bundle != null) {
            title = bundle.getString("title");
            courseno = bundle.getString("course");
            roomid = bundle.getString("room");
            userid = bundle.getString("userid");
        }
    }

    @Override
    protected void onUserFirstVisible() {
        fetchChatList();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_private_chat;
    }

    @Override
    protected void initViewAndEvents(View view) {
        view.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.pv_dialog_title);
        backImg = (ImageView) view.findViewById(R.id.pv_chat_back);
        closeImg = (ImageView) view.findViewById(R.id.pv_chat_close);
        blockText = (TextView) view.findViewById(R.id.pv_chat_block);
        recyclerView = (RecyclerView) view.findViewById(R.id.pv_chat_recyclerview);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // getAdapter is called only here, so a subclass override is where the adapter must be
        // created and kept; the base version returns null, which leaves the list without an
        // adapter.
        recyclerView.setAdapter(getAdapter());
        keyboardLayout = (EmojiKeyboardLayout) view.findViewById(R.id.pv_chat_emoji_layout);
        keyboardLayout.getMsgEdit().setHint("");
        keyboardLayout.enableExtra(false);
        keyboardLayout.setEmojiEnabled(false);

        titleText.setText(title);
        backImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        blockText.setOnClickListener(this);
    }

    protected RecyclerView.Adapter getAdapter() {
        return null;
    }

    private void fetchChatList() {
        // The request is scoped by course, room and user; only onNext is overridden, and it
        // forwards the list to onChatListFetched.
        liveHelper.fetchChatList(courseno, roomid, userid)
                .subscribe(new SimpleSubscriber<List<PvChatListBean>>() {
                    @Override
                    public void onNext(List<PvChatListBean> chatListBeen) {
                        onChatListFetched(chatListBeen);
                    }
                });
    }

    @Override
    public void onChatListFetched(List<PvChatListBean> chatListBeen) {
    }

    @Override
    public void onToastMsgClick(String userid) {
        super.onToastMsgClick(userid);
        // The user picked from a toast becomes the current conversation, so the back and close
        // buttons report it later.
        talkId = userid;
    }

    @Override
    public boolean closePvChat(String talkId) {
        // Closing forgets the current conversation and reports that the close was handled.
        this.talkId = null;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pv_chat_back:
            case R.id.pv_chat_close:
                // Back and close act the same way: each passes the current talkId, which may be
                // null, to the listener if one is set.
                if (chatListener != null) {
                    chatListener.closePvChat(talkId);
                }
                break;
        }
    }

}
