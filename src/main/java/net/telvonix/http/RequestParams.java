/*
 * Collects string parameters and files to upload as two ordered maps. Repeating a key overwrites
 * the earlier value in its own map only.
 */
package net.telvonix.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：普通参数与上传文件
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public RequestParams put(String key, String value) {
        // Null values are stored as empty strings. Null files are stored as given.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public RequestParams put(String key, File file) {
        files.put(key, file);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
