// Stand-in for Huawei push (com.huawei.hms, a push service, not served): TokenResult, the answer
// to a token request (the token itself comes to the PushReceiver).
package com.huawei.hms.support.api.push;

public class TokenResult {
}
