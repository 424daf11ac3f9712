package net.telvonix.yygk.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.rect.detail.TodoEvent;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.SimpleListener;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;
import net.telvonix.yygk.workflow.WorkflowImpl;
import net.telvonix.yygk.workflow.WorkflowOprRes;
import net.telvonix.yygk.workflow.WorkflowParseCallback;
import net.telvonix.yygk.workflow.WorkflowReq;

/**
 * 功能：工作流的操作项的封装
 * 支持多种操作项和直接跳转工作流页面
 */

public class WorkFlowUtil {
       private Activity mActivity;
       private View parentView;
       private String pgmId;//特定的类型表示
       private String tblNam;//特定的表
       private String pkValue;//特定的值
       private String toDoListNo = "-1";
       private String clazz;   //流程类型
       /**
        * Set when any fetched operation has operTyp "10" and operIdx "1".
        */
       boolean startOper = false;//标注是否有启动流程的操作
       /**
        * Set only by the constructor that takes a to-do number; without it, actions are shown only
        * when a start operation is found.
        */
       boolean otherOper = false;//标注是否存在其它的可操作项
       private String currNode;//当前节点
       HeaderLayout mHeaderLayout = null;
       /**
        * Filled from the server response; the popup and jump methods index into it by position.
        */
       public ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();

    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId, String tblNam,
                        String pkValue, String toDoListNo, String clazz, String currNode,HeaderLayout mHeaderLayout) {
        // Chains to the header-aware constructor, then records the to-do number and allows any
        // operation to be shown.
        this(mActivity, parentView, pgmId, tblNam, pkValue, clazz,currNode,mHeaderLayout);
        this.toDoListNo = toDoListNo;
        otherOper = true;
    }

    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId, String tblNam,
                        String pkValue, String clazz, String currNode,HeaderLayout mHeaderLayout) {
        this(mActivity, parentView, pgmId, tblNam, pkValue, clazz,currNode);
        this.mHeaderLayout = mHeaderLayout;
    }

    /**
     * Base constructor; mHeaderLayout stays null here, so showPopBtn takes the no-header path.
     */
    public WorkFlowUtil(Activity mActivity,View parentView,String pgmId,String tblNam,String pkValue,
                       String clazz, String currNode){
        this.mActivity=mActivity;
        this.parentView=parentView;
        this.pgmId = pgmId;
        this.tblNam = tblNam;
        this.pkValue=pkValue;
        this.clazz = clazz;
        this.currNode=currNode;
    }

    public void ShowCommandAndJump(){
        // Same flow, with no save step before the popup.
        ShowCommandAndJump(null);
    }

    /**
     * 要从服务器中获取可操作项
     * 根据操作项来
     * 没有操作项
     * 1.判断是否要显示操作项按钮
     * 2.不显示操作项按钮
     * 有操作项
     * 1.查找其中是否有启动流程的按钮
     * 2.如果有则显示操作按钮是启动流程，并跳转到启动流程的页面
     * 3.如果没有则显示操作按钮是操作，并显示操作popwindow和跳转到相应提交页面
     */
    public void ShowCommandAndJump(final SimpleListener saveListener) {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    // Replaces the list rather than adding to it, so repeated calls do not
                    // duplicate operations.
                    entities.clear();
                    entities.addAll(workflowOprRes.arys);
                    for (OperationCmd entity : entities) {
                        if (entity.operTyp.equals("10") && entity.operIdx.equals("1")) {
                            startOper = true;
                        }
                    }
                    if (entities.size() == 0) {
                        //没有操作，直接发送消息
                        EventBus.getDefault().post(new TodoEvent(false));
                    } else {
                        if (otherOper || startOper) {
                            //有启动流程或其它可操作项时才显示操作按钮
                            EventBus.getDefault().post(new TodoEvent(true));
                            showPopBtn(saveListener);
                        }
                    }
                } else {
                    EventBus.getDefault().post(new TodoEvent(false));
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void showPopBtn(final SimpleListener saveListener) {
        if (mHeaderLayout != null) {    //1.配置了头部的header
            // A lone operation named 启动流程 gets a header button with that label that jumps straight
            // to it; any other set of operations gets an 操作 button that opens the popup.
            if ((entities.size() == 1) && entities.get(0).operName.equals("启动流程")) {
                //只有启动流程
                mHeaderLayout.setRightText("启动流程");
                mHeaderLayout.isShowRightText(true);
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToApprovalActivity(entities, 0);
                    }
                });
            } else {
                //其它操作或者多个操作
                mHeaderLayout.setRightText("操作");
                mHeaderLayout.isShowRightText(true);
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a saveListener the popup waits: the listener receives a callback,
                        // and the popup opens only when that callback's done is invoked, which
                        // lets the caller finish its own step first.
                        if (saveListener == null){
                            showPopCommand(entities);
                        } else {
                            saveListener.done(new SimpleListener() {
                                @Override
                                public void done(SimpleListener workListener) {
                                    showPopCommand(entities);
                                }
                            });
                        }
                    }
                });
            }
        } else {       //2.没有配置头部的header
            // Without a header there is no button: a lone start operation opens ApprovalActivity
            // and finishes the current activity, and any other set opens the popup at once.
            if ((entities.size() == 1) && entities.get(0).operName.equals("启动流程")) {
                jumpToApprovalActivity(entities,0);
                mActivity.finish();
            } else {
                showPopCommand(entities);
            }
        }
    }

    //显示操作提示窗
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        // An empty list shows no popup.
        if (entities.size() != 0) {
            // The popup labels are the operation names in list order, so the clicked position maps
            // straight back to the same index in entities.
            String[] commands = new String[entities.size()];
            for (int i = 0; i < commands.length; i++) {
                commands[i] = entities.get(i).operName;
            }
            BottomPopupWindow bottomPopWindow = new BottomPopupWindow();
            bottomPopWindow.showPopupWindow(mActivity, parentView, commands, new BottomPopupItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    jumpToApprovalActivity(entities, position);
                }
            });
        }
    }

    //提交审批页面
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int position) {
        // position must be a valid index into entities.
        OperationCmd entity = entities.get(position);
        Intent intent = new Intent(mActivity, ApprovalActivity.class);
        intent.putExtra("module", clazz);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", pkValue);
        // currNode is passed to the next screen as its approval node.
        intent.putExtra("approveNode", currNode);  //当前节点
        intent.putExtra("OperationCmd", entities.get(position));
        if (!toDoListNo.equals("-1")) {
            //有这字段要加上
            intent.putExtra("toDoListNo", toDoListNo);
        }
        mActivity.startActivity(intent);
    }




}
