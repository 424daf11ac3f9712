// Stand-in for the Tencent IM SDK (TIM) image sizes.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
