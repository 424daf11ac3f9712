/*
 * Names a form parameter of an ApiProxy interface method; ApiProxy stores the argument under this
 * name.
 */
package net.telvonix.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求参数名，参数值取 String.valueOf(实参)，null 作空串
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface AParam {
    String value();
}
