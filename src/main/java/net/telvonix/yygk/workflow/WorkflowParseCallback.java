/*
 * Receives either an exception or a result of type T.
 */
package net.telvonix.yygk.workflow;

public abstract class WorkflowParseCallback<T> {

    public abstract void onComplete(Exception e, T t);
}
