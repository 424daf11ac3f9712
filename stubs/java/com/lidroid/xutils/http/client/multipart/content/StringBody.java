// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. A text part of a multipart body, in UTF-8.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    // The callers catch UnsupportedEncodingException around it.
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text, ContentType.create("text/plain", StandardCharsets.UTF_8));
    }
}
