package net.telvonix.http;

/**
 * 提供 ApiProxy 使用的 AHttpClient（地址等配置由实现方决定）
 */
public interface IAHttpClient {

    AHttpClient getAClient();
}
