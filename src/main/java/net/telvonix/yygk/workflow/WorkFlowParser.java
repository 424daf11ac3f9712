/*
 * Turns workflow service responses into objects: parseOperationCmds reads a JSON array into
 * OperationCmd entries, and parseWorkflowOpr maps a whole response onto WorkflowOprRes with
 * fastjson.
 */
package net.telvonix.yygk.workflow;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFlowParser {


    public List<OperationCmd> parseOperationCmds(String jsonString) {
        List<OperationCmd> list = new ArrayList<>();
        try {
            // A malformed or non-array string throws here and yields an empty list rather than an
            // exception.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element gives null and the next line throws, which ends the loop;
                // commands already added are still returned. isHascomm is not read.
                JSONObject obj = jsonArray.optJSONObject(i);
                OperationCmd cmd = new OperationCmd();
                cmd.operName = obj.optString("operName");
                cmd.operTyp = obj.optString("operTyp");//操作类型   0：显示，1：启用，2：禁用，3：隐藏
                cmd.operIdx = obj.optString("operIdx"); //操作编号  -1提交    -2驳回上一节点     -3驳回第一节点
                list.add(cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public WorkflowOprRes parseWorkflowOpr(String jsonString) {
        WorkflowOprRes oprRes = null;
        try {
            // Returns null when fastjson fails to parse the string.
            oprRes = JSON.parseObject(jsonString, WorkflowOprRes.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oprRes;
    }

}
