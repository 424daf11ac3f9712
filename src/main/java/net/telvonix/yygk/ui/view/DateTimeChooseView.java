package net.telvonix.yygk.ui.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择: a date picker followed by a time picker, starting at the value in the TextView (now
 * when it holds none); writes "yyyy-MM-dd HH:mm" into it.
 */
public class DateTimeChooseView {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private static DateTimeChooseView instance;

    public static DateTimeChooseView getInstance() {
        if (instance == null) {
            instance = new DateTimeChooseView();
        }
        return instance;
    }

    public void pickDate(Context context, TextView textView) {
        pickDate(context, textView, null);
    }

    /**
     * listener (may be null) is called with the TextView once date and time are written.
     */
    public void pickDate(final Context context, final TextView textView, final View.OnClickListener listener) {
        String text = textView.getText().toString();
        final Calendar calendar = text.trim().length() >= DATE_TIME_FORMAT.length()
                ? DateChooseView.parse(text, DATE_TIME_FORMAT) : DateChooseView.parse(text, DateChooseView.DATE_FORMAT);
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        textView.setText(DateChooseView.format(year, month, dayOfMonth)
                                + String.format(Locale.CHINA, " %02d:%02d", hourOfDay, minute));
                        if (listener != null) {
                            listener.onClick(textView);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
