/*
 * Holds one field id from a workflow response that needs an approval signature.
 */
package net.telvonix.yygk.workflow;

public class OprFiled {

    // 字段编号，存occur为需要审批签字的fldid
    public String fldid;
}
