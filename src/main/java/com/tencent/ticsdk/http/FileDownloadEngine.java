/*
 * Contract for downloading a URL into a local file and reporting progress and result.
 */
package com.tencent.ticsdk.http;

import com.tencent.ilivesdk.ILiveProgressCallBack;

public interface FileDownloadEngine
{
    /**
     *  下载文件到本地路径
     */
    void downloadFile(final String url, final String filePath, final ILiveProgressCallBack<String> listener);
}
