// Stand-in for the Tencent IM SDK (TIM) message element.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
