/*
 * A generic callback that hands back a result of type T together with an Exception in one call.
 */
package net.telvonix.yygk.util;

public interface ParseCallBack<T> {

    void done(T result, Exception e);
}
