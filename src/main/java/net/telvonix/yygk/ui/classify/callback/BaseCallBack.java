package net.telvonix.yygk.ui.classify.callback;

/**
 * 拖拽分组各层回调（主列表、子列表）的共同父接口。
 */
public interface BaseCallBack {
}
