/*
 * Shows the live class member list with a search box and keeps an announcement header row at the
 * top. Members from the classroom manager pass through onMemberChanged. It stamps each member with
 * a level, filters by the search text, sorts, rebuilds the adapter data behind the existing header
 * and reports the count through onMemberSorted. A class announcement message makes sure the header
 * row exists before its text is updated. The keyboard listener lifts the search area above the
 * soft keyboard in portrait.
 */
package net.telvonix.yygk.ui.lesson.live.member;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tencent.ilivesdk.ILiveFunc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.widgets.KeyBoardHelper;
import net.telvonix.lkticsdk.widgets.KeyboardLayout;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.LiveBaseFragment;
import net.telvonix.yygk.util.SimpleTextWatcher;

public class MemberFragment extends LiveBaseFragment {
    private RecyclerView memberRecyclerView;
    private KeyboardLayout keyboardLayout;
    private ClassMemberAdapter memberAdapter;
    private EditText memberEt;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_classroom_member;
    }

    @Override
    protected void initViewAndEvents(View view) {
        //成员recyclerview
        memberRecyclerView = (RecyclerView) view.findViewById(R.id.classroom_member_recyclerview);
        //设置样式
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        memberAdapter = new ClassMemberAdapter(getActivity()) {
            @Override
            protected String getRole(String userid) {
                return getUserRole(userid);
            }
        };
        memberAdapter.setPvChatListener(this);
        memberRecyclerView.setAdapter(memberAdapter);
        attachStickyHeader(view, memberRecyclerView);
        //公告
        onMessageReceived(makeDefaultAnnounce());
        //keyboard layout
        keyboardLayout = (KeyboardLayout) view.findViewById(R.id.member_keyboard_layout);
        keyboardLayout.setKeyboardLayoutListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int keyboardHeight, Context context) {
                int marginTop = 0;
                // In portrait the layout moves up by the keyboard height, so a 700 px keyboard
                // gives a translation of -700. In landscape, or when the keyboard closes, the
                // translation returns to 0.
                if (active == true && !ILiveFunc.isLandScape(context)) {
                    marginTop = -keyboardHeight;
                }
                keyboardLayout.setTranslationY(marginTop);
                onKeyboardChanged(active);
            }
        });
        //搜索框
        memberEt = (EditText) view.findViewById(R.id.member_search_edittext);
        memberEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Each keystroke refilters the manager's full member list rather than the rows now
                // shown, so deleting characters brings members back.
                onMemberChanged(ClassroomManager.getInstance().getMemberInfoList());
            }
        });
    }

    @Override
    public void onMemberChanged(List<GroupMemberInfo> memberList) {
        String filter = memberEt.getText().toString().trim();
        boolean hasFilter = !TextUtils.isEmpty(filter);
        List<GroupMemberInfo> filterMembers = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            GroupMemberInfo info = memberList.get(i);
            //calculate different level for user
            int level = getUserLevel(info.getUsr());
            // The level becomes the priority, which the adapter reads back as the row's view type.
            info.setPriority(level);
            // A level of exactly 100 overwrites the nickname with the user name before filtering,
            // so the search sees the replaced name.
            if (level == 100)
                info.setNcNam(info.getUsrNam());
            if (!hasFilter) {
                filterMembers.add(info);
            } else {
                // Matching is a case-sensitive substring test on either the nickname or the user
                // name.
                if (info.getNcNam().contains(filter) || info.getUsrNam().contains(filter)) {
                    filterMembers.add(info);
                }
            }
        }
        // Only the members are sorted, by GroupMemberInfo's natural ordering; the header is added
        // afterwards, so it is never moved.
        Collections.sort(filterMembers);
        List<GroupMemberInfo> memberInfoList = new ArrayList<>();
        // An existing header at position 0 is carried over, because setData replaces the whole
        // list.
        if (memberAdapter.getData().size() > 0 && memberAdapter.getViewType(0) == IMsgConstants.STICKY_HEADER)
            memberInfoList.add(memberAdapter.getItem(0));
        memberInfoList.addAll(filterMembers);
        // The filter is set before setData so that rows bound for the new data use the current
        // search text.
        memberAdapter.setFilter(filter);
        memberAdapter.setData(memberInfoList);
        onMemberSorted(filterMembers.size());
    }

    @Override
    public void onMemberSorted(int rankingSize) {
        super.onMemberSorted(rankingSize);
        if (messageListener != null)
            messageListener.onMemberSorted(rankingSize);
    }

    @Override
    public void onMessageReceived(ChatMsgInfo chatMsgInfo) {
        if (chatMsgInfo.getType() == IMsgConstants.CLASS_ANNOUNCE) {
            // The placeholder header is added only if position 0 is not already one, so repeated
            // announcements never stack headers.
            if (memberAdapter.getData().size() == 0 || memberAdapter.getViewType(0) != IMsgConstants.STICKY_HEADER) {
                GroupMemberInfo info = new GroupMemberInfo();
                info.setPriority(IMsgConstants.STICKY_HEADER);
                memberAdapter.addData(0, info);
            }
            updateRoomAnnounce(chatMsgInfo.getMessage());
        }
    }


    /**
     * hide keyboard
     *
     * @param ev if it's null, hide all
     */
    @Override
    public boolean hideKeyboard(MotionEvent ev) {
        int top[] = new int[2];
        keyboardLayout.getLocationInWindow(top);
        boolean activeStatus = keyboardLayout.isKeyboardActive();
        // The touch's raw Y is compared with the layout's top from getLocationInWindow. A touch at
        // or below that top goes to the base handling. A null event, or a touch above it, hides
        // the soft input directly and returns the keyboard state read beforehand.
        if (ev != null && ev.getRawY() >= top[1]) {
            activeStatus = super.hideKeyboard(ev);
        } else {
            KeyBoardHelper.hideSoftInputView(getActivity());
        }
        return activeStatus;
    }
}
