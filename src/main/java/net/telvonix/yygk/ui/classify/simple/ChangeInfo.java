package net.telvonix.yygk.ui.classify.simple;

/**
 * 一次合并（把拖动项放进目标项）的描述，由 CanMergeView.prepareMerge 给出。
 */
public class ChangeInfo {
}
