/*
 * Gives the path that ApiProxy appends to the base address; without it, the method name is used.
 */
package net.telvonix.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口路径：拼在 AHttpClient 的 baseUrl（或 mockUrl）之后
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface APath {
    String value();
}
