// Stand-in for the Tencent IM SDK (TIM) message element types.
package com.tencent;

public enum TIMElemType {
    Text, Image, Custom
}
