// Stand-in for Tencent COS object storage (cosxml): objects are files in a local folder,
// <files dir>/cos/<bucket>/<key>; put and get copy files on a background thread.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String appid;
    private final String region;

    private CosXmlServiceConfig(Builder builder) {
        this.appid = builder.appid;
        this.region = builder.region;
    }

    public String getAppid() {
        return appid;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String appid;
        private String region;

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
