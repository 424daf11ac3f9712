/*
 * Helpers that turn server JSON text into the app's entity and bean objects for CRM, expense,
 * work-log, voice-control, cash and form-option screens. Most methods walk the text with org.json
 * opt* lookups, so missing keys become empty strings or unassigned fields rather than errors. A
 * few methods hand whole objects or arrays to fastjson. Every method is static and shares no
 * state. parseToDocPaths2 is the only one that reads outside its arguments, taking login
 * preferences and a base address from App.ctx. Parse errors are printed and swallowed, so callers
 * get an empty, partial or default result, or null where a method says so. Most methods return new
 * containers, but parseToCrmmzjTyp, parseToCrmqyJccd and the FeeTypeBean tree builders fill
 * objects the caller passes in.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.CRMDetail;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.SelectInfo;
import net.telvonix.yygk.entity.TravelfeeDetail;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.entity.WorkRecordDetail;
import net.telvonix.yygk.ui.cash.CashDetail;
import net.telvonix.yygk.ui.cash.CashPortalBean;
import net.telvonix.yygk.ui.crm.CardInfo;
import net.telvonix.yygk.ui.crm.CompanyInfo;
import net.telvonix.yygk.ui.crm.CompanyNameList;
import net.telvonix.yygk.ui.crm.FeeTypeBean;
import net.telvonix.yygk.ui.rect.add.FieldBean;
import net.telvonix.yygk.ui.rect.add.FieldOptionBean;
import net.telvonix.yygk.ui.reportmanager.ReportCalendarBean;
import net.telvonix.yygk.ui.reportmanager.ReportListBean;
import net.telvonix.yygk.ui.reportmanager.ReportListBeanResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectBean;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.SubLogBean;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.TaskDataBean;
import net.telvonix.yygk.ui.reportmanager.reportsearch.CstBean;
import net.telvonix.yygk.ui.reportmanager.reportsearch.DeptBean;
import net.telvonix.yygk.ui.reportmanager.reportsearch.DeptListResp;
import net.telvonix.yygk.ui.reportmanager.reportsearch.LogUserBean;
import net.telvonix.yygk.ui.reportmanager.reportsearch.LogUserListResp;
import net.telvonix.yygk.ui.voicecontrol.VoiceItem;
import net.telvonix.yygk.ui.voicecontrol.VoiceResp;
import net.telvonix.yygk.ui.weekreport.beans.FieldOptionBean_new;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 */
public class JsonParseUtil {

