/*
 * Static request helpers that each build a RequestParams from their arguments, post it to one
 * named server action and hand the outcome to a ParseCallBack through done(value, error). Most
 * methods override rendView on an anonymous NetRequestUtil, which receives the response text; a
 * few call HttpUtils.send directly and split the handling into onSuccess and onFailure. The
 * response is then parsed with a JsonParseUtil method, parsed with fastjson into a class the
 * caller supplies, or passed on as raw text. Error reporting differs from method to method: some
 * always pass a null error, some report NET_EXCEPTION for a null result, and some report
 * PARSE_EXCEPTION when parsing yields nothing. The only class-level state is the two message
 * constants, so separate calls share no parameters.
 */
package net.telvonix.yygk.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SelectInfo;
import net.telvonix.yygk.ui.cash.CashDetail;
import net.telvonix.yygk.ui.rect.add.FieldOptionBean;
import net.telvonix.yygk.ui.reportmanager.ReportCalendarBean;
import net.telvonix.yygk.ui.reportmanager.ReportListBeanResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailResp;
import net.telvonix.yygk.ui.reportmanager.reportsearch.DeptListResp;
import net.telvonix.yygk.ui.reportmanager.reportsearch.LogUserListResp;
import net.telvonix.yygk.ui.voicecontrol.VoiceResp;
import net.telvonix.yygk.ui.weekreport.beans.FieldOptionBean_new;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

/**
 * Every method is static and returns void, so results reach the caller only through the callback.
 * Any follow-up work must therefore be done inside done(), and each caller has to learn which
 * error rule its method follows.
 */
public class ActionUntil {
    /**
     * Message of the Exception passed to done() when a response arrived but produced no usable
     * object. This happens in getCommLangList, getCashDetailInfo, postAction and the methods that
     * parse into a caller-supplied clazz.
     */
    private static final String PARSE_EXCEPTION = "数据异常";
    /**
     * Message of the Exception passed to done() when the request itself failed. That means
     * onFailure in the HttpUtils-based methods, or a null result in the rendView overrides that
     * check for one.
     */
    private static final String NET_EXCEPTION = "网络异常";

