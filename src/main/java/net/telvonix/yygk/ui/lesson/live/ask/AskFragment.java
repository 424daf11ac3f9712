/*
 * Runs the questions tab of a live classroom: it loads existing questions from the server, lets
 * the user ask and delete their own questions, and keeps the list in step with classroom messages.
 * Outgoing actions take two steps, a LiveApi or LKLiveHelper request first and, only when that
 * succeeds, a ClassroomManager message to the room. Incoming messages reach onMessageReceived,
 * which adds, answers or removes questions, keeps the announcement header at index 0 and toggles
 * whether input is blocked. The adapter's count changes are passed on to the host activity when it
 * implements IClassroomEventListener.
 */
package net.telvonix.yygk.ui.lesson.live.ask;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.IClassroomEventListener;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.lkticsdk.widgets.emoji.EmojiKeyboardLayout;
import net.telvonix.lkticsdk.widgets.emoji.KeyBoardActionCallback;
import net.telvonix.lkticsdk.widgets.emoji.SimpleEmojiKeyboardListener;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.lesson.live.LiveBaseFragment;
import net.telvonix.yygk.ui.view.recycler.RecyclerViewHelper;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AskFragment extends LiveBaseFragment implements AskAdapter.OnAskItemClickListener {

    /**
     * Host activity when it implements IClassroomEventListener, otherwise null, in which case
     * question count changes are not passed on.
     */
    private IClassroomEventListener classroomEventListener;
    private EmojiKeyboardLayout keyboardLayout;
    private AskAdapter askAdapter;
    private RecyclerView askRecyclerView;
    /**
     * Shown when a question arrives while the list is not scrolled to the bottom; tapping it
     * scrolls to the end and hides it.
     */
    private View hintView;
    private RecyclerViewHelper recyclerViewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IClassroomEventListener) {
            classroomEventListener = (IClassroomEventListener) context;
        }
    }

    /**
     * Created in initData and used by askQuestion to send the question and check the user's block
     * status.
     */
    private LKLiveHelper liveHelper;

    @Override
    protected void initData() {
        super.initData();
        liveHelper = new LKLiveHelper();
    }

    /**
     * Fetches existing questions with the select action for the current section and room, appends
     * them after whatever the adapter already holds and scrolls to the last item. A parse failure
     * is only printed, so the list keeps its earlier contents.
     */
    private void getAskList() {
        ApiProxy.newProxyInstance(LiveApi.class)
                .initLiveRoomAsk("select", liveRoomInfo.getSecNo(), String.valueOf(liveRoomInfo.getRoomId()))
                .convert(JSONObject.class)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        super.onNext(object);
                        try {
                            List<ClassAskBean> list = JSON.parseArray(object.optString("list"), ClassAskBean.class);
                            askAdapter.addData(list);
                            askRecyclerView.smoothScrollToPosition(askAdapter.getItemCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                    }
                });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_classroom_ask;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        askRecyclerView = (RecyclerView) rootView.findViewById(R.id.ask_recycler_view);
        askRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        askAdapter = new AskAdapter(getActivity());
        askAdapter.setAskItemClickListener(this);
        askRecyclerView.setAdapter(askAdapter);
        attachStickyHeader(rootView, askRecyclerView);
        // Feeding a default announcement through onMessageReceived inserts the header bean at
        // index 0 before any question is loaded, so fetched and incoming questions land after it.
        onMessageReceived(makeDefaultAnnounce());
        keyboardLayout = (EmojiKeyboardLayout) rootView.findViewById(R.id.classroom_ask_emoji_layout);
        keyboardLayout.setEmojiEnabled(false);
        keyboardLayout.enableExtra(false);
        // Input starts blocked; a SYSTEM_SILENT message whose text is anything but "true" unblocks
        // it.
        keyboardLayout.setInputBlocked(true);
        keyboardLayout.getMsgEdit().setHint(R.string.hint_to_ask);
        keyboardLayout.setEmojiListener(new SimpleEmojiKeyboardListener() {
            @Override
            public void onMessageSend(String msg, KeyBoardActionCallback callback) {
                askQuestion(msg, callback);
            }

            @Override
            public void onKeyBoardChanged(boolean show) {
                onKeyboardChanged(show);
            }
        });
        hintView = rootView.findViewById(R.id.classroom_ask_new_msg_hint);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same click also serves handleAsk, which calls performClick to jump to a new
                // question when the list is already at the bottom.
                askRecyclerView.smoothScrollToPosition(askAdapter.getItemCount() - 1);
                hintView.setVisibility(View.GONE);
            }
        });

        // Tracks whether the list is at its bottom; scrolling to the bottom hides the hint, and
        // handleAsk reads the same state through isScrollBottom.
        recyclerViewHelper = new RecyclerViewHelper();
        recyclerViewHelper.bind(askRecyclerView, new RecyclerViewHelper.ScrollListener() {
            @Override
            public void onScrollStateChanged(boolean isBottom) {
                if (isBottom) {
                    hintView.setVisibility(View.GONE);
                }
            }
        });

        getAskList();

    }

    @Override
    public boolean hideKeyboard(MotionEvent ev) {
        int[] location = new int[2];
        keyboardLayout.getLocationInWindow(location);
        final int keyboardTop = location[1];
        // A null event, or a touch whose raw y lies above the keyboard layout's top edge, closes
        // the keyboard and returns its result; touches on or below that edge fall through to the
        // base handling.
        if (ev == null || ev.getRawY() < keyboardTop) {
            return keyboardLayout.hideKeyboard();
        }
        return super.hideKeyboard(ev);
    }

    @Override
    public void onMemberClick(String usrid) {
        showMemberInfo(usrid);
    }

    @Override
    public void onDelClick(final int position) {
        // The bean is captured before the request so it can be found again once the response
        // arrives.
        final ClassAskBean item = askAdapter.getItem(position);
        ApiProxy.newProxyInstance(LiveApi.class)
                .deleteLiveRoomAsk("delete", liveRoomInfo.getSecNo(), String.valueOf(liveRoomInfo.getRoomId()), item.getQlwtNo())
                .convert(JSONObject.class)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        super.onNext(object);
                        try {
                            // Only a "success" status leads to the room message; any other status
                            // shows the server's message text.
                            if ("success".equals(object.optString("sta"))) {
                                // The list can change while the request is in flight, so the
                                // item's current index is looked up again; ClassAskBean does not
                                // override equals, so this matches by reference, and a row already
                                // removed gives -1 and sends nothing.
                                int index = askAdapter.getData().indexOf(item);
                                if (index >= 0) {
                                    sendDelMsg(index);
                                }
                            } else {
                                ToastUtil.toast(object.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                    }
                });
    }

    @Override
    public void onAskCountChanged(int count) {
        if (classroomEventListener != null) {
            classroomEventListener.onAskChanged(count);
        }
    }

    /**
     * Sends the question number through ClassroomManager and, on success, passes the current user
     * id, that number and QUESTION_DEL to addUserMsg. The adapter is not changed here; rows are
     * removed only in the QUESTION_DEL branch of onMessageReceived.
     */
    private void sendDelMsg(int position) {
        final String no = askAdapter.getItem(position).getQlwtNo();
        ClassroomManager.getInstance().deleteQuestion(no, new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                if (success) {
                    ClassroomManager.getInstance().addUserMsg(Utils.getUserId(), no, IMsgConstants.QUESTION_DEL);
                }
            }
        });
    }

    private void askQuestion(String msg, final KeyBoardActionCallback actionCallback) {
        final String content = msg;
        liveHelper.askQuestion(Utils.getUserId(),
                liveRoomInfo.getSecNo(), String.valueOf(liveRoomInfo.getRoomId()), content)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        super.onNext(object);
                        try {
                            // The response code is checked before the status: only NONE_BLOCK goes
                            // on to read "sta", while ALL_BLOCK and USER_BLOCK each show their own
                            // blocked message.
                            int code = object.optInt("code");
                            if (code == LKLiveHelper.NONE_BLOCK) {
                                if ("success".equals(object.optString("sta"))) {
                                    sendAskMsg(content, object.optJSONObject("data"), actionCallback);
                                } else {
                                    ToastUtil.toast(object.optString("msg"));
                                }
                            } else if (code == LKLiveHelper.ALL_BLOCK) {
                                ToastUtil.toast(getString(R.string.im_all_block_error));
                            } else if (code == LKLiveHelper.USER_BLOCK) {
                                ToastUtil.toast(getString(R.string.im_user_block_error));
                            } else {
                                // Any code other than the three known ones gets a fixed failure
                                // toast.
                                ToastUtil.toast("提问失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                    }
                });
    }

    private void sendAskMsg(String content, JSONObject data, final KeyBoardActionCallback actionCallback) {
        final JSONObject object = new JSONObject();
        try {
            // The server's fsDate is stored under fsdate; the keys fsdate, pkVal and content are
            // the ones handleAsk reads back, so both sides must change together.
            object.put("fsdate", data.optString("fsDate"));
            object.put("pkVal", data.optString("pkVal"));
            object.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClassroomManager.getInstance().askQuestion(content, object.toString(), new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                if (success) {
                    ClassroomManager.getInstance().addUserMsg(Utils.getUserId(), object.toString(), IMsgConstants.ASK);
                }
                // The keyboard is told the send result whether or not the room message went out.
                actionCallback.actionDone(KeyBoardActionCallback.SEND_MSG, success);
            }
        });
    }

    @Override
    public void onMessageReceived(ChatMsgInfo chatMsgInfo) {
        // Dispatches on the message type; types not handled here are ignored.
        if (chatMsgInfo.getType() == IMsgConstants.ASK) {
            handleAsk(chatMsgInfo);
        } else if (chatMsgInfo.getType() == IMsgConstants.ANSWER) {
            handleAnswer(chatMsgInfo);
        } else if (chatMsgInfo.getType() == IMsgConstants.QUESTION_DEL) {
            for (int i = 0; i < askAdapter.getData().size(); i++) {
                ClassAskBean bean = askAdapter.getItem(i);
                // The message text is the question number; only the first matching row is removed,
                // and null items are skipped.
                if (bean != null && bean.getQlwtNo().equals(chatMsgInfo.getMessage())) {
                    askAdapter.removeItem(i);
                    return;
                }
            }
        } else if (chatMsgInfo.getType() == IMsgConstants.CLASS_ANNOUNCE) {
            // room announcement: keep a sticky header item at the top
            if (askAdapter.getData().size() == 0 || askAdapter.getData().get(0).getType() != IMsgConstants.STICKY_HEADER) {
                ClassAskBean bean = new ClassAskBean();
                bean.setType(IMsgConstants.STICKY_HEADER);
                askAdapter.addData(0, bean);
            }
            updateRoomAnnounce(chatMsgInfo.getMessage());
        } else if (chatMsgInfo.getType() == IMsgConstants.SYSTEM_SILENT) {
            // Only the exact text "true" blocks input; any other text unblocks it.
            keyboardLayout.setInputBlocked("true".equals(chatMsgInfo.getMessage()));
        }
    }

    /**
     * Parses the answer payload and copies its date, text and number onto the first question whose
     * number equals wtval, then rebinds that row so its answer line becomes visible. A malformed
     * payload or no matching question leaves the list unchanged.
     */
    private void handleAnswer(ChatMsgInfo chatMsgInfo) {
        try {
            JSONObject object = new JSONObject(chatMsgInfo.getMessage());
            for (int i = 0; i < askAdapter.getData().size(); i++) {
                ClassAskBean bean = askAdapter.getItem(i);
                if (object.optString("wtval").equals(bean.getQlwtNo())) {
                    bean.setAfsDat(object.optString("fsdate"));
                    bean.setAfsDesc(object.optString("content"));
                    bean.setAlwtno(object.optString("pkVal"));
                    bean.setAusrNam(chatMsgInfo.getNickName());
                    askAdapter.notifyItemChanged(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a question row from the message payload plus the sender's id, nickname and photo, and
     * appends it to the end of the list. When the list was already at the bottom it scrolls to the
     * new row through the hint's click handler; otherwise it shows the hint instead.
     */
    private void handleAsk(ChatMsgInfo chatMsgInfo) {
        try {
            ClassAskBean bean = new ClassAskBean();
            JSONObject object = new JSONObject(chatMsgInfo.getMessage());
            bean.setQfsDat(object.optString("fsdate"));
            bean.setQlwtNo(object.optString("pkVal"));
            bean.setQfsDesc(object.optString("content"));
            bean.setQfsUsrid(chatMsgInfo.getIdentifier());
            bean.setQncNam(chatMsgInfo.getNickName());
            bean.setQphotoUrl(chatMsgInfo.getPhoto());
            askAdapter.addData(bean);
            if (recyclerViewHelper.isScrollBottom()) {
                hintView.performClick();
            } else {
                hintView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