    /**
     * Fills four caller-owned lists from two dictionaries: CRMZJTYPMST.CRMZJ_TYP into the crmzjTyp
     * pair, and CRMLINKMENMST.CLIKM_NZW into the linkmen pair. Each entry's label becomes the key
     * and is also appended to the matching String list. Index i of a String list therefore lines
     * up with index i of its TwoInfo1 list, so a picker that shows labels can map a chosen
     * position back to the value.
     */
    public static void parseToCrmmzjTyp(String result, ArrayList<TwoInfo1> crmzjTypList, ArrayList<String> crmzjTypStrList,
                                        ArrayList<TwoInfo1> linkmenNzwList, ArrayList<String> linkmenNzwStrList) {
        // All four lists are cleared before any parsing. A malformed result or a missing section
        // leaves them empty rather than holding the previous contents. The lists must be non-null
        // and mutable.
        crmzjTypList.clear();
        crmzjTypStrList.clear();
        linkmenNzwList.clear();
        linkmenNzwStrList.clear();
        try {
            // Only JSONException is caught here. If an array element is not an object,
            // optJSONObject gives null and the next optString throws NullPointerException, which
            // reaches the caller.
            JSONObject jo = new JSONObject(result);
            JSONObject CRMZJTYPMST_JO = jo.optJSONObject("CRMZJTYPMST");
            // A missing first section only skips that block, and the CRMLINKMENMST section below
            // is still read.
            if (CRMZJTYPMST_JO != null) {
                JSONArray CRMZJ_TYP = CRMZJTYPMST_JO.optJSONArray("CRMZJ_TYP");
                if (CRMZJ_TYP != null) {
                    for (int i = 0; i < CRMZJ_TYP.length(); i++) {
                        JSONObject json = CRMZJ_TYP.optJSONObject(i);
                        TwoInfo1 crmzjTyp = new TwoInfo1();
                        crmzjTyp.key = json.optString("label");
                        crmzjTyp.value = json.optString("value");
                        crmzjTypList.add(crmzjTyp);
                        crmzjTypStrList.add(crmzjTyp.key);
                    }
                }
            }
            JSONObject CRMLINKMENMST_JO = jo.optJSONObject("CRMLINKMENMST");
            if (CRMLINKMENMST_JO != null) {
                JSONArray CLIKM_NZW = CRMLINKMENMST_JO.optJSONArray("CLIKM_NZW");
                if (CLIKM_NZW != null) {
                    for (int i = 0; i < CLIKM_NZW.length(); i++) {
                        JSONObject json = CLIKM_NZW.optJSONObject(i);
                        TwoInfo1 clikmNzx = new TwoInfo1();
                        clikmNzx.key = json.optString("label");
                        clikmNzx.value = json.optString("value");
                        linkmenNzwList.add(clikmNzx);
                        linkmenNzwStrList.add(clikmNzx.key);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same label/value pairing as parseToCrmmzjTyp, but both arrays come from the
     * CRMLINKMENMST object: CRM_AREA fills the area pair and CLIKM_JCCD fills the jccd pair.
     */
    public static void parseToCrmqyJccd(String result, ArrayList<TwoInfo1> crmqyList, ArrayList<String> crmqyStrList,
                                        ArrayList<TwoInfo1> crmjccdList, ArrayList<String> crmjccdStrList) {
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject CRMLINKMENMST_JO = jo.optJSONObject("CRMLINKMENMST");
            if (CRMLINKMENMST_JO != null) {
                JSONArray CRM_AREA = CRMLINKMENMST_JO.optJSONArray("CRM_AREA");
                if (CRM_AREA != null) {
                    // These lists are cleared only once their array is found. When the key is
                    // absent, the caller's lists keep what they held before, unlike
                    // parseToCrmmzjTyp, which always clears first.
                    crmqyList.clear();
                    crmqyStrList.clear();
                    for (int i = 0; i < CRM_AREA.length(); i++) {
                        JSONObject json = CRM_AREA.optJSONObject(i);
                        TwoInfo1 areaBean = new TwoInfo1();
                        areaBean.key = json.optString("label");
                        areaBean.value = json.optString("value");
                        crmqyList.add(areaBean);
                        crmqyStrList.add(areaBean.key);
                    }
                }
            }
            JSONObject CRMLINKMENMST_JO2 = jo.optJSONObject("CRMLINKMENMST");
            if (CRMLINKMENMST_JO2 != null) {
                JSONArray CLIKM_JCCD = CRMLINKMENMST_JO2.optJSONArray("CLIKM_JCCD");
                if (CLIKM_JCCD != null) {
                    crmjccdList.clear();
                    crmjccdStrList.clear();
                    for (int i = 0; i < CLIKM_JCCD.length(); i++) {
                        JSONObject JCCD_JSO = CLIKM_JCCD.optJSONObject(i);
                        TwoInfo1 jccdBean = new TwoInfo1();
                        jccdBean.key = JCCD_JSO.optString("label");
                        jccdBean.value = JCCD_JSO.optString("value");
                        crmjccdList.add(jccdBean);
                        crmjccdStrList.add(jccdBean.key);
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception is caught, so a non-object element stops parsing quietly. Entries
            // already added before the bad element stay in the lists.
            e.printStackTrace();
        }
    }

    /**
     * 公司名称联想
     *
     * @return
     */
    public static CompanyNameList parseToCompanyNames(String result) {
        // The returned object is never null. result is copied whatever its value; total, matchall,
        // contactMatch and rows are filled only when result equals "success".
        CompanyNameList companyNameList = new CompanyNameList();
        try {
            JSONObject jo = new JSONObject(result);
            companyNameList.result = jo.optString("result");
            if ("success".equals(companyNameList.result)) {
                companyNameList.total = jo.optString("total");
                companyNameList.matchall = jo.optString("matchall");
                companyNameList.contactMatch = jo.optString("contactMatch");
                JSONArray jsonArray = jo.optJSONArray("rows");
                if (jsonArray != null) {
                    // rows is created only when the array is present, so a "success" response
                    // without rows leaves the field unassigned rather than empty.
                    companyNameList.rows = new ArrayList<CompanyInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        CompanyInfo companyInfo = new CompanyInfo();
                        companyInfo.crmno = json.optString("crmno");
                        companyInfo.clientcompanyname = json.optString("clientcompanyname");
                        companyInfo.clientaddress = json.optString("clientaddress");
                        companyInfo.cstno = json.optString("cstno");
                        companyInfo.cstname = json.optString("cstname");
                        companyInfo.creatorid = json.optString("creatorid");
                        companyInfo.creator = json.optString("creator");
                        companyInfo.creatordate = json.optString("creatordate");
                        companyInfo.creatorphone = json.optString("creatorphone");
                        companyInfo.attribute = json.optString("attribute");
                        companyNameList.rows.add(companyInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companyNameList;
    }

    /**
     * 跟进记录-关联阶段.
     *
     * @param result
     * @return
     */
    public static ArrayList<TwoInfo1> parseToCrmGljdTyp(String result) {
        // Collects label/value pairs from CRSPJSALEPRJMST.PJEST_STA. The list is empty when either
        // level is missing or the text is malformed.
        ArrayList<TwoInfo1> gljdList = new ArrayList<TwoInfo1>();
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject CRSPJSALEPRJMST_JO = jo.optJSONObject("CRSPJSALEPRJMST");
            if (CRSPJSALEPRJMST_JO != null) {
                JSONArray PE_STA_JA = CRSPJSALEPRJMST_JO.optJSONArray("PJEST_STA");
                if (PE_STA_JA != null) {
                    for (int i = 0; i < PE_STA_JA.length(); i++) {
                        // getJSONObject throws JSONException on a non-object element. The catch
                        // below then returns only the entries parsed before it.
                        JSONObject gljdJson = PE_STA_JA.getJSONObject(i);
                        TwoInfo1 gljd = new TwoInfo1();
                        gljd.key = gljdJson.optString("label");
                        gljd.value = gljdJson.optString("value");
                        gljdList.add(gljd);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gljdList;
    }

    /**
     * 费用项目
     *
     * @param result
     * @return
     */
    public static ArrayList<TwoInfo1> parseToCrmFyxm(String result) {
        // Reads the top-level feetyperows array, mapping name to key and id to value.
        ArrayList<TwoInfo1> fyxmList = new ArrayList<TwoInfo1>();
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray ja = jo.optJSONArray("feetyperows");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject Json = ja.getJSONObject(i);
                    TwoInfo1 fyxm = new TwoInfo1();
                    fyxm.key = Json.optString("name");
                    fyxm.value = Json.optString("id");
                    fyxmList.add(fyxm);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fyxmList;
    }

    /**
     * 联系人列表.
     *
     * @param result
     * @return
     */
    public static ArrayList<CRMContactItem> parseToContacts(String result) {
        ArrayList<CRMContactItem> contacts = new ArrayList<CRMContactItem>();
        try {
            // The body must be a top-level JSON array. An object body fails at this line and
            // yields an empty list.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                CRMContactItem infoBean = new CRMContactItem();
                infoBean.contactno = itemObject.optString("contactno");
                infoBean.name = itemObject.optString("name");
                infoBean.sex = itemObject.optString("sex");
                infoBean.phone = itemObject.optString("phone");
                infoBean.landline = itemObject.optString("landline");
                infoBean.department = itemObject.optString("department");
                infoBean.position = itemObject.optString("position");
                infoBean.email = itemObject.optString("email");
                contacts.add(infoBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * 获取费用类型树
     *
     * @return
     */
    public static ArrayList<FeeTypeBean> parseToFeeTypList(FeeTypeBean parent) {
        // Builds the tree without reading any response. parent.childs is set to the returned list,
        // so the parent owns it. The tree has levels 0, 1 and 2, with 5 nodes under each node
        // above, giving 5 × 5 × 5 = 125 leaves named like "1年级" / "2班级" / "3小组".
        ArrayList<FeeTypeBean> list = new ArrayList<FeeTypeBean>();
        parent.childs = list;
        //一级，年级
        for (int i = 0; i < 5; i++) {
            FeeTypeBean p = new FeeTypeBean();
            p.level = 0;
            p.name = (i + 1) + "年级";
            p.parent = parent;
            p.childs = new ArrayList<FeeTypeBean>();
            //二级，班级
            for (int j = 0; j < 5; j++) {
                FeeTypeBean p2 = new FeeTypeBean();
                p2.level = 1;
                p2.name = (j + 1) + "班级";
                p2.parent = p;
                p2.childs = new ArrayList<FeeTypeBean>();
                //三级，小组
                for (int k = 0; k < 5; k++) {
                    FeeTypeBean p3 = new FeeTypeBean();
                    p3.level = 2;
                    p3.name = (k + 1) + "小组";
                    p3.parent = p2;
                    // Leaves get null childs, which marks level-2 nodes as ends of the tree.
                    p3.childs = null;
                    // A leaf's value is the sum of the three zero-based loop indices, so values
                    // run from 0 to 12 and repeat. Grade 1, class 2, group 1 (i=0, j=1, k=0) and
                    // grade 2, class 1, group 1 (i=1, j=0, k=0) both get "1".
                    p3.value = (i + j + k) + "";
                    p2.childs.add(p3);
                }
                p.childs.add(p2);
            }
            list.add(p);
        }
        return list;
    }

    /**
     * Parses a three-level fee-type tree from feetypeids. Each node carries a name and a nested
     * "values" array, and only level-2 leaves carry a value. Nodes link back to their parent, and
     * level-0 nodes link to the caller's parent.
     */
    public static ArrayList<FeeTypeBean> parseToFeeTypList2(String result, FeeTypeBean parent) {
        ArrayList<FeeTypeBean> list = new ArrayList<FeeTypeBean>();
        // parent.childs points at the list before parsing starts, so the caller's parent sees each
        // level-0 node as it is appended. parent must be non-null.
        parent.childs = list;
        try {
            JSONObject jo = new JSONObject(result);
            String ret = jo.optString("result");
            if (!"success".equals(ret)) {
                // On a non-success result the method returns null. parent.childs, however, still
                // references the empty list assigned above.
                list = null;
            } else {
                JSONArray ja = jo.optJSONArray("feetypeids");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject p_jo = ja.optJSONObject(i);
                        JSONArray p_ja = p_jo.optJSONArray("values");
                        String p_name = p_jo.optString("name");
                        FeeTypeBean p = new FeeTypeBean();
                        p.level = 0;
                        p.name = p_name;
                        p.parent = parent;
                        // A level-0 node without a values array keeps childs unassigned rather
                        // than empty. A level-1 node without values is treated the same way below.
                        if (p_ja != null) {
                            p.childs = new ArrayList<FeeTypeBean>();
                            for (int ii = 0; ii < p_ja.length(); ii++) {
                                JSONObject p2_jo = p_ja.optJSONObject(ii);
                                JSONArray p2_ja = p2_jo.optJSONArray("values");
                                String p2_name = p2_jo.optString("name");
                                FeeTypeBean p2 = new FeeTypeBean();
                                p2.level = 1;
                                p2.name = p2_name;
                                p2.parent = p;
                                if (p2_ja != null) {
                                    p2.childs = new ArrayList<FeeTypeBean>();
                                    for (int iii = 0; iii < p2_ja.length(); iii++) {
                                        JSONObject c_jo = p2_ja.optJSONObject(iii);
                                        String c_name = c_jo.optString("name");
                                        // getString throws JSONException when a leaf has no value.
                                        // Because list.add(p) runs only after the inner loops, the
                                        // level-0 node being built is dropped. Nodes finished
                                        // earlier stay in the list and in parent.childs.
                                        String value = c_jo.getString("value");
                                        FeeTypeBean p3 = new FeeTypeBean();
                                        p3.level = 2;
                                        p3.name = c_name;
                                        p3.parent = p2;
                                        p3.childs = null;
                                        p3.value = value;
                                        p2.childs.add(p3);
                                    }
                                }
                                p.childs.add(p2);
                            }
                        }
                        // A level-0 node is added only after its whole subtree is built, so
                        // observers of parent.childs never see a half-filled level-0 node.
                        list.add(p);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 行程详情
     *
     * @param result
     * @return
     */
    public static ArrayList<TravelfeeDetail> parseToBills(String result) {
        // Expects a top-level array. The server's detaildate field is stored in the starttime
        // field.
        ArrayList<TravelfeeDetail> billList = new ArrayList<TravelfeeDetail>();
        try {
            JSONArray ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject billJso = ja.getJSONObject(i);
                TravelfeeDetail bill = new TravelfeeDetail();
                bill.detailno = billJso.optString("detailno");
                bill.type = billJso.optString("type");
                bill.starttime = billJso.optString("detaildate");
                bill.description = billJso.optString("description");
                bill.feetypeid = billJso.optString("feetypeid");
                bill.feetype = billJso.optString("feetype");
                bill.trd_amt1 = billJso.optString("trd_amt1");
                bill.approvalfee = billJso.optString("approvalfee");
                billList.add(bill);
            }
        } catch (Exception e) {
            // Any Exception is caught, so a bad element ends parsing with the bills read before
            // it.
            e.printStackTrace();
        }
        return billList;
    }

    /**
     * 费用的校验项目
     *
     * @param result
     * @return
     */
    public static ArrayList<TwoInfo1> parseToCrmXmfy(String result) {
        // Reads claimtyperows, mapping name to key and no to value.
        ArrayList<TwoInfo1> xmfyList = new ArrayList<TwoInfo1>();
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray CLAIMTYPEROWS = jo.optJSONArray("claimtyperows");
            if (CLAIMTYPEROWS != null) {
                for (int i = 0; i < CLAIMTYPEROWS.length(); i++) {
                    JSONObject json = CLAIMTYPEROWS.optJSONObject(i);
                    TwoInfo1 xmfy = new TwoInfo1();
                    xmfy.key = json.optString("name");
                    xmfy.value = json.optString("no");
                    xmfyList.add(xmfy);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return xmfyList;
    }

    /**
     * 名片识别结果解析
     *
     * @param result
     * @return
     */
    public static CardInfo parseToCardInfo(String result) {
        // info is returned even for malformed input. Each list field is assigned only when its
        // array exists, so callers must tell an unset field from an empty list.
        CardInfo info = new CardInfo();
        try {
            JSONObject jb = new JSONObject(result);

            // For email, formatted_name, title and url, each entry's "item" is a plain string. For
            // label, organization and telephone, "item" is a further object.
            JSONArray emailArray = jb.optJSONArray("email");
            if (emailArray != null) {
                info.email = new ArrayList<>();
                for (int i = 0; i < emailArray.length(); i++) {
                    JSONObject itemJb = emailArray.optJSONObject(i);
                    info.email.add(itemJb.optString("item"));
                }
            }

            JSONArray formatted_nameArray = jb.optJSONArray("formatted_name");
            if (formatted_nameArray != null) {
                info.formatted_name = new ArrayList<>();
                for (int i = 0; i < formatted_nameArray.length(); i++) {
                    JSONObject itemJb = formatted_nameArray.optJSONObject(i);
                    info.formatted_name.add(itemJb.optString("item"));
                }
            }

            JSONArray labelArray = jb.optJSONArray("label");
            if (labelArray != null) {
                info.label = new ArrayList<>();
                for (int i = 0; i < labelArray.length(); i++) {
                    JSONObject itemJb = labelArray.optJSONObject(i);
                    JSONObject addressItemJb = itemJb.optJSONObject("item");
                    // Each label entry contributes the address string from its item object.
                    info.label.add(addressItemJb.optString("address"));
                }
            }

            // Picks at most one organization in up to three passes over the same array. Each pass
            // stops at its first match, and a later pass runs only if the earlier ones found
            // nothing.
            JSONArray organizationArray = jb.optJSONArray("organization");
            if (organizationArray != null) {
                info.organization = new ArrayList<>();
                for (int i = 0; i < organizationArray.length(); i++) {
                    JSONObject itemJb = organizationArray.optJSONObject(i);
                    JSONObject nameItemJb = itemJb.optJSONObject("item");
                    String name = nameItemJb.optString("name");
                    String uint = nameItemJb.optString("uint");
                    // Pass one takes the first entry whose name, or failing that its uint,
                    // contains 公司 or 集团, checking entries in array order. For [{name:"Acme",
                    // uint:"华东集团"}, {name:"某某公司"}] it picks "华东集团", because the first entry
                    // matches through uint before the second is examined.
                    if (name != null && (name.contains("公司") || name.contains("集团"))) {
                        info.organization.add(name);
                        break;
                    }
                    if (uint != null && (uint.contains("公司") || uint.contains("集团"))) {
                        info.organization.add(uint);
                        break;
                    }
                }

                if (info.organization.size() == 0) {
                    for (int i = 0; i < organizationArray.length(); i++) {
                        JSONObject itemJb = organizationArray.optJSONObject(i);
                        JSONObject nameItemJb = itemJb.optJSONObject("item");
                        String name = nameItemJb.optString("name");
                        String uint = nameItemJb.optString("uint");
                        if (name != null && Pattern.matches(".*[\u4e00-\u9fa5]+.*", name)) {
                            info.organization.add(name);
                            break;
                        }
                        if (uint != null && Pattern.matches(".*[\u4e00-\u9fa5]+.*", uint)) {
                            info.organization.add(uint);
                            break;
                        }
                    }
                }

                // Pass three uses the last entry, preferring a non-empty name over uint. For
                // [{name:"Acme", uint:""}], passes one and two find nothing, so "Acme" is chosen.
                // If both fields are empty, organization stays an empty list. The length check
                // keeps the index from becoming -1 on an empty array.
                if (info.organization.size() == 0 && organizationArray.length() > 0) {
                    JSONObject itemJb = organizationArray.optJSONObject(organizationArray.length() - 1);
                    JSONObject nameItemJb = itemJb.optJSONObject("item");
                    String name = nameItemJb.optString("name");
                    String uint = nameItemJb.optString("uint");
                    if (!name.isEmpty()) {
                        info.organization.add(name);
                    } else if (!uint.isEmpty()) {
                        info.organization.add(uint);
                    }
                }
            }

            JSONArray telephoneArray = jb.optJSONArray("telephone");
            if (telephoneArray != null) {
                info.telephone = new ArrayList<>();
                for (int i = 0; i < telephoneArray.length(); i++) {
                    JSONObject itemJb = telephoneArray.optJSONObject(i);
                    JSONObject telephoneItemJb = itemJb.optJSONObject("item");
                    // Telephone entries contribute the number field of their item object.
                    info.telephone.add(telephoneItemJb.optString("number"));
                }
            }

            JSONArray titleArray = jb.optJSONArray("title");
            if (titleArray != null) {
                info.title = new ArrayList<>();
                for (int i = 0; i < titleArray.length(); i++) {
                    JSONObject itemJb = titleArray.optJSONObject(i);
                    info.title.add(itemJb.optString("item"));
                }
            }

            JSONArray urlArray = jb.optJSONArray("url");
            if (urlArray != null) {
                info.url = new ArrayList<>();
                for (int i = 0; i < urlArray.length(); i++) {
                    JSONObject itemJb = urlArray.optJSONObject(i);
                    info.url.add(itemJb.optString("item"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 文件网路地址列表
     *
     * @param result
     * @return
     */
    public static ArrayList<String> parseToDocPaths2(String result) {
        // Reads the login identity from the "LoginUser" preferences. Missing keys become empty
        // strings, and the URL is still built with empty orgno and userid.
        SharedPreferences user = App.ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        String orgNo = user.getString("orgNo", "");
        String userId = user.getString("userId", "");

        // The prefix ends with "&fileno=", so each file number is appended directly, and assettype
        // is fixed at 1. A fileno of "A7" yields the prefix followed by "A7".
        String urlString = App.ctx.getUrl("DownloadFile") + "?orgno=" + orgNo
                + "&userid=" + userId
                + "&assettype=1"
                + "&fileno=";

        ArrayList<String> paths = new ArrayList<>();
        String docId;
        try {
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                // An entry with no fileno still produces a path, one that ends in "fileno=".
                docId = temp.optString("fileno");
                paths.add(urlString + docId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 活动调查
     *
     * @param result
     * @return
     */
    public static ArrayList<EventSurveyEntity> parseToDocBeans(String result) {
        // Maps each file entry with explicit "" defaults. Any Exception ends parsing and returns
        // the entries read so far.
        ArrayList<EventSurveyEntity> beanList = new ArrayList<EventSurveyEntity>();

        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject fileJson = array.optJSONObject(i);
                EventSurveyEntity temp = new EventSurveyEntity();

                temp.fileno = fileJson.optString("fileno", "");
                temp.filename = fileJson.optString("filename", "");
                temp.uploadtime = fileJson.optString("uploadtime", "");
                temp.fileext = fileJson.optString("fileext", "");
                temp.filesize = fileJson.optString("filesize", "");
                temp.modifytime = fileJson.optString("modifytime", "");
                temp.ownerid = fileJson.optString("ownerid", "");
                temp.ownername = fileJson.optString("ownername", "");
                beanList.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }

    /**
     * 工作查看详情
     *
     * @param result
     * @return
     */
    public static WorkRecordDetail parseToWorkCordDetail(String result) {
        // Returns null when result is not "success". Otherwise it returns a non-null detail, even
        // if an exception stops parsing part-way.
        WorkRecordDetail currentDetail = new WorkRecordDetail();
        try {
            JSONObject object = new JSONObject(result);
            if (object.optString("result").equals("success")) {
                currentDetail.crmno = object.optString("crmno");
                currentDetail.recordno = object.optString("recordno");
                currentDetail.plantype = object.optString("plantype");
                currentDetail.planno = object.optString("planno");
                currentDetail.plan = object.optString("plan");
                currentDetail.saleopportunitiesno = object.optString("saleopportunitiesno");
                currentDetail.saleopportunities = object.optString("saleopportunities");
                currentDetail.budgetversionno = object.optString("budgetversionno");
                currentDetail.budgetversion = object.optString("budgetversion");
                currentDetail.relatedstagesno = object.optString("relatedstagesno");
                currentDetail.relatedstages = object.optString("relatedstages");
                currentDetail.starttime = object.optString("starttime");
                currentDetail.endtime = object.optString("endtime");
                currentDetail.workhour = object.optString("workhour");
                currentDetail.latlong = object.optString("latlong");
                currentDetail.location = object.optString("location");
                currentDetail.content = object.optString("content");
                currentDetail.status = object.optString("status");

                // attachments, voice and rows are kept as serialized JSON text, not parsed into
                // objects, and are "" when the key is absent. Callers have to parse them again.
                if (object.has("attachments")) {
                    // getJSONArray throws if the key holds a non-array value. The catch below then
                    // returns the detail with only the fields set so far.
                    JSONArray array = object.getJSONArray("attachments");
                    currentDetail.attachments = array.toString();
                } else {
                    currentDetail.attachments = "";
                }

                if (object.has("voice")) {
                    JSONObject temp = object.getJSONObject("voice");
                    currentDetail.voice = temp.toString();
                } else {
                    currentDetail.voice = "";
                }

                if (object.has("rows")) {
                    JSONArray array = object.getJSONArray("rows");
                    currentDetail.detailrows = array.toString();
                } else {
                    currentDetail.detailrows = "";
                }
            } else {
                // This is the only null path. Text that fails to parse throws before the result
                // check, and the empty WorkRecordDetail is returned instead.
                currentDetail = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDetail;
    }

    /**
     * CRM详情数据
     *
     * @param result
     * @return
     */
    public static CRMDetail parseToCRMDetail(String result) {
        // Unlike parseToWorkCordDetail, this never returns null. A non-success response yields a
        // fresh CRMDetail with no fields assigned.
        CRMDetail currentCRM = new CRMDetail();
        try {
            JSONObject object = new JSONObject(result);
            if (object.optString("result").equals("success")) {
                currentCRM.crmno = object.optString("crmno", "");
                currentCRM.clientcompanyname = object.optString("clientcompanyname", "");
                currentCRM.clientaddress = object.optString("clientaddress", "");
                currentCRM.clientphone = object.optString("clientphone", "");
                currentCRM.lastvisittime = object.optString("lastvisittime", "");
                currentCRM.lastvisitnum = object.optString("lastvisitnum", "");
                currentCRM.following = object.optString("following", "");
                currentCRM.clientlatlong = object.optString("clientlatlong", "");
                currentCRM.majorindustryno = object.optString("majorindustryno", "");
                currentCRM.majorindustry = object.optString("majorindustry", "");
                currentCRM.smallindustryno = object.optString("smallindustryno", "");
                currentCRM.smallindustry = object.optString("smallindustry", "");
                currentCRM.clientnatureno = object.optString("clientnatureno", "");
                currentCRM.clientnature = object.optString("clientnature", "");
                currentCRM.clientareano = object.optString("clientareano", "");
                // clienttype is read from the "clienttypename" key, not from "clienttype".
                currentCRM.clienttype = object.optString("clienttypename", "");
                currentCRM.clienttypeno = object.optString("clienttypeno", "");

                currentCRM.clientarea = object.optString("clientarea", "");
                currentCRM.clientfromno = object.optString("clientfromno", "");
                currentCRM.clientfrom = object.optString("clientfrom", "");
                currentCRM.clientcategoryno = object.optString("clientcategoryno", "");
                currentCRM.clientcategory = object.optString("clientcategory", "");
                currentCRM.email = object.optString("email", "");
                currentCRM.fax = object.optString("fax", "");

                currentCRM.website = object.optString("website", "");
                currentCRM.description = object.optString("description", "");
                currentCRM.cstno = object.optString("cstno", "");
                currentCRM.cstname = object.optString("cstname", "");

                currentCRM.creatorid = object.optString("creatorid", "");
                currentCRM.orgno = object.optString("orgno", "");
                currentCRM.creator = object.optString("creator", "");
                currentCRM.creatdate = object.optString("creatdate", "");

                currentCRM.ownerid = object.optString("ownerid", "");
                currentCRM.owner = object.optString("owner", "");
                currentCRM.attribute = object.optString("attribute", "");

                // contacts is required. If it is absent, getJSONArray throws, the attachments step
                // is skipped, and the scalar fields above stay set. The array is stored as JSON
                // text.
                JSONArray array = object.getJSONArray("contacts");
                currentCRM.contacts = array.toString();

                // attachments is copied only when present and SplitUtil.getIdBy1(attribute) is not
                // "3"; otherwise the field stays unassigned. attribute defaults to "" above, so it
                // is never null here.
                if (object.has("attachments") && !SplitUtil.getIdBy1(currentCRM.attribute).equals("3")) {
                    JSONArray array_ = object.getJSONArray("attachments");
                    currentCRM.attachments = array_.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentCRM;
    }

    /**
     * 日志列表解析
     *
     * @param result
     * @return
     */
    public static ReportListBeanResp parseReportList(String result) {
        // total is copied without any result check. log stays unassigned when the array is absent.
        ReportListBeanResp reportListBeanResp = new ReportListBeanResp();
        try {
            JSONObject jsonObject = new JSONObject(result);
            reportListBeanResp.total = jsonObject.optString("total");
            JSONArray logArray = jsonObject.optJSONArray("log");
            if (logArray != null) {
                reportListBeanResp.log = new ArrayList<>();
                for (int i = 0; i < logArray.length(); i++) {
                    JSONObject logJO = logArray.optJSONObject(i);
                    ReportListBean reportListBean = new ReportListBean();
                    reportListBean.usrId = logJO.optString("usrId");
                    reportListBean.usrNam = logJO.optString("usrNam");
                    reportListBean.cstNo = logJO.optString("cstNo");
                    reportListBean.cstNam = logJO.optString("cstNam");
                    reportListBean.logNo = logJO.optString("logNo");
                    reportListBean.logDtm = logJO.optString("logDtm");
                    reportListBean.logSta = logJO.optString("logSta");
                    reportListBean.dayTyp = logJO.optString("dayTyp");
                    reportListBean.curDay = logJO.optString("curDay");
                    reportListBean.deviceFlag = logJO.optString("deviceFlag");
                    reportListBean.location = logJO.optString("location");
                    reportListBeanResp.log.add(reportListBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportListBeanResp;
    }

    /**
     * 日志详细解析
     *
     * @param result
     * @return
     */
    public static ReportDetailResp parseReportDetail(String result) {
        // info, sublog and taskData are read independently, and each is assigned only when its key
        // is present.
        ReportDetailResp reportDetailResp = new ReportDetailResp();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject infoJO = jsonObject.optJSONObject("info");
            if (infoJO != null) {
                reportDetailResp.info = new ReportListBean();
                reportDetailResp.info.usrId = infoJO.optString("usrId");
                reportDetailResp.info.usrNam = infoJO.optString("usrNam");
                reportDetailResp.info.cstNo = infoJO.optString("cstNo");
                reportDetailResp.info.cstNam = infoJO.optString("cstNam");
                reportDetailResp.info.logNo = infoJO.optString("logNo");
                reportDetailResp.info.logDtm = infoJO.optString("logDtm");
                reportDetailResp.info.logSta = infoJO.optString("logSta");
                reportDetailResp.info.dayTyp = infoJO.optString("dayTyp");
                reportDetailResp.info.curDay = infoJO.optString("curDay");
                reportDetailResp.info.deviceFlag = infoJO.optString("deviceFlag");
                reportDetailResp.info.location = infoJO.optString("location");
            }
            JSONArray sublogArray = jsonObject.optJSONArray("sublog");
            if (sublogArray != null) {
                reportDetailResp.sublog = new ArrayList<>();
                for (int i = 0; i < sublogArray.length(); i++) {
                    JSONObject temp = sublogArray.optJSONObject(i);
                    SubLogBean bean = new SubLogBean();
                    bean.prjNo = temp.optString("prjNo");
                    bean.prjNam = temp.optString("prjNam");
                    bean.scount = temp.optString("scount");
                    bean.prtlId = temp.optString("prtlId");
                    bean.prtlNam = temp.optString("prtlNam");
                    bean.sublogNote = temp.optString("sublogNote");
                    bean.sublogTyp = temp.optString("sublogTyp");
                    bean.sublogNo = temp.optString("sublogNo");
                    // feeDetail goes through optString, so a nested object or array is stored as
                    // its JSON text.
                    bean.feeDetail = temp.optString("feeDetail");
                    bean.hours = temp.optString("hours");
                    bean.othTyp = temp.optString("othTyp");
                    bean.logNo = temp.optString("logNo");

                    reportDetailResp.sublog.add(bean);
                }

            }
            JSONArray taskDataArray = jsonObject.optJSONArray("taskData");
            if (taskDataArray != null) {
                reportDetailResp.taskData = new ArrayList<>();
                for (int i = 0; i < taskDataArray.length(); i++) {
                    JSONObject temp = taskDataArray.optJSONObject(i);
                    TaskDataBean bean = new TaskDataBean();
                    bean.taskNo = temp.optString("taskNo");
                    bean.taskNote = temp.optString("taskNote");
                    bean.percent = temp.optString("percent");
                    bean.hours = temp.optString("hours");
                    reportDetailResp.taskData.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportDetailResp;
    }

    /**
     * 解析评论列表
     *
     * @param result
     * @return
     */
    public static ReportCommResp parseCommList(String result) {
        // dplist stays unassigned when the array is absent, and there is no result check.
        ReportCommResp reportCommResp = new ReportCommResp();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray dplistArray = jsonObject.optJSONArray("dplist");
            if (dplistArray != null) {
                reportCommResp.dplist = new ArrayList<>();
                for (int i = 0; i < dplistArray.length(); i++) {
                    JSONObject dpJsonObject = dplistArray.optJSONObject(i);
                    ReportCommBean commBean = new ReportCommBean();
                    commBean.leadTxt = dpJsonObject.optString("leadTxt");
                    commBean.leadUsr = dpJsonObject.optString("leadUsr");
                    commBean.leadUsrId = dpJsonObject.optString("leadUsrId");
                    commBean.leadDtm = dpJsonObject.optString("leadDtm");
                    commBean.replyTyp = dpJsonObject.optString("replyTyp");
                    reportCommResp.dplist.add(commBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportCommResp;
    }

    /**
     * 解析新建日志结果
     *
     * @param result
     * @return
     */
    public static ReportDetailResp parseReportCreate(String result) {
        // The create response is the log object itself, not wrapped in "info". info is created up
        // front, so it is never null, and only the identity fields and state are copied.
        ReportDetailResp reportDetailResp = new ReportDetailResp();
        reportDetailResp.info = new ReportListBean();
        try {
            JSONObject infoJO = new JSONObject(result);
            if (infoJO != null) {
                reportDetailResp.info.usrId = infoJO.optString("usrId");
                reportDetailResp.info.usrNam = infoJO.optString("usrNam");
                reportDetailResp.info.cstNo = infoJO.optString("cstNo");
                reportDetailResp.info.cstNam = infoJO.optString("cstNam");
                reportDetailResp.info.logNo = infoJO.optString("logNo");
                reportDetailResp.info.state = infoJO.optString("state");
            }
            // taskData is read from the same top-level object as the info fields.
            JSONArray taskDataArray = infoJO.optJSONArray("taskData");
            if (taskDataArray != null) {
                reportDetailResp.taskData = new ArrayList<>();
                for (int i = 0; i < taskDataArray.length(); i++) {
                    JSONObject temp = taskDataArray.optJSONObject(i);
                    TaskDataBean bean = new TaskDataBean();
                    bean.taskNo = temp.optString("taskNo");
                    bean.taskNote = temp.optString("taskNote");
                    bean.percent = temp.optString("percent");
                    bean.hours = temp.optString("hours");
                    reportDetailResp.taskData.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportDetailResp;
    }

    /**
     * 解析工程项目进度
     *
     * @param result
     * @return
     */
    public static List<NameValueBean> parseProjectState(String result) {
        // Reads a top-level array, mapping prtlNam to Name and prtlId to Value.
        List<NameValueBean> itemList = new ArrayList<>();
        try {
            JSONArray itemJSONArray = new JSONArray(result);
            for (int i = 0; i < itemJSONArray.length(); i++) {
                NameValueBean item = new NameValueBean();
                JSONObject itemJSONObject = itemJSONArray.optJSONObject(i);
                item.Name = itemJSONObject.optString("prtlNam");
                item.Value = itemJSONObject.optString("prtlId");
                itemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * 解析工程项目列表
     *
     * @param result
     * @return
     */
    public static ProjectListResp parseProjectList(String result) {
        // total is always copied. projItems stays unassigned when the array is absent.
        ProjectListResp projectListResp = new ProjectListResp();

        try {
            JSONObject jsonObject = new JSONObject(result);
            projectListResp.total = jsonObject.optString("total");
            JSONArray projItemsArray = jsonObject.optJSONArray("projItems");

            if (projItemsArray != null) {
                projectListResp.projItems = new ArrayList<>();
                for (int i = 0; i < projItemsArray.length(); i++) {
                    JSONObject itemJSONObject = projItemsArray.optJSONObject(i);
                    ProjectBean projectBean = new ProjectBean();
                    projectBean.prjNo = itemJSONObject.optString("prjNo");
                    projectBean.prjNam = itemJSONObject.optString("prjNam");
                    projectBean.prjTypNo = itemJSONObject.optString("prjTypNo");
                    projectBean.prjTypNam = itemJSONObject.optString("prjTypNam");
                    projectBean.year = itemJSONObject.optString("year");
                    projectBean.prtlId = itemJSONObject.optString("prtlId");
                    projectListResp.projItems.add(projectBean);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectListResp;
    }

    /**
     * 部门列表
     *
     * @param result
     * @return
     */
    public static DeptListResp parseToDeptList(String result) {
        // Copies each department's identifiers verbatim, including selNo and parNo. No tree is
        // built from parNo here.
        DeptListResp deptListResp = new DeptListResp();
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray deptArray = jo.optJSONArray("dept");

            if (deptArray != null) {
                deptListResp.dept = new ArrayList<>();
                for (int i = 0; i < deptArray.length(); i++) {
                    JSONObject temp = deptArray.optJSONObject(i);
                    DeptBean bean = new DeptBean();
                    bean.orgNo = temp.optString("orgNo");
                    bean.cstNo = temp.optString("cstNo");
                    bean.cstNam = temp.optString("cstNam");
                    bean.selNo = temp.optString("selNo");
                    bean.parNo = temp.optString("parNo");
                    deptListResp.dept.add(bean);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deptListResp;
    }

    /**
     * 日志报表树
     *
     * @param result
     * @return
     */
    public static LogUserListResp parseLogUserList(String result) {
        // users is created before the array is read, so a missing or empty array gives an empty,
        // non-null list. Each top-level entry becomes a CstBean group holding its own nested
        // users.
        LogUserListResp logUserListResp = new LogUserListResp();
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray userArray = jo.optJSONArray("users");
            logUserListResp.users = new ArrayList<>();
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    // Reset for every group. It records whether any usrId in this group parsed as
                    // a number.
                    boolean isUnNor = false;
                    JSONObject temp = userArray.optJSONObject(i);
                    CstBean cstBean = new CstBean();
                    cstBean.cstId = temp.optString("cstId");
                    cstBean.cstNam = temp.optString("cstNam");
                    JSONArray usersJA = temp.optJSONArray("users");
                    cstBean.users = new ArrayList<>();
                    if (usersJA != null) {
                        for (int j = 0; j < usersJA.length(); j++) {
                            JSONObject de = usersJA.optJSONObject(j);
                            LogUserBean logUserBean = new LogUserBean();
                            logUserBean.usrId = de.optString("usrId");
                            logUserBean.usrNam = de.optString("usrNam");
                            logUserBean.cstNam = de.optString("cstNam");
                            logUserBean.leaf = de.optBoolean("leaf");
                            try {
                                // Double.valueOf serves only as a numeric test. For "1024" or
                                // "3.5" it succeeds, usrId is rewritten to "0" and the group is
                                // flagged. For "u1024" or an empty id it throws
                                // NumberFormatException, which is swallowed, and the id is kept.
                                Double.valueOf(logUserBean.usrId);
                                logUserBean.usrId = "0";
                                isUnNor = true;
                            } catch (Exception e) {
                            }

                            cstBean.users.add(logUserBean);
                        }
                    }
                    // numChild is the user count unless a numeric id was seen. Users "5", "a", "b"
                    // give size 3 but numChild 0, and the first id becomes "0".
                    cstBean.numChild = cstBean.users.size();
                    if (isUnNor) {
                        cstBean.numChild = 0;
                    }
                    // A group with exactly one user starts expanded. Other groups keep the CstBean
                    // default.
                    if (cstBean.users.size() == 1) {
                        cstBean.isExpand = true;
                    }
                    logUserListResp.users.add(cstBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logUserListResp;
    }

    /**
     * 单位列表
     *
     * @param result
     * @return
     */
    public static List<NameValueBean> parseToOrgList(String result) {
        // Maps orgNam to Name and orgId to Value from a top-level array.
        List<NameValueBean> list = new ArrayList<NameValueBean>();
        try {
            JSONArray itemJSONArray = new JSONArray(result);
            if (itemJSONArray != null) {
                for (int i = 0; i < itemJSONArray.length(); i++) {
                    JSONObject jsonObject = itemJSONArray.optJSONObject(i);
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.Name = jsonObject.optString("orgNam");
                    nameValueBean.Value = jsonObject.optString("orgId");
                    list.add(nameValueBean);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * fastjson maps each element of items onto ReportCalendarBean by field name. If items is
     * missing, itemArray is null, toString throws, and the initial empty list is returned.
     */
    public static List<ReportCalendarBean> parseReportCalendar(String result) {
        List<ReportCalendarBean> reportCalendarBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray itemArray = jsonObject.optJSONArray("items");
            reportCalendarBeanList = JSON.parseArray(itemArray.toString(), ReportCalendarBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportCalendarBeanList;
    }

    /**
     * 语音控制的行程数据信息解析
     *
     * @param result
     * @return
     */
    public static VoiceResp parseLiVoiceControlData(String result) {
        // result and errormsg are copied unconditionally, so callers can show errormsg on failure.
        // rows is filled only on "success".
        VoiceResp resp = new VoiceResp();
        try {
            JSONObject jsonObject = new JSONObject(result);
            resp.result = jsonObject.optString("result");
            resp.errormsg = jsonObject.optString("errormsg");
            if ("success".equals(resp.result)) {
                JSONArray rowsArray = jsonObject.optJSONArray("rows");
                if (rowsArray != null) {
                    resp.rows = new ArrayList<>();
                    for (int i = 0; i < rowsArray.length(); i++) {
                        JSONObject jo = rowsArray.optJSONObject(i);
                        VoiceItem item = new VoiceItem();
                        item.userid = jo.optString("userid");
                        item.username = jo.optString("username");
                        item.cstno = jo.optString("cstno");
                        item.cstname = jo.optString("cstname");
                        item.orgno = jo.optString("orgno");
                        item.orgname = jo.optString("orgname");
                        item.bstype = jo.optString("bstype");
                        item.tablename = jo.optString("tablename");
                        item.pkvalue = jo.optString("pkvalue");
                        item.begindate = jo.optString("begindate");
                        item.enddate = jo.optString("enddate");
                        item.exctype = jo.optString("exctype");
                        // extras is kept as a raw JSONObject, and is null when missing or not an
                        // object.
                        item.extras = jo.optJSONObject("extras");
                        item.phoneno = jo.optString("phoneno");
                        resp.rows.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 语音控制-权限解析
     *
     * @param result
     * @return true:有权限
     */
    public static Boolean[] praseVoicePermission(String result) {
        // The four slots start as null, not false. modeNo "1" to "4" map to indexes 0 to 3, a slot
        // is true only when modeSta is "1", other modeNo values are ignored, and a later duplicate
        // overwrites an earlier one. [{modeNo:"3", modeSta:"1"}, {modeNo:"1", modeSta:"0"}] gives
        // [false, null, true, null]. Unboxing a null slot throws, so callers must check.
        Boolean[] resp = new Boolean[4];
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray rowsArray = jsonObject.optJSONArray("modle");
            if (rowsArray != null) {
                for (int i = 0; i < rowsArray.length(); i++) {
                    JSONObject jo = rowsArray.optJSONObject(i);
                    String modeNo = jo.optString("modeNo");
                    String modeSta = jo.optString("modeSta");
                    if ("1".equals(modeNo)) {
                        resp[0] = "1".equals(modeSta);
                    } else if ("2".equals(modeNo)) {
                        resp[1] = "1".equals(modeSta);
                    } else if ("3".equals(modeNo)) {
                        resp[2] = "1".equals(modeSta);
                    } else if ("4".equals(modeNo)) {
                        resp[3] = "1".equals(modeSta);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 常用语列表
     *
     * @param result
     * @return
     */
    public static List<SelectInfo> getCommLangList(String result) {
        List<SelectInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.optString("result");
            if ("success".equals(ret)) {
                JSONArray rowsArray = jsonObject.optJSONArray("rows");
                if (rowsArray != null) {
                    for (int i = 0; i < rowsArray.length(); i++) {
                        // jsonObject is reused for each row. rowsArray was taken before the loop,
                        // so overwriting the variable does not affect iteration.
                        jsonObject = rowsArray.optJSONObject(i);
                        SelectInfo selectInfo = new SelectInfo();
                        // commname goes to name and custno goes to no.
                        selectInfo.name = jsonObject.optString("commname");
                        selectInfo.no = jsonObject.optString("custno");
                        list.add(selectInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 现金管理 门户解析
     *
     * @param result
     * @return
     */
    public static CashPortalBean parseCashPortal(String result) {
        CashPortalBean bean = new CashPortalBean();
        try {
            // The default bean built above is replaced by whatever parseObject returns. It is kept
            // only when that call throws.
            bean = JSON.parseObject(result, CashPortalBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 现金管理详情解析
     *
     * @param result
     * @return
     */
    public static CashDetail parseCashDetail(String result) {
        // Delegates to parseObjectOrNull, so a parse failure gives null here, while
        // parseCashPortal falls back to a default object.
        return parseObjectOrNull(result, CashDetail.class);
    }

    /**
     * Parses result as clazz, or returns null when the body is empty or cannot be parsed.
     */
    public static <T> T parseObjectOrNull(String result, Class<T> clazz) {
        T bean = null;
        try {
            // Exceptions are printed and swallowed, and bean stays null.
            bean = JSON.parseObject(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * tables and fields are parallel arrays: slot i of the result comes from the array named
     * fields[i] inside the object named tables[i]. For tables {"A","B"} and fields {"x","y"},
     * fields[0] comes from A.x and fields[1] from B.y. Any failure, including a missing table or a
     * fields array shorter than tables, discards everything and returns null.
     */
    public static FieldOptionBean getFieldOption(String json, String[] tables, String[] fields) {
        FieldOptionBean fieldoptions = null;
        try {
            fieldoptions = new FieldOptionBean();
            // Created as a raw ArrayList array with length tables.length, one slot per table.
            fieldoptions.fields = new ArrayList[tables.length];
            JSONObject jb = new JSONObject(json);
            for (int i = 0; i < tables.length; i++) {
                JSONObject table_z = jb.optJSONObject(tables[i]);
                // A missing table makes table_z null, and a missing array makes rows_z null.
                // Either throws NullPointerException on first use and sends control to the null
                // return.
                JSONArray rows_z = table_z.optJSONArray(fields[i]); //一级选项
                ArrayList<FieldBean> fieldz = new ArrayList<FieldBean>();   //一级选项集合
                for (int j = 0; j < rows_z.length(); j++) {
                    JSONObject fieldo = rows_z.optJSONObject(j);
                    FieldBean filedz = new FieldBean();
                    filedz.label = fieldo.optString("label");
                    filedz.value = fieldo.optString("value");
                    filedz.user = fieldo.optString("user");

                    // Only one nested level of subrows is read. subrows stays unassigned when
                    // absent, and deeper nesting is ignored.
                    JSONArray rows = fieldo.optJSONArray("subrows"); //二级选项
                    if (rows != null) {
                        filedz.subrows = new ArrayList<FieldBean>();
                        for (int k = 0; k < rows.length(); k++) {
                            JSONObject fieldo1 = rows.optJSONObject(k);
                            FieldBean filed = new FieldBean();
                            filed.label = fieldo1.optString("label");
                            filed.value = fieldo1.optString("value");
                            filed.user = fieldo1.optString("user");
                            filedz.subrows.add(filed);
                        }
                    }
                    fieldz.add(filedz);
                }
                fieldoptions.fields[i] = fieldz;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Set to null so a partly built result is never returned. Slots already filled are
            // discarded along with the rest.
            fieldoptions = null;
        }

        return fieldoptions;
    }

    /**
     * Uses the same pairing of tables[i] with fields[i] and the same all-or-nothing null on
     * failure as getFieldOption. Entries become flat NameValueBeans from label and value, and user
     * and subrows are not read.
     */
    public static FieldOptionBean_new getNewFieldOption(String json, String[] tables, String[] fields) {
        FieldOptionBean_new fieldoptions = null;
        try {
            fieldoptions = new FieldOptionBean_new();
            fieldoptions.fields = new ArrayList[tables.length];
            JSONObject jb = new JSONObject(json);
            for (int i = 0; i < tables.length; i++) {
                JSONObject table_z = jb.optJSONObject(tables[i]);
                JSONArray rows_z = table_z.optJSONArray(fields[i]); //一级选项
                ArrayList<NameValueBean> fieldz = new ArrayList<NameValueBean>();   //一级选择集合
                for (int j = 0; j < rows_z.length(); j++) {
                    JSONObject fieldo = rows_z.optJSONObject(j);
                    NameValueBean filedz = new NameValueBean();
                    filedz.Name = fieldo.optString("label");
                    filedz.Value = fieldo.optString("value");
                    fieldz.add(filedz);
                }

                fieldoptions.fields[i] = fieldz;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in any table discards every slot, so callers see either a complete result
            // or null.
            fieldoptions = null;
        }

        return fieldoptions;
    }
}
