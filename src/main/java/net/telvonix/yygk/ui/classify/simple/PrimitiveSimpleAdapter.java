package net.telvonix.yygk.ui.classify.simple;

/**
 * 可拖拽分组的简单适配器基类：同时给出主列表和子列表的适配器，供 CanMergeView 使用。
 */
public abstract class PrimitiveSimpleAdapter implements BaseSimpleAdapter {
}
