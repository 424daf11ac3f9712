/*
 * Shows a short-lived stack of recent gift notices in a vertical list. onMsgRecv turns an incoming
 * gift chat message into a GiftShowBean and passes it to add. add keeps at most three entries and
 * schedules each one to disappear four seconds later, and every change is pushed to
 * GiftShowAdapter through setData. When GiftPanel.DEBUG is set, the view fills itself with three
 * sample entries and adds another on each click.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift_show;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;

import java.util.LinkedList;
import java.util.List;

import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.im.gift.GiftPanel;
import net.telvonix.yygk.ui.lesson.live.im.gift.Role;
import net.telvonix.yygk.ui.lesson.live.im.gift.SendGiftEvent;

public class GiftShowView extends LinearLayout {


    private GiftShowAdapter adapter;
    /**
     * The oldest entry comes first: add drops entries from the head and appends new ones at the
     * tail.
     */
    private List<GiftShowBean> list = new LinkedList<>();
    private RecyclerView recycleView;
    private Context context;

    public GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

        // Debug seeding runs after initView because add needs the adapter to exist already.
        if (GiftPanel.DEBUG) {
            initData();
        }
    }

    public GiftShowView(Context context) {
        this(context, null);
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void onMsgRecv(ChatMsgInfo msgInfo) {
        // The message body is parsed as JSON into a SendGiftEvent. The sender's photo comes from
        // the classroom member looked up by the message identifier, and the recipient text is the
        // desc of the Role named by the event's sf field.
        SendGiftEvent event = JSON.parseObject(msgInfo.getMessage(), SendGiftEvent.class);
        GiftShowBean giftShowBean = new GiftShowBean();
        giftShowBean.sendHeadId = ClassroomManager.getInstance().getMember(msgInfo.getIdentifier()).getPhotoUrl();
        giftShowBean.recvSf = Role.valueOf(event.sf).desc;
        giftShowBean.sendUsrNiceName = msgInfo.getNickName();
        giftShowBean.giftDocId = event.docId;
        giftShowBean.giftNum = event.lwNum;
        giftShowBean.giftFiletype = event.filetype;

        add(giftShowBean);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_gift_show_view, this, true);
        recycleView = findViewById(R.id.recycleView);

        recycleView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GiftShowAdapter(context);
        recycleView.setAdapter(adapter);

        if (GiftPanel.DEBUG) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftShowBean giftShowBean = new GiftShowBean();
                    giftShowBean.recvSf = "讲师";
                    giftShowBean.sendUsrNiceName = "可爱迷人的反派";
                    // Math.random() times 100, cast to int, gives a sample count from 0 to 99.
                    giftShowBean.giftNum = "" + (int) (Math.random() * 100);
                    add(giftShowBean);
                }
            });
        }
    }

    private void initData() {
        for (int i = 0; i < 3; i++) {
            GiftShowBean giftShowBean = new GiftShowBean();
            giftShowBean.recvSf = "讲师";
            giftShowBean.sendUsrNiceName = "可爱迷人的反派";
            giftShowBean.giftNum = "" + (int) (Math.random() * 100);
            add(giftShowBean);
        }
    }

    private void add(GiftShowBean giftShowBean) {
        // Eviction happens before appending, so when three entries are shown a fourth pushes out
        // the oldest and the list stays at three.
        if (list.size() == 3) {
            list.remove(0);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The entry may already have been evicted; list.remove then returns false and the
                // adapter is left alone, so an evicted entry's timer does nothing.
                if (list.remove(giftShowBean)) {
                    adapter.setData(list);
                }
            }
        }, 4000);
        list.add(giftShowBean);
        adapter.setData(list);
    }
}
