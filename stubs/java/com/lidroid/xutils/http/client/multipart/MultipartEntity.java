// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. A multipart/form-data body (Apache httpmime does the encoding, names in UTF-8).
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.entity.mime.HttpMultipartMode;

import java.nio.charset.StandardCharsets;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super(HttpMultipartMode.RFC6532, null, StandardCharsets.UTF_8);
    }
}
