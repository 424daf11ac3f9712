/*
 * Carries whether the current user is the handler, which sets panel visibility.
 */
package net.telvonix.yygk.ui.rect.detail;

public class TodoEvent {
    public TodoEvent(boolean isHandler) {
        this.isHandler = isHandler;
    }

    public boolean isHandler;
}
