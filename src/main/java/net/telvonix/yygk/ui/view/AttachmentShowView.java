package net.telvonix.yygk.ui.view;

/**
 * 显示附件的视图
 */
public class AttachmentShowView {
}
