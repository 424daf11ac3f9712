/*
 * Two-digit status codes for completed, revoked and refused events. They are non-final and can be
 * reassigned.
 */
package net.telvonix.yygk.constant;

public class EventStaConstant {

    public static String OVER="01";//已完结
    public static String CANCEL="02";//已撤销
    public static String REFUSE="03";//已拒绝

}
