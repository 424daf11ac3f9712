package net.telvonix.yygk.service.event;

/**
 * 联系人刷新事件
 *
 */
public class ContactRefreshEvent {
}
