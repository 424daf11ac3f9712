/*
 * Mutable settings for the COS storage client: app ID, secret ID and key, bucket, region and a
 * target path prefix. The self-referencing type parameter lets a subclass declared as Foo extends
 * CosConfig<Foo> get its own type back from each setter, so chained calls keep the subclass's
 * methods available.
 */
package com.tencent.ticsdk.cos;

public class CosConfig<Self extends CosConfig<Self>> {
    private String appId;
    private String secrectId;
    private String secrectKey;
    private String bucket;
    private String region;
    public static final String COS_PATH = "/ticsdk/";
    /**
     * Holds COS_PATH, "/ticsdk/", until setCosPath replaces it; null is stored as given.
     */
    private String cosPath = COS_PATH;

    public String getAppId() {
        return appId;
    }

    public Self setAppId(String appid) {
        this.appId = appid;
        // The cast is unchecked at runtime because Self is erased; it matches the returned object
        // only when Self names the subclass itself, as in the pattern above.
        return (Self) this;
    }

    public String getSecrectId() {
        return secrectId;
    }

    public Self setSecrectId(String secrectId) {
        this.secrectId = secrectId;
        return (Self) this;
    }

    public String getSecrectKey() {
        return secrectKey;
    }

    public Self setSecrectKey(String secrectKey) {
        this.secrectKey = secrectKey;
        return (Self) this;
    }

    public String getBucket() {
        return bucket;
    }

    public Self setBucket(String bucket) {
        this.bucket = bucket;
        return (Self)this;
    }

    public String getRegion() {
        return region;
    }

    public Self setRegion(String region) {
        this.region = region;
        return (Self)this;
    }

    public String getCosPath() {
        return cosPath;
    }

    public Self setCosPath(String cosPath) {
        this.cosPath = cosPath;
        return (Self)this;
    }

    @Override
    public String toString() {
        // Fields are printed as stored, except the secret ID and key, which are masked; unset ones show as null.
        return "CosConfig{" +
                "appId='" + appId + '\'' +
                ", secrectId='" + (secrectId == null ? null : "****") + '\'' +
                ", secrectKey='" + (secrectKey == null ? null : "****") + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", cosPath='" + cosPath + '\'' +
                '}';
    }
}
