package net.telvonix.yygk.service.event;

/**
 * 邀请事件
 *
 */
public class InvitationEvent {
}
