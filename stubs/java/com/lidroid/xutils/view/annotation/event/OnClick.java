// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. The ids of the views whose clicks ViewUtils.inject sends to the method (one View argument).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
