// Stand-in for Huawei push (com.huawei.hms, a push service, not served): ResultCallback.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
