/*
 * A date row with a back button, a date label and a forward button, plus a dialog holding a
 * DatePicker and a confirm button. The calendar field holds the one current date. The side buttons
 * move it by one unit of date_format, and updateDateTextView formats it into tvDate and notifies
 * dateChangeListener. Tapping the label opens the dialog at calendar's date; picker moves only
 * rewrite the dialog title, and confirm copies the picked date into calendar and the title into
 * tvDate. date_format is read in the constructor before init builds anything, and the texts are
 * yyyy-MM-dd, yyyy-MM or yyyy with zero padding.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.ToastUtil;

public class DateChooseView_Previous_Late extends LinearLayout {
    private TextView tvDate;
    /**
     * The current date shared by setDate, both step buttons, the dialog and confirm; its MONTH
     * field is 0-based, so every formatter adds 1.
     */
    private Calendar calendar;
    private AlertDialog dateDialog;
    /**
     * dataPicker对象 设置日期变化时的监听
     */
    DatePicker.OnDateChangedListener MyDatePickerChangeListener;
    private DatePicker datePicker;
    private onDateChangeListener dateChangeListener;
    /**
     * Granularity, expected to equal one of the three constants below. Any other value matches no
     * branch: the button captions and label keep the layout's text, step clicks leave calendar
     * unchanged, and updateDateTextView sets and reports null.
     */
    private String date_format = DATE_FORMAT_DAY;
    public static final String DATE_FORMAT_DAY = "day";
    public static final String DATE_FORMAT_MONTH = "month";
    public static final String DATE_FORMAT_YEAR = "year";

    private Context context;

    public DateChooseView_Previous_Late(Context context) {
        this(context, null);
    }

    public DateChooseView_Previous_Late(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateChooseView_Previous_Late(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attribute index 0 of the styleable, if present, replaces the "day" default; this has to
        // happen before init, which branches on date_format for captions, label text and hidden
        // spinners.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateChooseView_Previous_Late);
        if (typedArray.hasValue(0)) {
            date_format = typedArray.getString(0);
        }
        init();
    }

    /**
     * Checks the string against the pattern for the current granularity, then sets the label
     * verbatim and moves calendar. On a mismatch it only shows a toast, and calendar and label
     * stay as they were. The listener is not notified here, unlike a step.
     */
    public void setDate(String date) {
        if (date_format.equals(DATE_FORMAT_DAY)) {
            if (DateUtil.isValidDate(date,"yyyy-MM-dd")) {
                tvDate.setText(date);
                String[] stringDates = date.split("-");
                // Calendar months are 0-based, so a month part "03" is stored as 2.
                calendar.set(Integer.valueOf(stringDates[0]), Integer.valueOf(stringDates[1]) - 1, Integer.valueOf(stringDates[2]));
            }else{
                ToastUtil.toast("初始化日期的格式错误");
            }
        } else if (date_format.equals(DATE_FORMAT_MONTH)) {
            if (DateUtil.isValidDate(date,"yyyy-MM")) {
                tvDate.setText(date);
                String[] stringDates = date.split("-");
                // Month mode pins the day to 1, so the picker opened afterwards starts on the
                // first of that month.
                calendar.set(Integer.valueOf(stringDates[0]), Integer.valueOf(stringDates[1]) - 1, 1);
            }else{
                ToastUtil.toast("初始化日期的格式错误");
            }
        } else if (date_format.equals(DATE_FORMAT_YEAR)) {
            if (DateUtil.isValidDate(date,"yyyy")) {
                tvDate.setText(date);
                // Year mode stores January 1 of the given year (month index 0, day 1).
                calendar.set(Integer.valueOf(date), 0, 1);
            }else{
                ToastUtil.toast("初始化日期的格式错误");
            }
        }
    }

    private void init() {
        // calendar starts at the current date, and the label is built from it with zero padding,
        // e.g. month index 2 gives "03" and day 7 gives "07".
        calendar = Calendar.getInstance();
        String year = Integer.toString(calendar.get(Calendar.YEAR));
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        if (month.length() < 2) {
            month = "0" + month;
        }
        String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() < 2) {
            day = "0" + day;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_datechooseview_previous_late, null);
        TextView tvPreMonth = ((TextView) view.findViewById(R.id.tv_date_choose_pre_month));
        tvDate = ((TextView) view.findViewById(R.id.tv_date_choose_date));
        TextView tvNextMonth = ((TextView) view.findViewById(R.id.tv_date_choose_next_month));

        if (date_format.equals(DATE_FORMAT_DAY)) {
            // Captions read previous/next day, month or year, matching the unit that the two
            // buttons step by.
            tvPreMonth.setText("上一天");
            tvNextMonth.setText("下一天");
            tvDate.setText(year + "-" + month + "-" + day);
        } else if (date_format.equals(DATE_FORMAT_MONTH)) {
            tvPreMonth.setText("上一月");
            tvNextMonth.setText("下一月");
            tvDate.setText(year + "-" + month);
        } else if (date_format.equals(DATE_FORMAT_YEAR)) {
            tvPreMonth.setText("上一年");
            tvNextMonth.setText("下一年");
            tvDate.setText(year);
        }

        addView(view);

        tvPreMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (date_format.equals(DATE_FORMAT_DAY)) {
                    // Calendar.add carries into larger fields. One day back from the 1st of a
                    // month lands on the last day of the previous month, and a month step from the
                    // 31st clamps to the shorter month's last day.
                    calendar.add(Calendar.DATE, -1);
                } else if (date_format.equals(DATE_FORMAT_MONTH)) {
                    calendar.add(Calendar.MONTH, -1);
                } else if (date_format.equals(DATE_FORMAT_YEAR)) {
                    calendar.add(Calendar.YEAR, -1);
                }
                // Passes the raw 0-based month; updateDateTextView adds 1 and pads.
                updateDateTextView(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        tvNextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (date_format.equals(DATE_FORMAT_DAY)) {
                    calendar.add(Calendar.DATE, 1);
                } else if (date_format.equals(DATE_FORMAT_MONTH)) {
                    calendar.add(Calendar.MONTH, 1);
                } else if (date_format.equals(DATE_FORMAT_YEAR)) {
                    calendar.add(Calendar.YEAR, 1);
                }
                updateDateTextView(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        // Re-initialises the picker and the title from calendar on every open, so they reflect
        // steps made with the buttons or setDate. MyDatePickerChangeListener is set later in init,
        // but before any click can happen.
        tvDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direct onDateChanged call rewrites the title from calendar itself rather
                // than relying on the picker to fire its listener.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), MyDatePickerChangeListener);
                MyDatePickerChangeListener.onDateChanged(datePicker, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                showDatePickerDialog();
            }
        });

        // One dialog is built per init and reused for every open; showDatePickerDialog only shows
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_date_choose_view, null);
        final TextView tvTitle = (TextView) popupView.findViewById(R.id.dialog_date_choose_title);
        datePicker = (DatePicker) popupView.findViewById(R.id.dialog_date_choose_datepicker);
        TextView tvConfirm = (TextView) popupView.findViewById(R.id.dialog_date_choose_confirm);

        // Hide the day (and month) spinners of the picker for coarser formats
        if (!date_format.equals(DATE_FORMAT_DAY)) {
            if (date_format.equals(DATE_FORMAT_MONTH)) {
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            } else if (date_format.equals(DATE_FORMAT_YEAR)) {
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            }
        }

        builder.setView(popupView);
        builder.setCancelable(true);
        dateDialog = builder.create();

        // Moving the picker rewrites only the dialog title. calendar, tvDate and
        // dateChangeListener change only on confirm.
        MyDatePickerChangeListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.e("", "----dataPicker dateChanged: " + year + "-" + monthOfYear + "-" + dayOfMonth);
                // Works on a clone, so formatting the candidate never changes calendar before
                // confirm; set then reads the fields back normalized.
                Calendar picked = (Calendar) calendar.clone();
                picked.set(year, monthOfYear, dayOfMonth);
                String year1 = Integer.toString(picked.get(Calendar.YEAR));
                String month1 = Integer.toString(picked.get(Calendar.MONTH) + 1);
                if (month1.length() < 2) {
                    month1 = "0" + month1;
                }
                String day1 = Integer.toString(picked.get(Calendar.DAY_OF_MONTH));
                if (day1.length() < 2) {
                    day1 = "0" + day1;
                }
                String date = null;

                // Same formatting as updateDateTextView, so the title can be copied to the label
                // on confirm. For example, monthOfYear 2 and dayOfMonth 5 give "-03-05" after the
                // year.
                if (date_format.equals(DATE_FORMAT_DAY)) {
                    date = year1 + "-" + month1 + "-" + day1;
                } else if (date_format.equals(DATE_FORMAT_MONTH)) {
                    date = year1 + "-" + month1;
                } else if (date_format.equals(DATE_FORMAT_YEAR)) {
                    date = year1;
                }
                tvTitle.setText(date);
            }
        };

        // Seeds the title from the label, then starts the picker at calendar's date with the
        // listener that keeps the title in step.
        tvTitle.setText(tvDate.getText().toString());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), MyDatePickerChangeListener);

        // Copies the picked date into calendar and the title into tvDate, and reports that same
        // string.
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
                // calendar takes the picker's fields, while the label takes the title text; the
                // two match because the title was last written from the same picker values.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                tvDate.setText(tvTitle.getText().toString());
                if (dateChangeListener != null) {
                    dateChangeListener.dateChange(tvTitle.getText().toString());
                }
            }
        });
    }

    /**
     * Turns raw Calendar fields into the label text. Month index 0 becomes "01" and day 9 becomes
     * "09". The same string goes to dateChangeListener on every step, while a dateChangeListener
     * of null is skipped.
     */
    private void updateDateTextView(int year, int month, int dayOfMonth) {
        {
            String year1 = Integer.toString(year);
            String month1 = Integer.toString(month + 1);
            if (month1.length() < 2) {
                month1 = "0" + month1;
            }
            String day1 = Integer.toString(dayOfMonth);
            if (day1.length() < 2) {
                day1 = "0" + day1;
            }
            String date = null;

            if (date_format.equals(DATE_FORMAT_DAY)) {
                date = year1 + "-" + month1 + "-" + day1;
            } else if (date_format.equals(DATE_FORMAT_MONTH)) {
                date = year1 + "-" + month1;
            } else if (date_format.equals(DATE_FORMAT_YEAR)) {
                date = year1;
            }

            tvDate.setText(date);
            if (dateChangeListener != null) {
                dateChangeListener.dateChange(date);
            }
        }
    }

    private void showDatePickerDialog() {
        // The null check and isShowing guard make a second tap on the label while the dialog is
        // open a no-op.
        if (dateDialog != null) {
            if (!dateDialog.isShowing()) {
                dateDialog.show();
            }
        }
    }

    public String getDate() {
        // Returns the label text, so its shape follows date_format, or is exactly the string last
        // accepted by setDate.
        return tvDate.getText().toString();
    }

    public void setOnDateChangeListener(onDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * Receives the formatted date string after a step or a confirm; setDate does not call it.
     */
    public interface onDateChangeListener {
        void dateChange(String date);
    }


}
