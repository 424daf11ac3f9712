// Stand-in for Tencent COS object storage (cosxml): objects are files in a local folder,
// <files dir>/cos/<bucket>/<key>; put and get copy files on a background thread.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
