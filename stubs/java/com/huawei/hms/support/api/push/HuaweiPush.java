// Stand-in for Huawei push (com.huawei.hms, a push service, not served): HuaweiPush, with the
// members this project calls. There is no push service: a token request answers at once and
// deleting a token does nothing.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>(new TokenResult());
        }

        public static void deleteToken(HuaweiApiClient client, String token) {
        }
    }
}
