package net.telvonix.yygk.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择: opens a date picker that starts at the date in the given TextView (today when it holds
 * none) and writes the picked date into it as "yyyy-MM-dd".
 */
public class DateChooseView {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static void pickDate(Context context, final TextView textView) {
        pickDate(context, textView, null);
    }

    /**
     * After the date is written, listener (may be null) is told with the TextView as its view.
     */
    static void pickDate(Context context, final TextView textView, final View.OnClickListener listener) {
        Calendar calendar = parse(textView.getText().toString(), DATE_FORMAT);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                textView.setText(format(year, month, dayOfMonth));
                if (listener != null) {
                    listener.onClick(textView);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Month is zero-based as in Calendar: (2024, 0, 5) gives "2024-01-05".
     */
    static String format(int year, int month, int dayOfMonth) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    /**
     * Reads the start of text with pattern; text that does not fit gives now.
     */
    static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (text != null && text.trim().length() >= pattern.length()) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                calendar.setTime(format.parse(text.trim().substring(0, pattern.length())));
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
            }
        }
        return calendar;
    }
}
