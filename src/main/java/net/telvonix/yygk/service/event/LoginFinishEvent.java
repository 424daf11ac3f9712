package net.telvonix.yygk.service.event;

/**
 * 登录完成事件
 *
 */
public class LoginFinishEvent {
}
