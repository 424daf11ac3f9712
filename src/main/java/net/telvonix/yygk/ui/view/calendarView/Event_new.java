package net.telvonix.yygk.ui.view.calendarView;

/**
 * An event marked on a calendar day; Day_new collects the colours of its events.
 */
public class Event_new {
    private int color;
    private String title;

    public Event_new() {
    }

    public Event_new(int color, String title) {
        this.color = color;
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
