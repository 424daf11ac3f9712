/*
 * A date row with image arrows, a date label and a picker dialog. A single Calendar holds the
 * date; the arrows step it by the unit named in type_date_format and report the formatted label,
 * while the dialog writes calendar and the label only on confirm. setDateFormat changes the
 * granularity at runtime by rerunning init, which rebuilds the row and the dialog and resets
 * calendar to the current date. In labels only the month is zero-padded, so day 7 shows as "7".
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.DateUtil;

public class DateChooseView_Previous_Late_Arr extends LinearLayout {
    private TextView tvDate;
    private Calendar calendar;
    private AlertDialog dateDialog;
    private DatePicker datePicker;
    private onDateChangeListener dateChangeListener;

    public static final String DATE_FORMAT_DAY = "day";
    public static final String DATE_FORMAT_MONTH = "month";
    public static final String DATE_FORMAT_YEAR = "year";
    /**
     * Granularity string; the constructor may replace this "day" default from attribute index 0,
     * and setDateFormat replaces it at runtime.
     */
    private String type_date_format = "day";
    private Context context;

    public DateChooseView_Previous_Late_Arr(Context context) {
        this(context, null);
    }

    public DateChooseView_Previous_Late_Arr(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateChooseView_Previous_Late_Arr(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Reads attribute index 0 from the DateChooseView_Previous_Late styleable, so both views
        // share that attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateChooseView_Previous_Late);
        if (typedArray.hasValue(0)) {
            type_date_format = typedArray.getString(0);
        }
        init();
    }

    /**
     * Reruns all of init: calendar returns to the current date, the row and the dialog are
     * rebuilt, and any date from setDate is dropped. dateChangeListener is kept because init does
     * not touch it, so call setDate after this, not before.
     */
    public void setDateFormat(String type_date_format) {
        this.type_date_format = type_date_format;
        init();
    }

    private void init() {
        // Each init starts from the current date, discarding earlier steps or confirms.
        calendar = Calendar.getInstance();
        String temp_year = Integer.toString(calendar.get(Calendar.YEAR));
        String temp_month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        if (temp_month.length() < 2) {
            temp_month = "0" + temp_month;
        }
        // Unlike the month, the day is not padded, so day 7 appears as "7" in day mode.
        String temp_day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));

        View view = LayoutInflater.from(context).inflate(R.layout.layout_date_choose_year_month_new, null);
        ImageView ivPreMonth = ((ImageView) view.findViewById(R.id.tv_date_choose_pre_month));
        tvDate = ((TextView) view.findViewById(R.id.tv_date_choose_date));
        ImageView ivNextMonth = ((ImageView) view.findViewById(R.id.tv_date_choose_next_month));
        // setDateFormat reruns init: the new row replaces the old one.
        removeAllViews();
        addView(view);
        if (type_date_format.equals(DATE_FORMAT_DAY)) {
            tvDate.setText(temp_year + "-" + temp_month + "-" + temp_day);
        } else if (type_date_format.equals(DATE_FORMAT_MONTH)) {
            tvDate.setText(temp_year + "-" + temp_month);
        } else if (type_date_format.equals(DATE_FORMAT_YEAR)) {
            tvDate.setText(temp_year);
        }

        ivPreMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type_date_format.equals(DATE_FORMAT_DAY)) {
                    // Calendar.add carries across larger fields, e.g. one day back from the 1st
                    // lands on the previous month's last day.
                    calendar.add(Calendar.DATE, -1);
                } else if (type_date_format.equals(DATE_FORMAT_MONTH)) {
                    calendar.add(Calendar.MONTH, -1);
                } else if (type_date_format.equals(DATE_FORMAT_YEAR)) {
                    calendar.add(Calendar.YEAR, -1);
                }
                // The raw 0-based month goes in; updateDateTextView adds 1 before formatting.
                updateDateTextView(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        ivNextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type_date_format.equals(DATE_FORMAT_DAY)) {
                    calendar.add(Calendar.DATE, 1);
                } else if (type_date_format.equals(DATE_FORMAT_MONTH)) {
                    calendar.add(Calendar.MONTH, 1);
                } else if (type_date_format.equals(DATE_FORMAT_YEAR)) {
                    calendar.add(Calendar.YEAR, 1);
                }
                updateDateTextView(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        // Moves the picker, and through its listener the title, to calendar on every open, so steps
        // made with the arrows show.
        tvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                showDatePickerDialog();
            }
        });

        // A new dialog and picker come with each init; the fields then point only at the newest
        // ones.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_date_choose_view, null);
        final TextView tvTitle = (TextView) popupView.findViewById(R.id.dialog_date_choose_title);
        datePicker = (DatePicker) popupView.findViewById(R.id.dialog_date_choose_datepicker);
        TextView tvConfirm = (TextView) popupView.findViewById(R.id.dialog_date_choose_confirm);

        // Hide the day (and month) spinners of the picker for coarser formats
        if (!type_date_format.equals(DATE_FORMAT_DAY)) {
            if (type_date_format.equals(DATE_FORMAT_MONTH)) {
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            } else if (type_date_format.equals(DATE_FORMAT_YEAR)) {
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }

        builder.setView(popupView);
        builder.setCancelable(true);
        dateDialog = builder.create();

        tvTitle.setText(tvDate.getText().toString());
        // Picker changes rewrite only the title; calendar takes the picked date on confirm.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A clone keeps calendar untouched until confirm; set then normalizes the
                // candidate fields before they are formatted.
                Calendar picked = (Calendar) calendar.clone();
                picked.set(year, monthOfYear, dayOfMonth);
                String year1 = Integer.toString(picked.get(Calendar.YEAR));
                String month1 = Integer.toString(picked.get(Calendar.MONTH) + 1);
                if (month1.length() < 2) {
                    month1 = "0" + month1;
                }
                String day1 = Integer.toString(picked.get(Calendar.DAY_OF_MONTH));
                String date = null;

                if (type_date_format.equals(DATE_FORMAT_DAY)) {
                    date = year1 + "-" + month1 + "-" + day1;
                } else if (type_date_format.equals(DATE_FORMAT_MONTH)) {
                    date = year1 + "-" + month1;
                } else if (type_date_format.equals(DATE_FORMAT_YEAR)) {
                    date = year1;
                }
                tvTitle.setText(date);
            }
        });

        // Only confirming updates calendar and tvDate and notifies the listener, with the title's
        // text.
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
                // calendar takes the picker's fields and the label takes the title, which the
                // picker listener last wrote from those same values.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                tvDate.setText(tvTitle.getText().toString());
                if (dateChangeListener != null) {
                    dateChangeListener.dateChange(tvTitle.getText().toString());
                }
            }
        });
    }

    /**
     * Formats raw fields for the current granularity: month index 2 gives "03", day 7 gives "7".
     * Each step reports the string to the listener if one is set; with an unknown granularity the
     * string is null.
     */
    private void updateDateTextView(int year, int month, int dayOfMonth) {
        {
            String year1 = Integer.toString(year);
            String month1 = Integer.toString(month + 1);
            if (month1.length() < 2) {
                month1 = "0" + month1;
            }
            String day1 = Integer.toString(dayOfMonth);
            String date = null;

            if (type_date_format.equals(DATE_FORMAT_DAY)) {
                date = year1 + "-" + month1 + "-" + day1;
            } else if (type_date_format.equals(DATE_FORMAT_MONTH)) {
                date = year1 + "-" + month1;
            } else if (type_date_format.equals(DATE_FORMAT_YEAR)) {
                date = year1;
            }

            tvDate.setText(date);
            if (dateChangeListener != null) {
                dateChangeListener.dateChange(date);
            }
        }
    }

    private void showDatePickerDialog() {
        // Guards against a missing dialog and against showing one that is already open.
        if (dateDialog != null) {
            if (!dateDialog.isShowing()) {
                dateDialog.show();
            }
        }
    }

    public String getDate() {
        // The label text, so its format follows the granularity or is exactly what setDate passed.
        return tvDate.getText().toString();
    }

    /**
     * The label shows the string as given, and calendar gets the Date from DateUtil.parseDate. The
     * listener is not notified, and a later setDateFormat discards both.
     */
    public void setDate(String date) {
        tvDate.setText(date);
        calendar.setTime(DateUtil.parseDate(date));
    }

    public void setOnDateChangeListener(onDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * Called with the formatted date after an arrow step or a confirm.
     */
    public interface onDateChangeListener {
        void dateChange(String date);
    }

}
