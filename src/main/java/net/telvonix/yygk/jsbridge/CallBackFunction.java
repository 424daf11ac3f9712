/*
 * Receives the string reply of one call through onCallBack.
 */
package net.telvonix.yygk.jsbridge;

/**
 * 一次调用的应答
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
