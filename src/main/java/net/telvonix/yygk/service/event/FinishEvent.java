package net.telvonix.yygk.service.event;

/**
 * 关闭事件
 *
 */
public class FinishEvent {
}
