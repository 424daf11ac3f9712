package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Month chooser: an optional label, "上一月", the month as "yyyy-MM" and "下一月". The step buttons
 * and the year/month picker (tap on the month) change the month and tell the listener; setDate
 * only shows a month and tells nobody.
 */
public class DateChoose_Year_Month extends LinearLayout {

    private final TextView tvLabel;
    private final TextView tvDate;
    private final Calendar calendar = Calendar.getInstance();
    private onDateChangeListener dateChangeListener;

    public DateChoose_Year_Month(Context context) {
        this(context, null);
    }

    public DateChoose_Year_Month(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);

        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.parseColor("#333333"));
        tvLabel.setPadding(pad, pad, pad, pad);
        tvLabel.setVisibility(GONE);
        addView(tvLabel);

        TextView tvPre = new TextView(context);
        tvPre.setText("上一月");
        tvPre.setTextColor(Color.parseColor("#3399FF"));
        tvPre.setPadding(pad, pad, pad, pad);
        addView(tvPre);

        tvDate = new TextView(context);
        tvDate.setGravity(Gravity.CENTER);
        tvDate.setTextColor(Color.parseColor("#333333"));
        tvDate.setPadding(pad, pad, pad, pad);
        addView(tvDate, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView tvNext = new TextView(context);
        tvNext.setText("下一月");
        tvNext.setTextColor(Color.parseColor("#3399FF"));
        tvNext.setPadding(pad, pad, pad, pad);
        addView(tvNext);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        tvDate.setText(format());

        tvPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, -1);
                changed();
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                changed();
            }
        });
        tvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    /** Shows text before the month, e.g. "报告日期". */
    public void showLabel(String label) {
        tvLabel.setText(label);
        tvLabel.setVisibility(VISIBLE);
    }

    /**
     * Shows date ("yyyy-MM", or longer text starting with it) without telling the listener; other
     * text is ignored.
     */
    public void setDate(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{1,2}.*")) {
            return;
        }
        String[] parts = date.split("-");
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1].replaceAll("^(\\d{1,2}).*", "$1")) - 1, 1);
        tvDate.setText(format());
    }

    public String getDate() {
        return tvDate.getText().toString();
    }

    public void setOnDateChangeListener(onDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    private String format() {
        return String.format(Locale.CHINA, "%04d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    private void changed() {
        String date = format();
        tvDate.setText(date);
        if (dateChangeListener != null) {
            dateChangeListener.dateChange(date);
        }
    }

    private void showPicker() {
        Context context = getContext();
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        final NumberPicker year = new NumberPicker(context);
        year.setMinValue(1970);
        year.setMaxValue(2100);
        year.setValue(calendar.get(Calendar.YEAR));
        final NumberPicker month = new NumberPicker(context);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        pickers.addView(year);
        pickers.addView(month);
        new AlertDialog.Builder(context)
                .setTitle("选择月份")
                .setView(pickers)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(year.getValue(), month.getValue() - 1, 1);
                        changed();
                    }
                })
                .show();
    }

    public interface onDateChangeListener {
        void dateChange(String date);
    }
}
