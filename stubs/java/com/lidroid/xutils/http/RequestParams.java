// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. The body of a request: text fields (url-encoded, UTF-8), files (then the whole body is
// multipart/form-data), or an entity set whole, which is sent as it is.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<String> fileNames = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();
    private HttpEntity bodyEntity;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileNames.add(name);
        files.add(file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The body to send; null when nothing was added. */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!files.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.RFC6532);
            ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
            for (NameValuePair p : bodyParams) {
                builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
            }
            for (int i = 0; i < files.size(); i++) {
                builder.addBinaryBody(fileNames.get(i), files.get(i));
            }
            return builder.build();
        }
        if (!bodyParams.isEmpty()) {
            return new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
        }
        return null;
    }
}
