/*
 * Drives joining a live classroom and wraps the classroom's server requests. joinLive runs four
 * steps in order: a server initRoom request that yields a LiveRoomInfo, an SDK login with its
 * signature, leaving any room the SDK still holds, and joining the classroom. Each outcome goes
 * through the LKLiveListener methods, which pass it on to an optional listener. The other instance
 * methods return or subscribe to RxJava observables for room members, private-chat lists, mute
 * checks, questions, link status and purchase checks; several of them send the user id captured at
 * construction. Static helpers test prices, pick labels, build service URLs from saved preferences
 * and show avatars.
 */
package net.telvonix.yygk.ui.lesson.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.Convertor;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.manager.AccountManager;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.manager.LKTicSdkManager;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PvChatListBean;
import net.telvonix.yygk.util.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class LKLiveHelper implements LKLiveListener {

    public static final int NONE_BLOCK = 200;//无禁言 可以提问
    public static final int ALL_BLOCK = 1001;//全员禁言
    public static final int USER_BLOCK = 1002;//单人禁言
    public static final int ASK_ERROR = 10001;//异常

    /**
     * Read once in the constructor, so a helper keeps the user id it was built with for initRoom,
     * the SDK login, member lists, chat lists and purchase checks.
     */
    private String loginUsr;
    /**
     * Null when the no-argument constructor is used; each listener method checks this field, so
     * such a helper reports no join stages.
     */
    private LKLiveListener liveListener;

    public LKLiveHelper() {
        this(null);
    }

    public LKLiveHelper(LKLiveListener liveListener) {
        this.liveListener = liveListener;
        this.loginUsr = Utils.getUserId();
    }

    /**
     * 用以登录课堂。首先网络请求登录参数，见{@link LiveApi#initRoom}，登录成功后登录云服务。
     * 云服务登录成功后调用{@link #ticLiveJoin}进入房间。
     *
     * @param secNo 课程编号
     */
    public void joinLive(String secNo) {
        // onJoining fires before any request, so the listener sees the join start even if initRoom
        // fails at once.
        onJoining();
        ApiProxy.newProxyInstance(LiveApi.class)
                .initRoom("initTittle", secNo, loginUsr)
                .convert(JSONObject.class)
                .convert(new Func1<JSONObject, LiveRoomInfo>() {
                    // Only a sta of "success", compared ignoring case, yields a parsed
                    // LiveRoomInfo. Any other value yields null, which onNext reports as an init
                    // failure instead of going on to the login.
                    @Override
                    public LiveRoomInfo call(JSONObject jsonObject) {
                        LiveRoomInfo liveRoomInfo = null;
                        String sta = jsonObject.optString("sta");
                        if ("success".equalsIgnoreCase(sta)) {
                            liveRoomInfo = JSON.parseObject(jsonObject.optString("data"), LiveRoomInfo.class);
                        }
                        return liveRoomInfo;
                    }
                })
                .subscribe(new SimpleSubscriber<LiveRoomInfo>() {
                    @Override
                    public void onNext(LiveRoomInfo liveRoomInfo) {
                        super.onNext(liveRoomInfo);
                        if (liveRoomInfo != null) {
                            // initSuccess fires before the SDK login, so the listener gets the
                            // room info even when a later step ends with joinError.
                            initSuccess(liveRoomInfo);
                            ticSdkLogin(liveRoomInfo, false);
                        } else {
                            joinError("直播间初始化失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and conversion failures arrive here and end the join with the
                        // fixed connection message; the SDK steps are never reached.
                        super.onError(e);
                        joinError("无法连接到服务器");
                    }
                });
    }

    /**
     * Second step of the join: SDK login with the signature returned by initRoom. If done reports
     * failure, the join ends with the SDK's message. retried is true for the one login made
     * again after code -1 or 6208.
     */
    private void ticSdkLogin(final LiveRoomInfo liveRoomInfo, final boolean retried) {
        LKTicSdkManager.getInstance().login(loginUsr, liveRoomInfo.getUsrsig(), new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                if (success) {
                    // The join always starts with retried false, so the one login retry and the
                    // one join retry are counted separately.
                    ticLiveJoin(liveRoomInfo, false);
                } else {
                    joinError(result);
                }
            }

            @Override
            public void onError(String moduleName, int errorCode, String msg) {
                // Codes -1 and 6208 restart the login once with the same signature. All other
                // codes, and these on the second try, go to the default LKTicSdkCallback handling,
                // which ends the join with joinError.
                if (errorCode == -1 && !retried) {
                    ticSdkLogin(liveRoomInfo, true);
                } else if (errorCode == 6208 && !retried) {
                    ticSdkLogin(liveRoomInfo, true);
                } else {
                    super.onError(moduleName, errorCode, msg);
                }
            }
        });
    }

    /**
     * Third step: make sure the SDK holds no room before joining the new one. retried is true for
     * the one join made again after code -1.
     */
    private void ticLiveJoin(final LiveRoomInfo liveRoomInfo, final boolean retried) {
        //如果上一次没有退出房间，需要先退出房间，然后再登录。
        if (ILiveRoomManager.getInstance().getRoomId() > 0) {
            // The result of quitting is ignored: joinRoom runs the same way whether the old room
            // was left or not.
            ClassroomManager.getInstance().quitRoom(new LKTicSdkCallback() {
                @Override
                public void done(boolean success, String result) {
                    joinRoom(liveRoomInfo, retried);
                }
            });
        } else {
            joinRoom(liveRoomInfo, retried);
        }
    }

    private void joinRoom(final LiveRoomInfo liveRoomInfo, final boolean retried) {
        // getRoomId is the parsed int form of the room id string, which is 0 when the string is
        // not a number.
        LKTicSdkManager.getInstance().joinClassroom(liveRoomInfo.getRoomId(),
                liveRoomInfo.getPrivateMapKey(),
                new LKTicSdkCallback() {
                    @Override
                    public void done(boolean success, String result) {
                        if (success) {
                            joinSuccess(liveRoomInfo);
                        } else {
                            joinError(result);
                        }
                    }

                    @Override
                    public void onError(String moduleName, int errorCode, String msg) {
                        // A first -1 goes back through ticLiveJoin, so a room still held is quit
                        // again before the one retry; a second -1 ends the join below. The
                        // whiteboard-sync message is matched on its text and is tested before codes
                        // 10010/10015.
                        if (errorCode == -1 && !retried) {
                            ticLiveJoin(liveRoomInfo, true);
                        } else if (msg != null && msg.contains("joinclassroom successfully, but sync whiteboard data failed")) {
                            // 获取白板数据同步失败，先进入房间，再次同步白板数据
                            joinSuccess(liveRoomInfo);
                            // The board data is requested again after joinSuccess has already been
                            // reported; both callbacks are empty, so the result of this second
                            // sync reaches no one.
                            WhiteboardManager.getInstance().getBoardData(new IWbCallBack() {
                                @Override
                                public void onSuccess(Object o) {

                                }

                                @Override
                                public void onError(String s, int i, String s1) {

                                }
                            });
                        } else if (errorCode == 10010 || errorCode == 10015) {
                            // 10010 房间号不存在
                            // 10015 房间号不存在
                            noRoom(liveRoomInfo);
                        } else {
                            super.onError(moduleName, errorCode, msg);
                        }
                    }
                });
    }

    /**
     * 获取房间成员
     *
     * @param liveRoomInfo
     * @param subscriber
     */
    public void getRoomMembers(final LiveRoomInfo liveRoomInfo, final SimpleSubscriber<JSONObject> subscriber) {
        // Sends the room's teacher, host and translator ids and the signature along with the
        // course number. getSecNo returns the courseNo value.
        ApiProxy.newProxyInstance(LiveApi.class)
                .getMemberList("doRoomLiveInit",
                        liveRoomInfo.getSecNo(),
                        loginUsr,
                        liveRoomInfo.getRoomId(),
                        liveRoomInfo.getDsusrId(),
                        liveRoomInfo.getZcusrId(),
                        liveRoomInfo.getFyusrId(),
                        liveRoomInfo.getUsrsig())
                .convert(JSONObject.class)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    // Only onNext is passed on. Errors and completion stay with the inner
                    // SimpleSubscriber, so the caller's subscriber never sees them; a null
                    // subscriber is allowed and drops the result.
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (subscriber != null) {
                            subscriber.onNext(jsonObject);
                        }
                    }
                });
    }

    /**
     * 切换连麦
     *
     * @param secNo
     * @param sta
     */
    public void switchLink(String secNo, String sta) {
        // The room id comes from the room the SDK currently holds, not from a LiveRoomInfo, so it
        // matches the server only after a join. The result is subscribed to and ignored.
        ApiProxy.newProxyInstance(LiveApi.class)
                .acceptLink("updateSpSta", ILiveRoomManager.getInstance().getRoomId(), secNo, AccountManager.getCurrentUser(), sta)
                .convert(String.class).subscribe(new SimpleSubscriber<String>());
    }

    /**
     * 退出房间时发送通知
     *
     * @param liveRoomInfo
     */
    public void quitRoom(LiveRoomInfo liveRoomInfo) {
        // With no room info nothing is sent. This call only notifies the server; leaving the SDK
        // room is done separately through ClassroomManager.quitRoom, as in ticLiveJoin.
        if (liveRoomInfo != null) {
            ApiProxy.newProxyInstance(LiveApi.class)
                    .quitRoom("updateRySta", liveRoomInfo.getRoomId(), liveRoomInfo.getSecNo(), AccountManager.getCurrentUser(), liveRoomInfo.getDsusrId())
                    .convert(String.class).subscribe(new SimpleSubscriber<String>());
        }
    }

    /**
     * 获取私聊列表
     *
     * @param courseno 课程number
     * @param roomid   房间号
     * @param userid   列表中某同学id
     * @return
     */
    public Observable<List<PvChatListBean>> fetchChatList(final String courseno, final String roomid, String userid) {
        // 没有传入userid 则是更新聊天列表
        if (TextUtils.isEmpty(userid)) {
            // The parameter is reassigned here, which is why it is the only one not declared
            // final.
            userid = "update";
        }
        return ApiProxy.newProxyInstance(LiveApi.class)
                .fetchChatList("select", loginUsr, courseno, roomid, userid)
                .convert()
                .map(new Func1<ResponseBody, List<PvChatListBean>>() {
                    @Override
                    public List<PvChatListBean> call(ResponseBody responseBody) {
                        // Starts as an empty list so that a body that is not JSON, a missing list
                        // key or a failed parse all emit an empty list, never null.
                        List<PvChatListBean> chatListBeen = new ArrayList<>();
                        try {
                            JSONObject response = new JSONObject(responseBody.string());
                            List<PvChatListBean> parsed = JSON.parseArray(response.optString("list"), PvChatListBean.class);
                            if (parsed != null) {
                                chatListBeen = parsed;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return chatListBeen;
                    }
                });
    }

    /**
     * 提问。
     * 首先检查禁言信息，如果可以提问，再发送问题。
     *
     * @param userid
     * @param secNo
     * @param roomid
     * @param content
     * @return code:10001 异常  code:1001 全员禁言  code:1002 指定人禁言  code:200 成功
     */
    public Observable<JSONObject> askQuestion(final String userid, final String secNo, final String roomid, final String content) {

        // For example, if queryBlock emits 1001, the caller gets {"code":1001} and no question is
        // sent. If it emits 200, the caller gets the server's reply to sendQuestion with code 200
        // added.
        return queryBlock(userid, secNo, roomid).flatMap(new Func1<Integer, Observable<JSONObject>>() {
            @Override
            public Observable<JSONObject> call(Integer code) {
                Observable<JSONObject> observable;
                // The Integer from queryBlock is unboxed here for the comparison with the int
                // constant.
                if (code == NONE_BLOCK) {
                    observable = sendQuestion(userid, secNo, roomid, content);
                } else {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("code", code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    observable = Observable.just(response);
                }
                return observable;
            }
        });
    }

    /**
     * 获取禁言信息
     *
     * @param userid
     * @param secNo
     * @param roomid
     * @return NONE_BLOCK、ALL_BLOCK、USER_BLOCK 或 ASK_ERROR
     */
    public Observable<Integer> queryBlock(String userid, String secNo, String roomid) {
        return ApiProxy.newProxyInstance(LiveApi.class)
                .queryBlock("select", userid, secNo, roomid)
                .convert()
                .map(new Func1<ResponseBody, Integer>() {
                    @Override
                    public Integer call(ResponseBody responseBody) {
                        // ASK_ERROR stays the result when sta is not "success" or when reading the
                        // body fails. That includes a missing data object, whose optString call
                        // throws inside the try. A network error is not mapped; it reaches the
                        // subscriber's onError.
                        int code = ASK_ERROR;
                        try {
                            JSONObject response = new JSONObject(responseBody.string());
                            String sta = response.optString("sta");
                            if ("success".equals(sta)) {
                                JSONObject data = response.optJSONObject("data");
                                String alljySta = data.optString("alljySta"); //全员禁言状态
                                String jySta = data.optString("jySta");   //该用户禁言状态

                                // The user's own mute is tested first, so jySta "Y" together with
                                // alljySta "01" gives USER_BLOCK (1002) rather than ALL_BLOCK.
                                if ("Y".equals(jySta)) {
                                    code = USER_BLOCK;
                                } else if ("01".equals(alljySta)) {
                                    code = ALL_BLOCK;
                                } else {
                                    code = NONE_BLOCK;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return code;
                    }
                });
    }

    /**
     * 发送问题
     *
     * @param userid
     * @param courseno
     * @param roomid
     * @param content
     * @return
     */
    Observable<JSONObject> sendQuestion(String userid, String courseno, String roomid, String content) {
        // The request is sent with type "Q" and with empty strings in the two other free slots.
        return ApiProxy.newProxyInstance(LiveApi.class)
                .sendQuestion("insert", courseno, roomid, userid, "", "Q", content, "")
                .convert()
                .map(new Func1<ResponseBody, JSONObject>() {
                    @Override
                    public JSONObject call(ResponseBody responseBody) {
                        JSONObject response = null;
                        try {
                            response = new JSONObject(responseBody.string());
                            // code 200 is added to every reply that parses as JSON, whatever the
                            // server put in it, so askQuestion callers read the same key on both
                            // paths. A body that is not JSON leaves response null, and null is
                            // emitted.
                            response.put("code", NONE_BLOCK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return response;
                    }
                });
    }

    /**
     * 判断该课程是否已经购买
     *
     * @param coursno 课程编号
     * @param secno   班级编号
     * @return 购买信息
     */
    public Convertor<CourseBuyInfo> checkBought(String coursno, String secno) {
        return ApiProxy.newProxyInstance(LiveApi.class)
                .checkBought(loginUsr, coursno, secno)
                .convert(JSONObject.class)
                .convert(new Func1<JSONObject, CourseBuyInfo>() {
                    @Override
                    public CourseBuyInfo call(JSONObject response) {
                        CourseBuyInfo buyInfo;
                        String sta = response.optString("sta");
                        // A non-success sta gives a CourseBuyInfo built with its no-argument
                        // constructor, never null.
                        if ("success".equals(sta)) {
                            JSONObject result = response.optJSONObject("result");
                            buyInfo = JSON.parseObject(result.toString(), CourseBuyInfo.class);
                        } else {
                            buyInfo = new CourseBuyInfo();
                        }
                        return buyInfo;
                    }
                });
    }

    /**
     * These five methods implement LKLiveListener by passing each call on to liveListener when one
     * was given. joinLive and its SDK steps call them instead of the listener itself, so a null
     * listener needs no checks at the call sites.
     */
    @Override
    public void onJoining() {
        if (liveListener != null) {
            liveListener.onJoining();
        }
    }

    @Override
    public void initSuccess(LiveRoomInfo liveRoomInfo) {
        if (liveListener != null) {
            liveListener.initSuccess(liveRoomInfo);
        }

    }

    @Override
    public void joinError(String error) {
        if (liveListener != null) {
            liveListener.joinError(error);
        }
    }

    @Override
    public void noRoom(LiveRoomInfo liveRoomInfo) {
        if (liveListener != null) {
            liveListener.noRoom(liveRoomInfo);
        }
    }

    @Override
    public void joinSuccess(LiveRoomInfo liveRoomInfo) {
        if (liveListener != null) {
            liveListener.joinSuccess(liveRoomInfo);
        }
    }

    /**
     * 是否免费
     *
     * @param context
     * @param price
     * @return
     */
    public static boolean isPriceFree(Context context, String price) {
        // Exact string matches only. For example, "0.00" and the localized free label count as
        // free, but "0.000" and " 0" do not. price must not be null, because equals is called on
        // it.
        return price.equals(context.getString(R.string.recommend_list_item_free)) ||
                price.equals("0") || price.equals("0.0") || price.equals("0.00");
    }

    /**
     * 购买人数label
     *
     * @param price
     * @param studentCount
     * @return
     */
    public static String getCourseLearnLabel(Context context, String price, String studentCount) {
        // Free courses use the joined-count text and paid courses use the bought-count text;
        // studentCount is passed into either format string.
        return isPriceFree(context, price) ? context.getString(R.string.course_join_content, studentCount) :
                context.getString(R.string.course_bought_content, studentCount);
    }


    public static String getServiceUrl(String serviceName) {
        // Reads the host under key "ip" and the port under key "port" from the "address"
        // preferences. With no port saved, the port part is empty and the path follows the colon
        // directly.
        SharedPreferences info = App.ctx.getSharedPreferences("address", Context.MODE_PRIVATE);
        String ip = info.getString("ip", null);
        String port = info.getString("port", "");
        return "http://" + ip + ":" + port + "/Liems/webservice/" + serviceName;
    }

    public static void displayUserAvatar(String userId, ImageView imageView) {
        // Any exception from the user lookup or the avatar display is printed and swallowed, so a
        // failed lookup never reaches the caller.
        try {
            AVUser user = CacheService.lookupUserByUserId(userId);
            UserService.displayAvatar(user, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
