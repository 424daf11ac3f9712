package com.tencent.ticsdk.report;

import com.tencent.ticsdk.TICManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于组织上报action对象，将其转化为上报字段
 */
public class BaseReportInfo<Self extends BaseReportInfo<Self>>
{
    /**
     * 事件名，必填
     */
    private String action = "";

    /**
     * 事件码，可选，默认0
     */
    private int actionResult = 0;

    /**
     * 事件结果描述，可选，默认“”
     */
    private String actionInfo = "";

    /**
     * 扩展信息，可选，默认“”
     */
    private String extraInof = "";

    /**
     * 用户Id，可选，默认“”
     */
    private String userId = "";

    /**
     * 房间id，可选，默认-1
     */
    private int classId = -1;

    /**
     * 软件平台，可选，默认Android
     */
    private String device = "Android";

    /**
     * 业务类型，可选，默认ticsdk
     */
    private String business = "ticsdk";

    /**
     * 耗时，可选，默认0
     */
    private long timeConsume = 0;

    /**
     * sdk应用id
     */
    private int sdkAppId;

    /**
     * Fields not passed keep their defaults: result 0, info and extra "", classId -1, consume 0.
     */
    public BaseReportInfo(String action)
    {
        this.action = action;
    }

    /**
     * 构造方法
     *
     * @param action 事件名
     * @param result 事件码
     */
    public BaseReportInfo(String action, int result)
    {
        this.action = action;
        this.actionResult = result;
    }

    /**
     * 构造方法
     *  @param action 事件名
     * @param result 事件码
     * @param roomId 房间id
     * @param consume 耗时
     */
    public BaseReportInfo(String action, int result, int roomId, long consume)
    {
        this.action = action;
        this.actionResult = result;
        this.classId = roomId;
        this.timeConsume = consume;
    }

    /**
     * 构造方法
     * @param action 事件名
     * @param result 事件码
     * @param consume 耗时
     */
    public BaseReportInfo(String action, int result, long consume)
    {
        this.action = action;
        this.actionResult = result;
        this.timeConsume = consume;
    }

    /**
     * 构造方法
     *
     * @param action 事件名
     * @param result 事件码
     * @param info 事件结果描述
     * @param extra 扩展信息
     * @param roomId 房间id
     */
    public BaseReportInfo(String action, int result, String info, String extra, int roomId)
    {
        this.action = action;
        this.actionResult = result;
        this.actionInfo = info;
        this.extraInof = extra;
        this.classId = roomId;
    }

    /**
     * 构造方法
     *
     * @param action 事件名
     * @param result 事件码
     * @param info 事件结果描述
     * @param extra 扩展信息
     * @param roomId 房间id
     * @param consume 耗时
     */
    public BaseReportInfo(String action, int result, String info, String extra, int roomId, long consume)
    {
        this.action = action;
        this.actionResult = result;
        this.actionInfo = info;
        this.extraInof = extra;
        this.classId = roomId;
        this.timeConsume = consume;
    }

    /**
     * build上报事件分析数据
     * @return Map<String, String>
     */
    public Map<String, String> buildMap(){

        // Each call builds a new map with every value as a string. log_time is taken at this
        // moment, not when the object was built.
        Map<String, String> combMap = new HashMap<>();

        combMap.put("action", this.action);
        // Numbers pass through String.valueOf, so the default classId becomes "-1".
        combMap.put("action_result", String.valueOf(this.actionResult));
        combMap.put("action_info", this.actionInfo);
        combMap.put("extra_info", this.extraInof);
        // userid and sdkappid come from TICManager's report config each time buildMap runs, not
        // from fields of this object.
        combMap.put("userid", TICManager.getInstance().getReportConfig().getIdentifier());
        combMap.put("classid", String.valueOf(this.classId));
        combMap.put("sdkappid", String.valueOf(TICManager.getInstance().getReportConfig().getAppId()));
        combMap.put("device", this.device);
        combMap.put("time_consume", String.valueOf(this.timeConsume));
        // Seconds, by integer division: 12345 ms gives "12".
        combMap.put("log_time",String.valueOf(System.currentTimeMillis()/1000));
        combMap.put("business", this.business);

        return combMap;

    }

    /**
     * 设置actionResult字段，对应上报字段action_result
     *
     * @param result  对应上报字段action_result
     * @return self
     */
    public Self setActionResult(int result){
        // Setters return Self so that chained calls on a subclass keep the subclass type. The
        // unchecked cast holds when a subclass declares itself as Self, as in class X extends
        // BaseReportInfo<X>.
        this.actionResult = result;
        return (Self)this;
    }

    /**
     * 设置actionInfo字段，对应上报字段action_info
     *
     * @param info  对应上报字段action_info
     * @return self
     */
    public Self setActionInfo(String info){
        this.actionInfo = info;
        return (Self)this;
    }

    /**
     * 设置extraInof字段，对应上报字段extra_info
     *
     * @param extra  对应上报字段extra_info
     * @return self
     */
    public Self setExtraInof(String extra){
        this.extraInof = extra;
        return (Self)this;
    }

    /**
     * 设置classId字段，对应上报字段classid
     *
     * @param id  对应上报字段classid
     * @return self
     */
    public Self setClassId(int id){
        this.classId = id;
        return (Self)this;
    }

    /**
     * 设置timeConsume字段，对应上报字段time_consume
     *
     * @param consume  对应上报字段time_consume
     * @return self
     */
    public Self setTimeConsume(long consume){
        this.timeConsume = consume;
        return (Self)this;
    }

}
