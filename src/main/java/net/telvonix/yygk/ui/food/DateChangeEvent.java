/*
 * EventBus message carrying a newly chosen date. Menu fragments reload when it differs from their
 * current date.
 */
package net.telvonix.yygk.ui.food;

public class DateChangeEvent {
    public String date;

    public DateChangeEvent(String date) {
        this.date = date;
    }
}
