// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. A file part of a multipart body, sent under the file's own name.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
