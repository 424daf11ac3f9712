/*
 * Shows a gift picker for a live lesson. setData stores the room, section and recipient ids,
 * registers for a recharge broadcast and calls initData, which fetches the gifts and wallet
 * balance and splits the gifts into pages of pageLimit for the ViewPager. A tap on a page records
 * a global selectItem and clears the highlight on the other cached pages. sendGift checks the gift
 * and count, posts the gift to the server, then sends a classroom gift message, hides the panel
 * and drops the receiver. setData must run before the recipient popup or send is used, since both
 * read the roles it sets.
 */
package net.telvonix.yygk.ui.lesson.live.im.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.lkticsdk.widgets.KeyBoardHelper;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.view.viewpager.CyclePagerAdapter;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

/**
 * 礼物面板
 */

public class GiftPanel extends LinearLayout {
    //测试模式(强制显示礼物)
    public static boolean DEBUG = false;

    public GiftPanel(Context context) {
        this(context, null);
    }

    public GiftPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView, which inflates with it and gets the broadcast manager
     * from it.
     */
    public GiftPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    //礼物面板item布局管理器
    private ViewPager giftPager;
    //我的钱包
    private TextView giftWallet;
    //取消礼物面板
    private TextView giftCancel;
    //礼物接受者
    private TextView giftTarget;
    /**
     * The row that holds giftNum; tapping it opens the count popup.
     */
    private View giftNumView;
    //礼物数量
    private TextView giftNum;
    //礼物发送
    private TextView giftSend;


    private Context context;
    //主持人id
    private Role zcr;
    //翻译id
    private Role fy;
    //讲师id
    private Role js;
    /**
     * roomId and secNo come from setData and go unchanged into the lwDs send request.
     */
    private String roomId;
    private String secNo;
    /**
     * Every gift from the last successful fetch, in one flat list. selectItem indexes into it, so
     * page p, slot s is list[p*pageLimit+s].
     */
    private List<GiftBean> list = new ArrayList<>();
    /**
     * The last balance parsed from a response. It keeps its old value when parsing fails and is 0
     * before any success.
     */
    private double yue = 0;
    private EditText editNum;
    private TextView buttonNum;
    /**
     * The free-count input row. The popup's other option shows it; buttonNum and setData hide it.
     */
    private View rlInputNum;
    /**
     * Gifts per pager page; with the five-column grid in GiftPageView this gives two rows of five.
     */
    private int pageLimit = 10;
    /**
     * Index into list of the chosen gift across all pages, or -1 for none. setData resets it, but
     * a refresh triggered by the receiver keeps it.
     */
    int selectItem = -1;
    /**
     * Pages the pager currently holds, in the order they were made. The loop in makePageView
     * compares each entry with the tapped page.
     */
    List<GiftPageView> cacheViews = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * A single receiver instance, so each unregister and register pair acts on the same
     * registration.
     */
    private LocalReceiver localReceiver;

