/*
 * Holds the operation-list response: the command list plus the fields that need sign-off.
 * getOprFlds flattens their ids into a list, which is empty when flds is null.
 */
package net.telvonix.yygk.workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkflowOprRes {

    public List<OperationCmd> arys; //操作命令

    public List<OprFiled> flds;

    public List<String> getOprFlds() {
        List<String> fileds = new ArrayList<>();
        if (flds != null) {
            for (OprFiled filed : flds) {
                fileds.add(filed.fldid);
            }
        }
        return fileds;
    }
}
