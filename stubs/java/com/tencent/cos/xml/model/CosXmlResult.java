// Stand-in for Tencent COS object storage (cosxml): objects are files in a local folder,
// <files dir>/cos/<bucket>/<key>; put and get copy files on a background thread.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    /** 对象地址（本地文件路径） */
    public String accessUrl;
}
