/*
 * A Retrofit interface whose methods each take a full URL through @Url, so any base URL is
 * replaced. Each method returns an rx Observable of the raw ResponseBody. GET sends a map as query
 * parameters, and POST sends one as form fields. @Streaming lets downloadFile read the body as a
 * stream instead of buffering it in memory. The multipart upload sends text parts from a map
 * alongside a list of file parts.
 */
package net.telvonix.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface NativeApiService {

    @GET
    Observable<ResponseBody> nativeGet(@Url String url);

    @GET
    Observable<ResponseBody> nativeGet(@Url String url,@QueryMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> nativePost(@Url String url, @FieldMap Map<String, String> parameters);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 上传多个文件
     *
     * @param url      完整的URL
     * @param pathsMap 参数
     * @param files    文件
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadMultipleFiles(@Url String url,
                                                 @PartMap() Map<String, RequestBody> pathsMap,
                                                 @Part() List<MultipartBody.Part> files);

}
