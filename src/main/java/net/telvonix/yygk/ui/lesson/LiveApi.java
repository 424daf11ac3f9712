/*
 * Declares the live-lesson server requests as annotated methods: each method's APath names the
 * endpoint and each AParam names the request parameter its argument is sent under. Callers get an
 * implementation from ApiProxy.newProxyInstance(LiveApi.class). They then turn the returned
 * SimpleSubscription into a typed result with convert and either subscribe or take an Observable
 * from it. Several endpoints serve more than one operation: initLiveRoom, liveRoomJy, liveRoomSl,
 * liveRoomWd and liveRoomDs are each shared by several methods. The motyp argument the caller
 * passes picks the operation, as when keepConnect is called with findRyListAndLxList.
 */
package net.telvonix.yygk.ui.lesson;

import java.util.Map;

import net.telvonix.http.SimpleSubscription;
import net.telvonix.http.annotations.AMock;
import net.telvonix.http.annotations.AParam;
import net.telvonix.http.annotations.AParamMap;
import net.telvonix.http.annotations.APath;

/**
 * Every method returns an untyped SimpleSubscription, so the result type is fixed only by the
 * caller's convert step, such as convert(JSONObject.class) or convert(LessonIntroduceResp.class);
 * a change in a response's shape has to be handled there. Parameter names are sent exactly as
 * written in the annotations, and they differ in case and spelling between endpoints (userid,
 * userId, usrid; courseNo, courseno), so each must be kept as it stands. Room ids are int in
 * quitRoom, getMemberList and acceptLink but String in the other methods, so callers must convert
 * accordingly.
 */
public interface LiveApi {
    //直播访问权限验证
    @APath("getLiveAcess")
    SimpleSubscription liveAccess(@AParam("orgno") String org,
                                  @AParam("userid") String userId,
                                  @AParam("pkvalue") String courseNo);

    //用户权限接口
    @APath("videoLive")
    @AMock
    SimpleSubscription videoLive(@AParam("usrid") String userid,
                                 @AParam("orgno") String orgno,
                                 @AParam("method") String method,
                                 @AParam("couseNo") String couseNo,
                                 @AParam("secNo") String secNo
    );

    //特定专家预约列表
    @APath("yCourseList")
    SimpleSubscription yCourseList(@AParamMap Map<String, String> params);


    //创建室
    @APath("initLiveRoom")
    @AMock
    SimpleSubscription initRoom(@AParam("motyp") String method,
                                @AParam("secNo") String secNo,//十位数编码
                                @AParam("userid") String userid);

    //退出房间
    @APath("initLiveRoom")
    @AMock
    SimpleSubscription quitRoom(@AParam("motyp") String method,
                                @AParam("roomId") int roomId,
                                @AParam("secNo") String secNo,
                                @AParam("userid") String userid,
                                @AParam("dsusrId") String dsusrId);

    //获取讲师组员信息
    @APath("initLiveRoom")
    @AMock
    SimpleSubscription getMemberList(@AParam("motyp") String method,
                                     @AParam("secNo") String secNo,
                                     @AParam("userid") String userid,
                                     @AParam("roomId") int roomId,
                                     @AParam("dsusrId") String dsusrId,//老师Id
                                     @AParam("zcusrId") String zcusrId,//助教id
                                     @AParam("fyusrId") String fyusrId,//学生Id
                                     @AParam("usrsig") String usrsig
    );

    /**
     * Sends to the shared initLiveRoom endpoint with the room id as an int and the sta string
     * passed through unchanged; nothing here fixes the motyp value, so the caller's motyp decides
     * which room operation the server performs.
     */
    @APath("initLiveRoom")
    @AMock
    SimpleSubscription acceptLink(@AParam("motyp") String method,
                                  @AParam("roomId") int roomId,
                                  @AParam("secNo") String secNo,
                                  @AParam("userid") String userid,
                                  @AParam("sta") String sta
    );

    /**
     * Also posts to initLiveRoom, but with only motyp and userid, so nothing in its parameters
     * ties the request to a room or course number.
     */
    @APath("initLiveRoom")
    @AMock
    SimpleSubscription getUserInfo(@AParam("motyp") String method,
                                   @AParam("userid") String userid
    );


    //保持连线
    @APath("initLiveRoom")
    @AMock
    SimpleSubscription keepConnect(@AParam("motyp") String method,
                                   @AParam("secNo") String secNo,
                                   @AParam("roomId") String roomId,
                                   @AParam("userid") String userid,
                                   @AParam("zbhkTyp") String zbhkTyp
    );


    //添加黑名单
    @APath("liveRoomJy")
    @AMock
    SimpleSubscription connectUser(@AParam("motyp") String method,//updateFsjybglldAdd加入黑名单，updatefsjybglldAddRoom添加房管
                                   @AParam("secNo") String secNo,//十位数编码
                                   @AParam("roomId") String roomId,//房间号
                                   @AParam("dsusrid") String dsusrid//被添加人，被禁止发言人
    );

    //查看讲师是否在黑名单
    @APath("liveRoomJy")
    @AMock
    SimpleSubscription queryBlock(@AParam("motyp") String method,//selectfsjybglldByid
                                  @AParam("bjyUsrId") String bjyUsrId,//被禁言人
                                  @AParam("secNo") String secNo,//十位数编码
                                  @AParam("roomId") String roomId//房间号
    );

