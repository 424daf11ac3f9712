package net.telvonix.yygk.jsbridge;

/**
 * 处理网页通过 WebViewJavascriptBridge.callHandler 发来的一条消息;function 把应答送回网页
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
