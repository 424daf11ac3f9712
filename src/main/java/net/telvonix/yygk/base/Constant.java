/*
 * Holds app-wide keys, status codes and switches shared across screens. Most are final strings
 * used as intent extra keys, preference keys or values from the server. A few are mutable statics
 * (get_module_dynamic, local_module_show, local_module_hide, isFakeData, fakeUrl), so code
 * elsewhere can change them at runtime and every reader sees the change.
 */
package net.telvonix.yygk.base;

public class Constant {
    //事件状态 Sta
    public static final String SIGN_NORMAL = "N";//正常
    public static final String SIGN_AHEAD = "E";//早退
    public static final String SIGN_OUT = "AW";//外出
    public static final String SIGN_TRAVEl = "OW";//现场出车
    public static final String SIGN_OVER = "VW";//外出外宿
    public static final String SIGN_LEAVE = "V";//请假
    public static final String SIGN_MISS = "SP";//未考勤
    public static final String SIGN_DELAY = "L";//迟到


    public static final String READ = "Read";//阅读附件
    public static final String EDIT = "Edit";//编辑附件
    public static final String ADD = "Add";//添加附件

    public static final String FROM_ACTIVITY = "from_activity";

    public static final String PERSONDEVICE_ID = "id";
    public static final String PERSONDEVICE_NAME = "name";

    public static final String OBJECT_ID = "objectId";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";
    /**
     * Page size 20 for queries. It is separate from PAGE_SIZE, which is 10, so check which one a
     * list uses.
     */
    public static final int LIMIT = 20;

    public static final String SAFE_ID = "Safe_Id";//安全事件与细则之间的关联  id

    public static final String COUNT_TYP = "typ";//每日口号的数量字段

    /**
     * Compared with the lastSignTime stored under LAST_SIGN_TIME to space out repeated attendance
     * punches.
     */
    public static final int SIGN_TIME_DELAY = 30000;// 考勤打卡 上一次打卡成功后的延时间隔

    public static final String REQUEST_PARAMS = "request_params";
    public static final String RESPONSE_PARAMS = "response_params";
    public static final String REQUEST_ACTION = "request_action";

    /**
     * RESPONSE_* and RESULT_SELECT_* hold the same strings ("no", "name", "other"), so a value
     * stored under one key can be read back under the other.
     */
    public static final String RESPONSE_ROWS = "rows";
    public static final String RESPONSE_NO = "no";
    public static final String RESPONSE_NAME = "name";
    public static final String RESPONSE_OTHER = "other";

    public static final String RESULT_SELECT_NO = "no";
    public static final String RESULT_SELECT_NAME = "name";
    public static final String RESULT_SELECT_OTHER = "other";

    public static final String SUCCESS = "0";

    public static final String SIGN_SETTINGS = "signSettings";
    public static final String LAST_SIGN_TIME = "lastSignTime";

    /**
     * These "10" to "13" values coincide with the FLOW_STA_* codes. The meaning of a string like
     * "11" depends on which field it came from.
     */
    public static final String XJ_STA_NOSCAN = "10";//状态为10  未扫描
    public static final String XJ_STA_SCANNED = "11";//状态为11  已扫描
    public static final String XJ_STA_ALL = "12";//状态为12  全部

    public static final String XJ_UN_SUBMIT = "13";//状态为13 未提交



    public static final String FLOW_STA = "Flow_Sta";//工作流的状态 到货签收等状态
    public static final String FLOW_STA_OUT = "10";//出厂
    public static final String FLOW_STA_SHIP = "11";//装船签收
    public static final String FLOW_STA_UNLOAD = "12";//卸船签收
    public static final String FLOW_STA_ACCEPT = "13";//验收签收

    public static final int PAGE_SIZE=10;

    public static final String LOCAL_BROADCAST_RECHARGE_SUCCESS="net.telvonix.yygk.recharge.success";
    /**
     * true：动态展示模块
     */
    public static boolean get_module_dynamic = true;
    //模块展示写入配置
    public static String[] local_module_show={"MBMGK00016"};
    /**
     * One comma-joined string whose entries are literal text, not resolved constant values. A
     * reader must split it on commas itself.
     */
    public static String local_module_hide="Modules.MODULE_NODEID_RLZY,Modules.MODULE_NODEID_XMKB";

    /**
     * When true, requests are meant to go to fakeUrl instead of the live interface.
     */
    public static boolean isFakeData = false;//true:使用假数据;false:使用正式的接口

    public static String fakeUrl = "http://203.0.113.9:20000/mock/5cad87a835eb572318cffde7/";

}
