/*
 * Opens a date dialog seeded from a TextView's text and writes the picked date back to it in one
 * of three formats. pickDate parses the current text, builds the dialog, and hides the picker
 * columns the format does not use. It keeps the dialog title equal to the selected date; confirm
 * copies the title into the TextView and passes it to the optional listener. getDateString formats
 * every date the picker produces.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.DateUtil;

public class DateChooseDialog {
    /**
     * 日期格式 YYYY-MM-DD
     */
    public static final int DATE_FORMAT_DAY = 0;
    /**
     * 日期格式 YYYY-MM
     */
    public static final int DATE_FORMAT_MONTH = 1;
    /**
     * 日期格式 YYYY
     */
    public static final int DATE_FORMAT_YEAR = 2;

    /**
     * 点击回调
     */
    public interface OnDatePickListener {
        void onDatePick(String date);
    }

    public static void pickDate(Context context, final TextView textview, final int dateType,final OnDatePickListener listener) {
        String date = textview.getText().toString().trim();
        // Text that contains 年 loses its last character, so "2021年" becomes "2021" before parsing.
        if (date.contains("年")){
            date = date.substring(0,date.length()-1);
        }
        // The calendar starts at the current time and stays there if the text is empty or
        // DateUtil.parseDate throws.
        Calendar calendar = Calendar.getInstance();
        boolean parsed = false;
        try {
            if (!TextUtils.isEmpty(date)) {
                calendar.setTime(DateUtil.parseDate(date));
                parsed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_date_choose_view, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.dialog_date_choose_title);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.dialog_date_choose_datepicker);
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_date_choose_confirm);

        builder.setView(view);
        // Back or an outside tap closes the dialog without touching the TextView or calling the
        // listener.
        builder.setCancelable(true);

        final AlertDialog dateDialog = builder.create();
        // Day format shows all three columns; any unlisted dateType also hides nothing.
        if (dateType == DATE_FORMAT_DAY){

        } else if (dateType == DATE_FORMAT_MONTH){
            // hide day view
            ViewGroup spinner = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            // The columns are reached two levels down inside the DatePicker's own child views,
            // taking index 2 as the day column and index 1 as the month column.
            spinner.getChildAt(2).setVisibility(View.GONE);
        }else if (dateType == DATE_FORMAT_YEAR){
            // hide month day view
            ViewGroup spinner = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            spinner.getChildAt(1).setVisibility(View.GONE);
            spinner.getChildAt(2).setVisibility(View.GONE);
        }
        // The title first shows parsable text as read, with 年 removed and not reformatted, or the
        // picker's starting date when the text is empty or unparsable.
        tvTitle.setText(parsed ? date : getDateString(dateType, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));

        // date picker dateChange Listener
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                       // Each picker change rewrites the title in the chosen format, and that
                       // title is what confirm later copies.
                       String date = getDateString(dateType,year,monthOfYear,dayOfMonth);
                        tvTitle.setText(date);
                    }
                });
        // Confirm copies the title text, so confirming without any change returns the original
        // text when it was parsable.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = tvTitle.getText().toString();
                textview.setText(date);
                if (listener!=null){
                    listener.onDatePick(date);
                }
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * 按日期格式拼接日期字符串
     */
    private static String getDateString(int dateType, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months are zero-based, hence the +1, and month and day are zero-padded to two
        // digits: with year 2021, monthOfYear 2 and dayOfMonth 5, the three formats give
        // 2021-03-05, 2021-03 and 2021.
        String month = null, day = null;
        if (dateType == DATE_FORMAT_DAY){
            month = Integer.toString(monthOfYear +1);
            day =Integer.toString(dayOfMonth);
        }else if(dateType == DATE_FORMAT_MONTH){
            month = Integer.toString(monthOfYear +1);
            day ="";
        }else if(dateType == DATE_FORMAT_YEAR){
            month ="";
            day ="";
        }
        if (!TextUtils.isEmpty(month) && month.length() < 2){
            month = "0" + month;
        }
        if (!TextUtils.isEmpty(day) && day.length() < 2){
            // Adding the int 0 to a String concatenates, giving the same "05" as a "0" prefix
            // would.
            day = 0 + day;
        }
        // Any dateType other than the three constants leaves date null, so null is returned.
        String date =null;
        if (dateType == DATE_FORMAT_DAY){
            date = year + "-" + month + "-" + day;
        }else if(dateType == DATE_FORMAT_MONTH){
            date = year + "-" + month;
        }else if(dateType == DATE_FORMAT_YEAR){
            date = year + "";
        }
        return date;
    }


}