    /**
     * Inflates the panel and wires all controls once, from the constructor; no data is loaded
     * here.
     */
    private void initView() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localReceiver = new LocalReceiver();
        LayoutInflater.from(context).inflate(R.layout.layout_gift_panel, this, true);
        giftPager = (ViewPager) findViewById(R.id.gift_viewpager);
        // Each page's data is one slice of list. Pages join cacheViews when created and leave it
        // when destroyed, so the selection loop only touches live pages.
        pagerAdapter = new CyclePagerAdapter<List<GiftBean>>() {

            @Override
            public View instantiateItem(ViewGroup container, List<GiftBean> item, int position) {
                GiftPageView view = makePageView(container, item, position);
                cacheViews.add(view);
                return view;
            }

            @Override
            public void onItemClick(List<GiftBean> item) {

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                // object is the GiftPageView returned by instantiateItem, so this removes the same
                // instance that was added.
                cacheViews.remove(object);
            }
        };
        giftPager.setAdapter(pagerAdapter);
        giftWallet = (TextView) findViewById(R.id.gift_wallet);
        giftCancel = (TextView) findViewById(R.id.gift_cancel);
        // Cancel also unregisters the recharge receiver, which hiding the panel alone would leave
        // registered.
        giftCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                localBroadcastManager.unregisterReceiver(localReceiver);
            }
        });
        giftTarget = (TextView) findViewById(R.id.text_target);
        giftNumView = findViewById(R.id.rl_num);
        giftNum = (TextView) findViewById(R.id.text_num);
        giftSend = (TextView) findViewById(R.id.button_send);
        giftTarget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargetPop();
            }
        });
        giftNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPricePop();
            }
        });
        giftSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
        editNum = (EditText) findViewById(R.id.edit_num);
        buttonNum = (TextView) findViewById(R.id.button_num);
        rlInputNum = findViewById(R.id.rl_input_num);
        // Copies typed text into giftNum as it changes, so sendGift reads the count from giftNum
        // however it was chosen. An empty field leaves giftNum empty, which sendGift treats as a
        // zero count.
        editNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                giftNum.setText(s);
            }
        });
        // Only closes the input; the watcher has already copied the count into giftNum.
        buttonNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardHelper.hideSoftInputView(editNum);
                rlInputNum.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one page for a slice of gifts. The page number is captured so a tap can become a
     * global index, and the page's highlight is restored from selectItem so a recreated page shows
     * the current choice.
     */
    private GiftPageView makePageView(ViewGroup container, List<GiftBean> giftList, final int page) {
        final GiftPageView pageView = new GiftPageView(getContext());
        pageView.setOnGiftSelectListener(new GiftPageView.OnGiftSelectListener() {
            @Override
            public void onGiftSelect(int position) {
                // Example: page 1, slot 4 with pageLimit 10 gives selectItem 14.
                selectItem = page * pageLimit + position;
                // Sets the highlight on the tapped page and clears it on every other live page.
                // Pages not in cacheViews pick up the state in makePageView when they are
                // recreated.
                for (int i = 0; i < cacheViews.size(); i++) {
                    cacheViews.get(i).setSelectItem(cacheViews.get(i) == pageView ? position : -1);
                }
            }
        });
        pageView.setGiftList(giftList);
        int pageItem = getSelectPageItem(page);
        pageView.setSelectItem(pageItem);
        return pageView;
    }

    /**
     * Splits selectItem into a page and a slot, and returns the slot only when the page matches,
     * otherwise -1. Example: selectItem 23 gives page 2, slot 3, so page 2 returns 3 and page 0
     * returns -1. With no selection, selectPage stays -1 and matches no real page.
     */
    private int getSelectPageItem(int page) {
        int selectPage = -1;
        int pageItem = -1;
        if (selectItem != -1) {
            selectPage = selectItem / pageLimit;
            pageItem = selectItem % pageLimit;
        }
        if (selectPage != page) {
            pageItem = -1;
        }
        return pageItem;
    }

    /**
     * Requests the gift list for the current user and rebuilds the pages on success. On failure it
     * only shows a toast and leaves the old pages in place.
     */
    private void initData() {
        ApiProxy.newProxyInstance(LiveApi.class)
                .fingLwList("fingLwList", Utils.getUserId())
                .convert(LwListResp.class)
                .subscribe(new SimpleSubscriber<LwListResp>() {
                    @Override
                    public void onNext(LwListResp resp) {
                        super.onNext(resp);
                        // For any sta other than success, the server's msg is shown instead.
                        if ("success".equals(resp.sta)) {
                            // A missing data object or a balance that cannot be parsed is caught
                            // here. The old yue is then shown and the list update still goes
                            // ahead.
                            try {
                                yue = Double.valueOf(resp.data.yue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Formats with two decimals, so 12.5 is shown as 12.50.
                            giftWallet.setText(context.getString(R.string.wallet_xx, new DecimalFormat("0.00").format(yue)));
                            // list is replaced rather than appended to, so a refresh after a
                            // recharge does not duplicate gifts.
                            list.clear();
                            list.addAll(resp.list);
                            int giftCount = list.size();
                            // Ceiling division: 23 gifts give 2 full pages plus 1, so 3 pages.
                            int pageNum = giftCount / pageLimit;
                            if (giftCount % pageLimit != 0) {
                                pageNum++;
                            }
                            List<List<GiftBean>> wrapList = new ArrayList<>();
                            for (int i = 0; i < pageNum; i++) {
                                List<GiftBean> giftBeen = new ArrayList<>();
                                // Page i covers [i*pageLimit, min(next start, size)); for 23 gifts
                                // the last page holds indices 20 to 22. The subList is copied into
                                // a new list, so the later list.clear on a refresh does not touch
                                // a page's data.
                                int from = i * pageLimit;
                                int end = Math.min(from + pageLimit, list.size());
                                giftBeen.addAll(list.subList(from, end));
                                wrapList.add(giftBeen);
                            }
                            // Emptied before the adapter gets the new pages, so cacheViews holds
                            // only pages built from this response.
                            cacheViews.clear();
                            pagerAdapter.setmDatas(wrapList);
                            // Keeps every page alive, so cacheViews covers all pages and the
                            // highlight loop reaches each one.
                            giftPager.setOffscreenPageLimit(wrapList.size());
                        } else {
                            ToastUtil.toast(resp.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                    }
                });
        // Test mode adds ten blank gifts and fills the panel through setData. Checking the room id
        // set by that call stops the nested initData from calling setData again.
        if (DEBUG) {
            for (int i = 0; i < 10; i++) {
                list.add(new GiftBean());
            }
            if (!"12".equals(this.roomId)) {
                setData("12", "12", "1", "2", "3");
            }
        }
    }

    private CyclePagerAdapter<List<GiftBean>> pagerAdapter;

    /**
     * Shows a popup above giftTarget that lists each role with an id. Tapping a role stores that
     * Role as the tag that sendGift reads. It reads the role fields, so setData must run first.
     */
    private void showTargetPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gift_target_view, null);
        TextView textTeacher = (TextView) view.findViewById(R.id.text_teacher);
        TextView textPresenter = (TextView) view.findViewById(R.id.text_presenter);
        TextView textTranslate = (TextView) view.findViewById(R.id.text_translater);
        textTeacher.setText(js.desc);
        // Each row carries its Role as a tag, so one listener serves all three rows.
        textTeacher.setTag(js);
        textPresenter.setText(zcr.desc);
        textPresenter.setTag(zcr);
        textTranslate.setText(fy.desc);
        textTranslate.setTag(fy);
        // Hidden rows are subtracted so the popup height fits only the visible ones.
        int countRole = 3;
        if (js.isEmpty()) {
            textTeacher.setVisibility(GONE);
            countRole--;
        }
        if (zcr.isEmpty()) {
            textPresenter.setVisibility(GONE);
            countRole--;
        }
        if (fy.isEmpty()) {
            textTranslate.setVisibility(GONE);
            countRole--;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = (int) (100 * dm.density);
        // 40dp per row plus 11dp, so two visible roles give 91dp.
        int height = (int) ((countRole * 40 + 11) * dm.density);
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        // A background drawable together with outside touch lets a tap outside close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // showAsDropDown places the popup below its anchor. Offsetting it up by the anchor height,
        // the popup height and 10 more pixels moves it above the anchor.
        int offy = giftTarget.getHeight() + height + 10;
        popupWindow.showAsDropDown(giftTarget, 0, -offy);
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Role role = (Role) v.getTag();
                giftTarget.setText(role.desc);
                giftTarget.setTag(role);
                popupWindow.dismiss();
            }
        };
        textTeacher.setOnClickListener(onClickListener);
        textPresenter.setOnClickListener(onClickListener);
        textTranslate.setOnClickListener(onClickListener);
    }

    /**
     * Shows a fixed-size count picker above giftNumView. The preset rows copy their own text into
     * giftNum, and the other row opens the free input.
     */
    private void showPricePop() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gift_price_view, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = (int) (80 * dm.density);
        int height = (int) (171 * dm.density);
        final PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        int offy = giftNumView.getHeight() + height + 10;
        // Shifts the popup 10dp left of the anchor's left edge.
        int offx = (int) (10 * dm.density);
        popupWindow.showAsDropDown(giftNumView, -offx, -offy);
        TextView textOther = (TextView) view.findViewById(R.id.text_other);
        TextView textTen = (TextView) view.findViewById(R.id.text_ten);
        TextView textFive = (TextView) view.findViewById(R.id.text_five);
        TextView textOne = (TextView) view.findViewById(R.id.text_one);
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's displayed text becomes the count, so these labels must parse as
                // integers for sendGift to accept them.
                TextView textView = (TextView) v;
                giftNum.setText(textView.getText().toString());
                popupWindow.dismiss();
            }
        };
        textOther.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field triggers the watcher, so giftNum stays empty until a number
                // is typed.
                editNum.setText("");
                rlInputNum.setVisibility(View.VISIBLE);
                // Focus is requested so the user can start typing at once.
                editNum.setFocusable(true);
                editNum.setFocusableInTouchMode(true);
                editNum.requestFocus();
                popupWindow.dismiss();
            }
        });
        textTen.setOnClickListener(onClickListener);
        textFive.setOnClickListener(onClickListener);
        textOne.setOnClickListener(onClickListener);
    }

    /**
     * Set while a send is in flight, so a double tap sends only once. Each return and callback in
     * sendGift resets it.
     */
    private boolean sending = false;

    private void sendGift() {
        if (sending) {
            return;
        }
        sending = true;
        // The tag is the Role set by setData or by the target popup; it is null until setData has
        // run.
        final Role target = (Role) giftTarget.getTag();
        String lwNum = giftNum.getText().toString();
        String courseNo = secNo;
        String roomId = this.roomId;
        String jsusrId = target.realId;
        final String gmusrId = Utils.getUserId();
        // The selection is checked before list.get, since an index of -1 would throw.
        if (selectItem == -1) {
            ToastUtil.toast(R.string.gift_panel_select_gift);
            sending = false;
            return;
        }
        GiftBean selectGift = list.get(selectItem);
        String lwNo = selectGift.lwNo;
        // A count that is empty or not a number leaves num at 0, and is rejected below with the
        // zero-count message.
        int num = 0;
        try {
            num = Integer.valueOf(lwNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (num == 0) {
            ToastUtil.toast(R.string.gift_panel_gift_num_not_zero);
            sending = false;
            return;
        }
        // Counts above 999 are rejected before any request is made.
        if (num > 999) {
            ToastUtil.toast(R.string.gift_panel_gift_num_cross_limit);
            sending = false;
            return;
        }
        // The event carries the gift's file fields and the recipient role's constant name, such as
        // js. It becomes the JSON text of the classroom gift message.
        final SendGiftEvent event = new SendGiftEvent();
        event.lwNo = lwNo;
        event.lwNum = lwNum;
        event.jsusrId = jsusrId;
        event.docId = selectGift.docId;
        event.filetype = selectGift.filetype;
        event.sf = target.name();
        // The server records the gift first. The classroom message is sent only if that succeeds,
        // so a failed request adds no chat entry.
        ApiProxy.newProxyInstance(LiveApi.class)
                .lwDs("lwDs", lwNo, lwNum, courseNo, roomId, jsusrId, gmusrId, "")
                .convert(LwListResp.class)
                .subscribe(new SimpleSubscriber<LwListResp>() {
                    @Override
                    public void onNext(LwListResp resp) {
                        super.onNext(resp);
                        if ("success".equals(resp.sta)) {
                            final String desc = JSON.toJSONString(event);
                            ClassroomManager.getInstance().sendGiftMsg(desc, new LKTicSdkCallback() {

                                @Override
                                public void done(boolean success, String result) {
                                    // On success the panel closes, the gift is added to the local
                                    // message list under the sender's id, and the recharge
                                    // receiver is dropped.
                                    if (success) {
                                        setVisibility(GONE);

                                        ClassroomManager.getInstance()
                                                .addUserMsg(gmusrId, desc, IMsgConstants.GIFT_SHOW);

                                        localBroadcastManager.unregisterReceiver(localReceiver);
                                    } else {
                                        ToastUtil.toast(R.string.gift_panel_send_gift_fail);
                                    }
                                    sending = false;
                                }
                            });
                        } else {
                            ToastUtil.toast(resp.msg);
                            sending = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                        sending = false;
                    }
                });
    }

    /**
     * Call this before showing the panel. It registers the receiver, stores the ids, resets the
     * count, the input row and the selection, then fetches the gifts. The default recipient is the
     * first role with a non-empty id, checked in the order js, zcr, fy; if all are empty it falls
     * back to js.
     */
    public void setData(String roomId, String secNo, String js, String zcr, String fy) {
        registReceiver();
        this.roomId = roomId;
        this.secNo = secNo;
        Role defaultRole;
        // Role constants are single shared instances, so realId is written onto the enum itself
        // and any other code using Role sees it.
        this.js = Role.js;
        this.js.realId = js;
        this.zcr = Role.zcr;
        this.zcr.realId = zcr;
        this.fy = Role.fy;
        this.fy.realId = fy;
        defaultRole = Role.js;
        if (!TextUtils.isEmpty(js)) {
            defaultRole = this.js;
        } else if (!TextUtils.isEmpty(zcr)) {
            defaultRole = this.zcr;
        } else if (!TextUtils.isEmpty(fy)) {
            defaultRole = this.fy;
        }
        giftTarget.setText(defaultRole.desc);
        giftTarget.setTag(defaultRole);
        giftNum.setText("1");
        rlInputNum.setVisibility(View.GONE);
        selectItem = -1;
        initData();
    }

    /**
     * Unregistering first means repeated setData calls leave one registration instead of several.
     */
    private void registReceiver() {
        localBroadcastManager.unregisterReceiver(localReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.telvonix.yygk.recharge.success");
        localBroadcastManager.registerReceiver(localReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A panel hidden without cancel or a send still listens; it stops when its screen goes.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    /**
     * Re-runs initData on the recharge-success action, which refreshes the balance and gifts and
     * keeps the current selection.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }
}