    //讲师创建者 及管理员查看 连线列表
    @APath("liveRoomSl")
    @AMock
    SimpleSubscription fetchChatList(@AParam("motyp") String method,//findListById
                                     @AParam("userId") String creatorid,//创建者id、管理员id，（讲师打开私聊时）
                                     @AParam("courseNo") String courseNo,//十位数编码
                                     @AParam("roomId") String roomId,//房间号
                                     @AParam("state") String state//创建者是否打开私聊界面
    );

    //学生发送C2C私聊消息给中心老师或讲师创建者
    @APath("liveRoomSl")
    @AMock
    SimpleSubscription sendC2CMessage(@AParam("motyp") String method,//findAddSl
                                      @AParam("userId") String userId,//（无用）创建者（老师）或自己（学生）
                                      @AParam("fsUsrId") String senderId,//发送者ID
                                      @AParam("courseNo") String courseNo,//十位数编码
                                      @AParam("roomId") String roomId,//房间号
                                      @AParam("fsDesc") String content,//发送内容uri，图片为链接地址
                                      @AParam("fsDate") String date//时间
    );

    //更新未读 将私聊列表某人数清0用
    @APath("liveRoomSl")
    @AMock
    SimpleSubscription updateUnRead(@AParam("motyp") String method,//findUpdWdEmpty
                                    @AParam("userId") String userId,//（无用）创建者（老师）
                                    @AParam("fsUsrId") String fsUsrId,//发送者id（学生id）
                                    @AParam("courseNo") String courseNo,//十位数编码
                                    @AParam("roomId") String roomId//房间号
    );

    //查看是否已购买
    @APath("liveRoomJiaoFei")
    @AMock
    SimpleSubscription checkBought(@AParam("userid") String userid,
                                   @AParam("courseno") String courseno,
                                   @AParam("secno") String secno
    );

    /**
     * Shares the liveRoomWd endpoint with initLiveRoomAsk and deleteLiveRoomAsk, and motyp picks
     * between the two operations named beside it. All eight values go as strings, so fsDate and
     * fsTyp must already be in the form the server expects when the caller builds them. upLwtNo is
     * sent as given, alongside the content in fsDesc.
     */
    @APath("liveRoomWd")
    @AMock
    SimpleSubscription sendQuestion(@AParam("motyp") String method,//findUpdSendProblem,findUpdSendRecord
                                    @AParam("courseNo") String courseNo,//十位数编码
                                    @AParam("roomId") String roomId,//房间号
                                    @AParam("fsUsrId") String fsUsrId,//发送人id
                                    @AParam("fsDate") String fsDate,//时间
                                    @AParam("fsTyp") String fsTyp,//类型
                                    @AParam("fsDesc") String content,//内容
                                    @AParam("upLwtNo") String upLwtNo//OID

    );

    //查看问答记录
    @APath("liveRoomWd")
    @AMock
    SimpleSubscription initLiveRoomAsk(@AParam("motyp") String method,//findSelectListNew
                                       @AParam("courseNo") String courseNo,//十位数编码
                                       @AParam("roomId") String roomId//房间号
    );

    //删除问答记录
    @APath("liveRoomWd")
    @AMock
    SimpleSubscription deleteLiveRoomAsk(@AParam("motyp") String method,
                                         @AParam("courseNo") String courseNo,//十位数编码
                                         @AParam("roomId") String roomId,//房间号
                                         @AParam("lwtNo") String lwtNo//问答id
    );

    //礼物打赏方法
    @APath("liveRoomDs")
    @AMock
    SimpleSubscription lwDs(@AParam("motyp") String method,
                            @AParam("lwNo") String lwNo,//礼物编号
                            @AParam("lwNum") String lwNum,//礼物数量
                            @AParam("courseNo") String courseNo,//十位数编码
                            @AParam("roomId") String roomId,//房间号
                            @AParam("jsusrId") String jsusrId,//被打赏人id
                            @AParam("gmusrId") String gmusrId,//购买人id
                            @AParam("gmDat") String gmDat//购买时间
    );

    //获取礼物方法
    @APath("liveRoomDs")
    @AMock
    SimpleSubscription fingLwList(@AParam("motyp") String method,//finlsList
                                  @AParam("gmusrId") String gmusrId//购买人id
    );
    //获取课程详情
    @APath("courseDatail")
    SimpleSubscription courseDatail(@AParam("userid") String userid,
                                    @AParam("motyp") String method,//findDetail
                                    @AParam("courseNo") String courseNo,//课程编号
                                    @AParam("orgno") String orgno);



    //私聊屏蔽/取消屏蔽某人
    @APath("liveRoomSl")
    @AMock
    SimpleSubscription blockUser(@AParam("motyp") String method,//updatePbxx屏蔽，deletePbxx取消屏蔽
                                 @AParam("userId") String userId,//操作人（自己）
                                 @AParam("fsUsrId") String fsUsrId,//被屏蔽人
                                 @AParam("courseNo") String courseNo,//十位数编码
                                 @AParam("roomId") String roomId//房间号
    );
}
