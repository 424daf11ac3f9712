/*
 * Opens the approval screen for one record. It packs the record's identifying fields, the
 * operation command, the approval node, the module and the to-do list number into an Intent for
 * ApprovalActivity.
 */
package net.telvonix.yygk.service;

import android.app.Activity;
import android.content.Intent;

import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.workflow.OperationCmd;

/**
 * 打开审批界面
 */
public class ApprovalManager {

    public static void handler(Activity context, String pgmId,
                               String tblNam, String pkValue,
                               OperationCmd cmd, String approveNode,
                               String module, String toDoListNo) {
        // The extra keys are the names ApprovalActivity gets its values under. cmd must be a type
        // that putExtra accepts, since it is stored as a single extra.
        Intent intent = new Intent(context, ApprovalActivity.class);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("OperationCmd", cmd);
        intent.putExtra("approveNode", approveNode);
        intent.putExtra("module", module);
        intent.putExtra("toDoListNo", toDoListNo);
        context.startActivity(intent);
    }
}
