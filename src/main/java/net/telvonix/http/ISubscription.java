/*
 * A chainable HTTP client. Request and upload methods return the same interface, downloadFile
 * returns an rx Subscription that can be unsubscribed, and createApi builds instances of a given
 * interface type, optionally using a supplied OkHttpClient and base URL.
 */
package net.telvonix.http;

import net.telvonix.http.subscriber.DownloadCallback;

import okhttp3.OkHttpClient;

import rx.Subscription;

public interface ISubscription<T> {

    ISubscription<T> doGet(String url);

    ISubscription<T> doPost(String url, RequestParams params);

    ISubscription<T> doGet(String url, RequestParams params);

    Subscription downloadFile(String fileUrl, String destFileDir, DownloadCallback subscriber);

    <K> K createApi(Class<K> cls);

    <K> K createApi(Class<K> cls, OkHttpClient client, String baseUrl);

    ISubscription<T> uploadFiles(String url, RequestParams params);

}
