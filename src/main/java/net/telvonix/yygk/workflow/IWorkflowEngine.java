package net.telvonix.yygk.workflow;

/**
 * Description	流程引擎的简单接口
 */
public interface IWorkflowEngine {

    /**
     * 获取流程操作命令（隐藏、禁用、启用...）
     * @param workflowReq
     * @param callback
     */
    void getWorkflowOperations(WorkflowReq workflowReq, WorkflowParseCallback callback);

    /**
     * 执行一条流程命令
     * @param workflowReq
     * @param callback
     */
    void operateWorkflow(WorkflowReq workflowReq, WorkflowParseCallback callback);
}
