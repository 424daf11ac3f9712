/*
 * Carries the identifiers of a workflow record and the chosen command; getReqService maps the
 * command code in operTyp to a service name.
 */
package net.telvonix.yygk.workflow;

import net.telvonix.yygk.util.Utils;

/**
 * Description 需要操作流程的需要传的实体
 */
public class WorkflowReq {

    /**
     * Filled from Utils.getUserId() when the object is created, so later changes are not seen.
     */
    public String userId = Utils.getUserId();

    public String pgmId;

    public String tblNam;

    public String pkValue;

    public String operTyp; //操作命令编号

    public String toDoListNo;//对应待审批表中的id

    /**
     * 根据操作命令编号返回对应的流程服务名
     */
    public String getReqService() {
        // Codes must match exactly: "04" maps to backWorkFlow and "01" to executeWorkFlowBranch,
        // while "4", null or any unlisted code falls through to executeWorkFlow.
        if ("12".equals(operTyp)) {
            return "stopWorkFlow";

        } else if ("95".equals(operTyp)) {
            return "commitorStopWorkFlow";

        } else if ("10".equals(operTyp)) {
            return "startWorkFlow";

        } else if ("04".equals(operTyp)) {
            return "backWorkFlow";

        } else if ("00".equals(operTyp) || "01".equals(operTyp) || "02".equals(operTyp) || "03".equals(operTyp)) {
            //branch：通过出口
            return "executeWorkFlowBranch";

        } else if ("16".equals(operTyp)) {
            return "addSignWorkFlow";

        } else if ("11".equals(operTyp)) {
            return "backWorkFlowToFirst";

        } else if ("15".equals(operTyp)) {
            return "readWorkFlow";
        } else if ("200".equals(operTyp)) {
            return "batchExecuteWorkFlow";
        } else {
            return "executeWorkFlow";
        }
    }
}
