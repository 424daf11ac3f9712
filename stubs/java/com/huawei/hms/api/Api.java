// Stand-in for Huawei push (com.huawei.hms, a push service, not served): Api, the name of a
// service an HuaweiApiClient is built for.
package com.huawei.hms.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
