// Stand-in for Tencent COS object storage (cosxml): objects are files in a local folder,
// <files dir>/cos/<bucket>/<key>; put and get copy files on a background thread.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectRequest extends CosXmlRequest {
    private final String localPath;

    public GetObjectRequest(String bucket, String cosPath, String localPath) {
        super(bucket, cosPath);
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
