// Stand-in for the Tencent IM SDK (TIM) new-message listener: TIMManager hands every message
// meant for the logged-in user to the registered listeners.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