    /**
     * The paging values are sent as strings exactly as given. The parsed object always goes out
     * with a null error, so a failed or malformed response can only be spotted by inspecting the
     * value itself.
     */
    public static void getReportList(String userid, String page, String limit, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        // The anonymous NetRequestUtil overrides rendView, which receives the response text, and
        // the chained post call then sends the request. This pattern repeats through most of the
        // class.
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                ReportListBeanResp resp = JsonParseUtil.parseReportList(result);
                callBack.done(resp, null);
            }
        }.post("mydailylog", params, 0);
    }

    //获取报告详情
    public static void getReportDetail(String logNo, String userId, String curDtm, String type, final ParseCallBack callBack) {
        // Starts from App.ctx.getParams_2() rather than an empty RequestParams. Whatever that
        // object already carries is sent along with the four fields added here; the type argument
        // goes under the key datFlag.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("logNo", logNo);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("curDtm", curDtm);
        params.addBodyParameter("datFlag", type);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                ReportDetailResp resp = JsonParseUtil.parseReportDetail(result);
                // The parsed value is passed even when it is null. The error is NET_EXCEPTION only
                // when result is null, so an unparsable but non-null response arrives with a null
                // error.
                callBack.done(resp, result == null ? new Exception(NET_EXCEPTION) : null);
            }
        }.post("dailylogdetail", params, 0);
    }

    //获取合同详情中的沟通列表
    public static void getCommList(String logNo, final ParseCallBack callBack) {
        // Uses the same parser as getReportCommList. The two differ in action name, in the key
        // (logNo here, reportno there) and in the last argument to post (0 here, 1 there).
        RequestParams params = new RequestParams();
        params.addBodyParameter("logNo", logNo);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                ReportCommResp resp = JsonParseUtil.parseCommList(result);
                callBack.done(resp, null);
            }
        }.post("leaddplist", params, 0);
    }

    /**
     * Reuses parseCommList, so the getrpCommentList response is read as the same ReportCommResp
     * shape as the leaddplist response.
     */
    public static void getReportCommList(String reportno, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("reportno", reportno);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                ReportCommResp resp = JsonParseUtil.parseCommList(result);
                callBack.done(resp, null);
            }
        }.post("getrpCommentList", params, 1);
    }

    //添加评论
    public static void addComm(String logNo, String userId, String content, String dpDtm, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("logNo", logNo);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("dpDtm", dpDtm);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // The raw response text is passed on unparsed and always with a null error. The
                // caller must check for null and read any status in the text itself, and the same
                // holds for the other raw-string methods below.
                callBack.done(result, null);
            }
        }.post("leaddp", params, 0);
    }

    //生成新日报
    public static void createReport(String userid, String curDtm, String location, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("curDtm", curDtm);
        params.addBodyParameter("location", location);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Logs the full response under tag "abc" before parsing. It uses
                // parseReportCreate, not parseReportDetail, although both yield a
                // ReportDetailResp.
                Log.d("abc", "creatlog=" + result);
                ReportDetailResp resp = JsonParseUtil.parseReportCreate(result);
                callBack.done(resp, null);
            }
        }.post("creatlog", params, 0);
    }

    //提交日报
    public static void commitReport(String logNo, String phoneDevice, String location, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("logNo", logNo);
        params.addBodyParameter("phoneDevice", phoneDevice);
        params.addBodyParameter("location", location);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Raw text again with a null error. Location and device values are sent exactly as
                // the caller formats them.
                callBack.done(result, null);
            }
        }.post("commitlog", params, 0);
    }

    //删除营销记录
    public static void deleteReport(String sublogNo, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sublogNo", sublogNo);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Only sublogNo is sent, and the outcome must be read from the raw text.
                callBack.done(result, null);
            }
        }.post("deletesublog", params, 0);
    }

    //费用列表
    public static void getFeeChildsData(String sublogNo, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sublogNo", sublogNo);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // The fee records come back as unparsed text; callers turn them into objects
                // themselves.
                callBack.done(result, null);
            }
        }.post("getmonrecord", params, 0);
    }

    //获取项目类型列表
    public static void getProjectState(String userid, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        // The key is userId even though the parameter is named userid, while other actions use
        // lower-case userid. Each key must keep the exact spelling written for its action.
        params.addBodyParameter("userId", userid);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Produces a list of NameValueBean, the same element type getOrgList builds with
                // its own parser.
                List<NameValueBean> resp = JsonParseUtil.parseProjectState(result);
                callBack.done(resp, null);
            }
        }.post("getprjtyp", params, 0);
    }

    //删除费用项
    public static void deletFeeItem(String feeNo, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("feeNo", feeNo);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Raw text with a null error, like deleteReport.
                callBack.done(result, null);
            }
        }.post("deletemoney", params, 0);
    }

    //保存日报工作项
    public static void saveWorkItem(String logNo, String sublogNo,
                                    String sublogTyp, String sublogNote, String hours,
                                    String prjNo, String prtlId, String feeList, final ParseCallBack callBack) {
        // All eight values go out as separate string fields. feeList is a single string, so any
        // list of fees must already be encoded by the caller.
        RequestParams params = new RequestParams();
        params.addBodyParameter("logNo", logNo);
        params.addBodyParameter("sublogNo", sublogNo);
        params.addBodyParameter("sublogTyp", sublogTyp);
        params.addBodyParameter("sublogNote", sublogNote);
        params.addBodyParameter("hours", hours);
        params.addBodyParameter("prjNo", prjNo);
        params.addBodyParameter("prtlId", prtlId);
        params.addBodyParameter("feeList", feeList);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                callBack.done(result, null);
            }
        }.post("creatsublog", params, 0);
    }

    //获取项目详情列表
    public static void getProjectList(String userId, String orgNo, String userTyp, String sublogTyp,
                                      String wherLimit, String limit, String page, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("orgNo", orgNo);
        params.addBodyParameter("userTyp", userTyp);
        params.addBodyParameter("sublogTyp", sublogTyp);
        params.addBodyParameter("wherLimit", wherLimit);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("page", page);
        // A fixed flag value "android" is added to every project-list request; callers cannot
        // change or omit it.
        params.addBodyParameter("flag", "android");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                ProjectListResp resp = JsonParseUtil.parseProjectList(result);
                callBack.done(resp, null);
            }
        }.post("getprolist", params, 0);
    }

    //获取部门市场报告部门列表
    public static void getLogDeptList(String userid, String orgNo, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgNo", orgNo);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Parsed into a DeptListResp and passed with a null error even if parsing yields
                // nothing.
                DeptListResp resp = JsonParseUtil.parseToDeptList(result);
                callBack.done(resp, null);
            }
        }.post("logdeptlist", params, 0);
    }

    //获取用户列表
    public static void getLogUserList(String userid, String orgNo, String parNo, final ParseCallBack callBack) {
        // Sends parNo on top of the userid and orgNo keys used by getLogDeptList.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgNo", orgNo);
        params.addBodyParameter("parNo", parNo);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                LogUserListResp resp = JsonParseUtil.parseLogUserList(result);
                callBack.done(resp, null);
            }
        }.post("loguserlist", params, 0);
    }

    public static void getOrgList(String userid, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // The org list is passed with a null error whatever the parser returns.
                List<NameValueBean> list = JsonParseUtil.parseToOrgList(result);
                callBack.done(list, null);
            }
        }.post("orginfo", params, 0);
    }

    public static void getReportCalendar(boolean ismarketdaily, String userid, String startdate,
                                         String enddate, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        // The anonymous object is kept in a local so the action can be chosen afterwards. True
        // posts getMarketDailyReportList and false posts getCalendarDailyList, and both responses
        // are read by the same parseReportCalendar.
        NetRequestUtil util = new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                List<ReportCalendarBean> list = JsonParseUtil.parseReportCalendar(result);
                callBack.done(list, null);
            }
        };
        util.post(ismarketdaily ? "getMarketDailyReportList" : "getCalendarDailyList", params, 0);
    }

    public static void getLiVoiceControlData(String userid, String orgno, String rawmeat, String modeSta, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno",orgno);
        params.addBodyParameter("rawmeat", rawmeat);
        params.addBodyParameter("modeSta", modeSta);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Logs the response, which may be null, under tag "abc".
                Log.d("abc", "getLiVoiceControlData="+result);
                // A null result skips the parser and reports done(null, null) with no
                // NET_EXCEPTION, so a caller sees a failed request only as a null value. This
                // method uses the four-argument post with two booleans instead of an int.
                if(result==null) {
                    callBack.done(null, null);
                }else {
                    VoiceResp resp = JsonParseUtil.parseLiVoiceControlData(result);
                    callBack.done(resp, null);
                }
            }
        }.post("getLiVoiceControlData", params, true, false);
    }

    public static void getVoicePermission(String userid, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                Log.d("abc", "mobilemode="+result);
                // Same null handling as getLiVoiceControlData: a null result means a null value
                // and a null error, and praseVoicePermission is never called with null.
                if(result == null) {
                    callBack.done(null, null);
                }else {
                    // The permissions arrive as a Boolean array; how many entries it has and what
                    // each means depend on praseVoicePermission.
                    Boolean[] list = JsonParseUtil.praseVoicePermission(result);
                    callBack.done(list, null);
                }
            }
        }.post("mobilemode", params, true, false);
    }

    /**
     * 获取通讯录备注
     * @param pkValue 员工工号
     * @param tblNam 0：个人通讯录 ； 1：客户通讯录
     */
    public static void getCommLangList(String pkValue, final String tblNam, final ParseCallBack callback) {
        // Bypasses NetRequestUtil and calls HttpUtils.send with a URL from App.ctx.getUrl. Success
        // and failure therefore come through onSuccess and onFailure instead of a null check.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("tblNam", tblNam);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCommLangList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<SelectInfo> list = JsonParseUtil.getCommLangList(responseInfo.result);
                // Only a null list from getCommLangList counts as a parse failure; an empty list
                // is passed on as a success.
                if (list == null) {
                    callback.done(null, new Exception(PARSE_EXCEPTION));
                } else {
                    callback.done(list, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The HttpException and its message are dropped; the caller receives only the
                // fixed NET_EXCEPTION text.
                callback.done(null, new Exception(NET_EXCEPTION));
            }
        });
    }

    /**
     * 增加或修改通讯录备注
     * @param pkValue 员工工号
     * @param tblNam  0：个人通讯录 ； 1：客户通讯录
     * @param vocSht  备注(语音输入)
     */
    public static void addCommLangRecord(String pkValue, final String tblNam, String vocSht, final ParseCallBack callback) {
        HttpUtils httpUtils = new HttpUtils();
        // Like getCommLangList it starts from App.ctx.getParams_2(). The same pkValue and tblNam
        // keys identify the record, with vocSht added.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("vocSht", vocSht);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addCommLangRecord"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success passes the raw response text with a null error; it is never checked or
                // parsed here.
                callback.done(responseInfo.result, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.done(null, new Exception(NET_EXCEPTION));
            }
        });
    }

    /**
     * 删除通讯录备注
     * @param custNo 请参照vocSht 即: 0,1,2,3(用于批量删除标识（添加或修改备注接口不使用此字段）    操作标识为：4/5/6/7->删除标识为：0/1/2/3
     */
    public static void deleteCommLangRecord(String custNo, final ParseCallBack callback) {
        HttpUtils httpUtils = new HttpUtils();
        // custNo is the only field added to the getParams_2 base.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("custNo", custNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteCommLangRecord"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Raw text is passed on success, and a failure becomes NET_EXCEPTION as in the
                // other HttpUtils-based methods.
                callback.done(responseInfo.result, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.done(null, new Exception(NET_EXCEPTION));
            }
        });
    }

    public static void getSalaryPortalInfo(String year, String begmonth, String endmonth, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("year", year);
        params.addBodyParameter("begmonth", begmonth);
        params.addBodyParameter("endmonth", endmonth);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Uses the two-argument post. Whatever parseCashPortal returns, null included, is
                // passed with a null error.
                callBack.done(JsonParseUtil.parseCashPortal(result), null);
            }
        }.post("getZjdzPortal", params);
    }

    public static void getCashDetailInfo(String year, String begmonth, String endmonth, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("year", year);
        params.addBodyParameter("begmonth", begmonth);
        params.addBodyParameter("endmonth", endmonth);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                CashDetail detail = JsonParseUtil.parseCashDetail(result);
                // Three outcomes are possible. A null result gives the error null and whatever the
                // parser returned for null. A result that parses to a CashDetail gives that object
                // with a null error. A non-null result that parses to null gives PARSE_EXCEPTION.
                // A network failure therefore carries no error object here.
                callBack.done(detail, result != null && detail == null ? new Exception(PARSE_EXCEPTION) : null);
            }
        }.post("getPersonalZjdzList", params);
    }

    /**
     * 借款申请单 分页 获取
     * @param year     年 2018
     * @param begmonth 开始月 1-12
     * @param endmonth 结束月 1-12
     * @param page     当前页
     */
    public static void getLoanBillList(String year, String begmonth, String endmonth, String page, String limit, String type, String prjnam, String prjid, final ParseCallBack callBack) {
        // All eight filter values are sent as given, limit and prjid included. The page comes back
        // as raw text with a null error.
        RequestParams params = new RequestParams();
        params.addBodyParameter("year", year);
        params.addBodyParameter("begmonth", begmonth);
        params.addBodyParameter("endmonth", endmonth);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("type", type);
        params.addBodyParameter("prjnam", prjnam);
        params.addBodyParameter("prjid", prjid);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                callBack.done(result, null);
            }
        }.post("getPersonalJkdList", params);
    }

    /**
     * 费用申请单 分页 获取
     * @param year     年 2018
     * @param begmonth 开始月 1-12
     * @param endmonth 结束月 1-12
     * @param page     当前页
     */
    public static void getExpenseBillList(String year, String begmonth, String endmonth, String page, String limit, String type, String prjnam, String prjid, final ParseCallBack callBack) {
        // Same fields and handling as getLoanBillList; only the action name differs.
        RequestParams params = new RequestParams();
        params.addBodyParameter("year", year);
        params.addBodyParameter("begmonth", begmonth);
        params.addBodyParameter("endmonth", endmonth);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("type", type);
        params.addBodyParameter("prjnam", prjnam);
        params.addBodyParameter("prjid", prjid);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                callBack.done(result, null);
            }
        }.post("getPersonalBxdList", params);
    }

    public static void getSalaryDetailInfo(String year, String begmonth, String endmonth, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("year", year);
        params.addBodyParameter("begmonth", begmonth);
        params.addBodyParameter("endmonth", endmonth);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // The salary rows come back as raw text with a null error, under the same year and
                // month keys as the cash methods.
                callBack.done(result, null);
            }
        }.post("getPersonalXinziList", params);
    }

    /**
     * 登录
     */
    public static void login(String username, String password, RequestCallBack callBack) {
        // Builds HttpUtils with a constructor argument and takes its URL from Utils.getServiceUrl
        // instead of App.ctx.getUrl. Params start empty, not from getParams_2, and the caller's
        // RequestCallBack receives success and failure directly, with no ParseCallBack conversion.
        HttpUtils httpUtils = new HttpUtils(6 * 1000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", username);
        params.addBodyParameter("password", password);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("login"), params, callBack);
    }

    //流程处理 点击按钮【批准】，【驳回】阅读
    public static void workFlowRead(String userId,
                                    String pgmId,
                                    String tblNam,
                                    String pkValue,
                                    String todoNo,
                                    String operIdx,
                                    String operTyp,
                                    String comm,
                                    final ParseCallBack callBack) {
        // Eight workflow values are sent as given under their own keys; only tblNam and pkValue
        // share key names with the contact-note methods.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", todoNo);
        params.addBodyParameter("operIdx", operIdx);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("comm", comm);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Raw text with a null error.
                callBack.done(result, null);
            }
        }.post("readWorkFlow", params, 0);
    }

    /**
     * The target type is chosen at run time through clazz. The callback receives a plain Object
     * that the caller must cast to the class it passed in.
     */
    public static void getZGXList(String type, String subtype, String limit, String page, final Class clazz, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("subtype", subtype);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("page", page);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    // A fastjson failure to read result as clazz throws, and the catch turns it
                    // into PARSE_EXCEPTION after printing the trace. A parse that returns null
                    // without throwing reaches done() as a null value with a null error.
                    try {
                        Object object = JSON.parseObject(result, clazz);
                        callBack.done(object, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.done(null, new Exception(PARSE_EXCEPTION));
                    }
                }
            }
        }.post("getZGXList", params, 1);
    }

    public static void getEoFieldOption(String[] tables, String[] fields, final ParseCallBack callBack) {
        String tblfields = "";
        // Indexes fields by the tables position, so fields must be at least as long as tables or
        // this throws ArrayIndexOutOfBoundsException; extra fields are ignored. A null entry is
        // joined as the text "null".
        for (int i = 0; i < tables.length; i++) {
            tblfields = tblfields + tables[i] + "@@" + fields[i] + ",";
        }
        // The guard keeps empty arrays safe: tblfields stays "" and substring(0, -1) is never
        // reached.
        if (!TextUtils.isEmpty(tblfields)) {
            tblfields = tblfields.substring(0, tblfields.length() - 1);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblfields", tblfields);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    // The same tables and fields arrays go to the parser with the response, so it
                    // can look up each table and field pair again.
                    FieldOptionBean bean = JsonParseUtil.getFieldOption(result, tables, fields);
                    callBack.done(bean, null);
                }
            }
        }.post("getEoFieldOption", params, 1);
    }

    public static void submitZGX(String zgxno,
                                 String zgxcategory,
                                 String zgxtype,
                                 String zgxdesc,
                                 String zgxplace,
                                 String zgxfloor,
                                 String degree,
                                 String expectedtime,
                                 String submitter,
                                 String submittime,
                                 String handler,
                                 String handlestep,
                                 String handleplantime,
                                 String ishandled,
                                 String handleremark,
                                 String handlefinishtime,
                                 String assessment,
                                 final Class clazz,
                                 final ParseCallBack callBack) {
        // Only these three values are replaced with "" when null; the other fields are added
        // exactly as passed, null included.
        if (zgxno == null) zgxno = "";
        if (zgxfloor == null) zgxfloor = "";
        if (ishandled == null) ishandled = "";

        RequestParams params = new RequestParams();
        params.addBodyParameter("zgxno", zgxno);
        params.addBodyParameter("zgxcategory", zgxcategory);
        params.addBodyParameter("zgxtype", zgxtype);
        params.addBodyParameter("zgxdesc", zgxdesc);
        params.addBodyParameter("zgxplace", zgxplace);
        params.addBodyParameter("zgxfloor", zgxfloor);
        params.addBodyParameter("degree", degree);
        params.addBodyParameter("expectedtime", expectedtime);
        params.addBodyParameter("submitter", submitter);
        params.addBodyParameter("submittime", submittime);
        params.addBodyParameter("handler", handler);
        params.addBodyParameter("handlestep", handlestep);
        params.addBodyParameter("handleplantime", handleplantime);
        params.addBodyParameter("ishandled", ishandled);
        params.addBodyParameter("handleremark", handleremark);
        params.addBodyParameter("handlefinishtime", handlefinishtime);
        params.addBodyParameter("assessment", assessment);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    // Same parse rule as getZGXList: a thrown exception becomes PARSE_EXCEPTION,
                    // and a null result becomes NET_EXCEPTION.
                    try {
                        Object object = JSON.parseObject(result, clazz);
                        callBack.done(object, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.done(null, new Exception(PARSE_EXCEPTION));
                    }
                }
            }
        }.post("submitZGX", params, 1);
    }

    /**
     * A single zgxno is sent, and the response is read into the caller's clazz with the same error
     * rules.
     */
    public static void getZGXInfo(String zgxno, final Class clazz, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("zgxno", zgxno);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    try {
                        Object object = JSON.parseObject(result, clazz);
                        callBack.done(object, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.done(null, new Exception(PARSE_EXCEPTION));
                    }
                }
            }
        }.post("getZGXInfo", params, 1);
    }

    /**
     * Sends the same four keys as getFoodData; the two differ only in action name.
     */
    public static void getMenuList(String userid, String orgno, String date, String mealtype, final Class clazz, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        params.addBodyParameter("mealtype", mealtype);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    try {
                        Object object = JSON.parseObject(result, clazz);
                        callBack.done(object, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.done(null, new Exception(PARSE_EXCEPTION));
                    }
                }
            }
        }.post("getMenuList", params, 0);
    }

    /**
     * Parsed into the caller's clazz under the same rules as getMenuList.
     */
    public static void getFoodData(String userid, String orgno, String date, String mealtype, final Class clazz, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        params.addBodyParameter("mealtype", mealtype);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    try {
                        Object object = JSON.parseObject(result, clazz);
                        callBack.done(object, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.done(null, new Exception(PARSE_EXCEPTION));
                    }
                }
            }
        }.post("getFoodData", params, 0);
    }

    /**
     * json is sent as one string field, so the caller must serialize it beforehand.
     */
    public static void saveFoodData(String userid, String orgno, String date, String mealtype, String json, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        params.addBodyParameter("mealtype", mealtype);
        params.addBodyParameter("json", json);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // Unlike the parsing methods, a non-null result is forwarded as raw text, and only
                // a null result is turned into NET_EXCEPTION.
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    callBack.done(result, null);
                }
            }
        }.post("saveFoodData", params, 0);
    }

    /**
     * pkvalue and status are added to the four keys used by the other food calls.
     */
    public static void updateFoodLikeStatus(String userid, String orgno, String date, String mealtype, String pkvalue, String status, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        params.addBodyParameter("mealtype", mealtype);
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("status", status);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    callBack.done(result, null);
                }
            }
        }.post("updateFoodLikeStatus", params, 0);
    }

    /**
     * Sends no mealtype, unlike the other food calls, and parses into the caller's clazz.
     */
    public static void getFoodScore(String userid, String orgno, String date, final Class clazz, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    try {
                        Object object = JSON.parseObject(result, clazz);
                        callBack.done(object, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.done(null, new Exception(PARSE_EXCEPTION));
                    }
                }
            }
        }.post("getFoodScore", params, 0);
    }

    /**
     * The three scores go out as strings exactly as given; the response is forwarded raw, and a
     * null result becomes NET_EXCEPTION.
     */
    public static void updateFoodScore(String userid, String orgno, String date, String user_taste, String user_hygiene, String user_service, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        params.addBodyParameter("user_taste", user_taste);
        params.addBodyParameter("user_hygiene", user_hygiene);
        params.addBodyParameter("user_service", user_service);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    callBack.done(result, null);
                }
            }
        }.post("updateFoodScore", params, 0);
    }

    /**
     * Both passwords are sent as given. A null result becomes NET_EXCEPTION, and any other result
     * comes back as raw text.
     */
    public static void modifyPwd(String userId, String oldPwd, String newPwd, final ParseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("oldPwd", oldPwd);
        params.addBodyParameter("newPwd", newPwd);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callBack.done(null, new Exception(NET_EXCEPTION));
                } else {
                    callBack.done(result, null);
                }
            }
        }.post("modifyPwd", params, 0);
    }

    /**
     * Builds the same tblfields string as getEoFieldOption, with the same array-length
     * precondition. It posts getFieldOption instead and parses with getNewFieldOption into
     * FieldOptionBean_new.
     */
    public static void getFieldOption(String[] tables, String[] fields, final ParseCallBack callback) {
        String tblfields = "";
        for (int i = 0; i < tables.length; i++) {
            tblfields = tblfields + tables[i] + "@@" + fields[i] + ",";
        }
        if (!TextUtils.isEmpty(tblfields)) {
            tblfields = tblfields.substring(0, tblfields.length() - 1);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblfields", tblfields);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result == null) {
                    callback.done(null, new Exception(NET_EXCEPTION));
                } else {
                    FieldOptionBean_new bean = JsonParseUtil.getNewFieldOption(result, tables, fields);
                    callback.done(bean, null);
                }
            }
        }.post("getFieldOption", params, 1);
    }

    /**
     * The parse target comes from the callback's own class: an anonymous ParseCallBack written
     * with a concrete class as T, for example new ParseCallBack<Foo>() {...}.
     */
    public static <T> void postAction(final String action, RequestParams param, final ParseCallBack<T> callback) {
        // Calls HttpUtils directly with a URL from App.ctx.getUrl(action). The caller supplies the
        // whole RequestParams, so no keys are added here.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(action), param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the action name and the full response text under tag "abc".
                Log.d("abc", action + "=" + responseInfo.result);
                Object bean = null;
                try {
                    // getTypeClass runs inside the try, so a callback whose T cannot be read
                    // throws here and is reported as PARSE_EXCEPTION. Index 0 picks the first type
                    // argument; for example, new ParseCallBack<UserBean>() {} parses into
                    // UserBean.class.
                    bean = JSON.parseObject(responseInfo.result, ActionUntil.getTypeClass(callback, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse that throws and a parse that returns null both end in the same
                // PARSE_EXCEPTION, so the caller cannot tell them apart.
                if (bean == null) {
                    callback.done(null, new Exception(PARSE_EXCEPTION));
                } else {
                    // The unchecked cast matches T because fastjson was given the class read from
                    // T itself.
                    callback.done((T) bean, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.done(null, new Exception(NET_EXCEPTION));
            }
        });
    }

    /**
     * Returns the index-th type argument of the object's direct generic superclass, or, when that
     * superclass is not parameterized, of its first implemented interface (an anonymous
     * ParseCallBack). It throws ClassCastException if neither is parameterized or if the argument
     * is itself generic, such as List<Foo>. An index past the number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Class getTypeClass(Object object, int index) {
        // The superclass is tried first. For an anonymous class that implements an interface, the
        // superclass is Object, which is not a ParameterizedType, so the interface path below is
        // used.
        Type genType = object.getClass().getGenericSuperclass();
        // Only the first implemented interface is examined, so ParseCallBack must be listed first
        // when a class implements several interfaces.
        if (!(genType instanceof ParameterizedType) && object.getClass().getGenericInterfaces().length > 0) {
            genType = object.getClass().getGenericInterfaces()[0];
        }
        Type[] argsType = ((ParameterizedType) genType).getActualTypeArguments();
        return (Class) argsType[index];
    }
}
