/*
 * Distinct request codes 0 to 3 that tell apart activity results from the project, contact,
 * department and customer pickers.
 */
package net.telvonix.yygk.constant;

public class RequestCode {
 /**
     * 选择项目
     */
    public static final int REQUEST_PROJECT = 0;
    /**
     * 发起人 参与人增加 项目中选择联系人
     */
    public static final int REQUEST_CONTACT = 1;
    /** 项目中选择机构树  */
    public static final int REQUEST_DEPATTMENT = 2;
    /** 项目中选择客户列表  */
    public static final int REQUEST_CUSTOMER = 3;

}
