/*
 * Shows a full-screen popup for choosing a date range and writes the result into a target TextView
 * as "start~end". A single shared instance holds the working state: today's date for the picker,
 * the flag that chooses which of the two fields the picker fills, and the date separator. The user
 * taps the start or end area to choose which field the DatePicker writes into, then presses OK to
 * copy both fields into the TextView. The week, month and year buttons instead fill both fields
 * with a preset range, write the TextView and close the popup at once.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.DateFormatUtil;

public class IntervalDateChooseView {
    /**
     * Lazily created by getInstance; every caller shares this one object and its fields.
     */
    private static IntervalDateChooseView intervalDateChooseView = null;
    private int year, month, day;
    /**
     * True while the start-date field is the one the picker writes into; it is reset to true each
     * time the popup opens.
     */
    private boolean start = true;
    Calendar calendar;
    /**
     * Separator put between year, month and day when a date comes from the picker.
     */
    private String formatstr="-";
	public static synchronized IntervalDateChooseView getInstance() {
		if (null == intervalDateChooseView) {
			intervalDateChooseView = new IntervalDateChooseView();
		}
		return intervalDateChooseView;
	}

	/**
	 * 选择开始日期结束日期
	 *
	 * @param context
	 * @param textView
	 * @param formatstr 日期分隔符 如 YYYY-MM-DD,就传'-'进来
	 */
	public void pickDate(Context context ,TextView textView,String formatstr) {
		// The separator stays in the field, so later calls to the two-argument overload keep using
		// it until another separator is passed.
		this.formatstr=formatstr;
		pickDate(context,textView);
	}
	/**
	 * 选择开始日期结束日期
	 *
	 * @param context
	 * @param textView
	 */
	public void pickDate(Context context,TextView textView) {
        // The picker opens on today's date. Calendar.MONTH is zero-based, which DatePicker.init
        // also expects.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        start=true;
		View view = LayoutInflater.from(context).inflate(R.layout.intervaldatechoose_layout, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Semi-transparent dark backdrop behind the popup content.
		pop.setBackgroundDrawable(new ColorDrawable(0xa0000000));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Sized to the whole display so the outer layout fills the screen and catches taps outside
		// the panel.
		pop.setWidth(window.getDefaultDisplay().getWidth());
		pop.setHeight(window.getDefaultDisplay().getHeight());
		pop.showAtLocation(textView, Gravity.CENTER, 0, 0);
		RelativeLayout intervaldatechoose_layout= (RelativeLayout) view.findViewById(R.id.intervaldatechoose_layout);
        final LinearLayout inervaldate_choose_startdate_layout= (LinearLayout) view.findViewById(R.id.inervaldate_choose_startdate_layout);
		final LinearLayout inervaldate_choose_enddate_layout= (LinearLayout) view.findViewById(R.id.inervaldate_choose_enddate_layout);
        final TextView inervaldate_choose_startdate= (TextView) view.findViewById(R.id.inervaldate_choose_startdate);
		final TextView inervaldate_choose_enddate= (TextView) view.findViewById(R.id.inervaldate_choose_enddate);
		TextView inervaldate_choose_cancel= (TextView) view.findViewById(R.id.inervaldate_choose_cancel);
		TextView inervaldate_choose_ok= (TextView) view.findViewById(R.id.inervaldate_choose_ok);
		DatePicker inervaldate_choose_datepicker= (DatePicker) view.findViewById(R.id.inervaldate_choose_datepicker);
		TextView inervaldate_choose_week= (TextView) view.findViewById(R.id.inervaldate_choose_week);
		TextView inervaldate_choose_month= (TextView) view.findViewById(R.id.inervaldate_choose_month);
		TextView inervaldate_choose_year= (TextView) view.findViewById(R.id.inervaldate_choose_year);

		//空白退出
		intervaldatechoose_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		//选择开始日期
        inervaldate_choose_startdate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start=true;
                // The highlight colour marks the field the picker will write into next.
                inervaldate_choose_startdate_layout.setBackgroundColor(context.getResources().getColor(R.color.datechoose_bg));
                inervaldate_choose_enddate_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        });
		//选择结束日期
        inervaldate_choose_enddate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start=false;
                inervaldate_choose_startdate_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
                inervaldate_choose_enddate_layout.setBackgroundColor(context.getResources().getColor(R.color.datechoose_bg));
            }
        });
		//取消
		inervaldate_choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		//确定
		inervaldate_choose_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The range is cleared only when both fields are empty. If just one is set, the
				// result still carries the "~", for example "~" followed by the end date.
				if(TextUtils.isEmpty(inervaldate_choose_startdate.getText().toString()) && TextUtils.isEmpty(inervaldate_choose_enddate.getText().toString())){
					textView.setText("");
				}else{
					textView.setText(inervaldate_choose_startdate.getText().toString()+"~"+inervaldate_choose_enddate.getText().toString());
				}
				pop.dismiss();
			}
		});
		// The listener runs only when the picker's date changes. Pressing OK without touching the
		// picker therefore leaves both fields empty and clears the TextView.
		inervaldate_choose_datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // The month is zero-based, so 1 is added and single digits are padded. Month index
                // 2 with day 5 gives "03" and "05", joined to the year with formatstr.
                String m="" + (month + 1);
                if (month+1<10){
                    m="0"+m;
                }
                String d="" + day;
                if (day<10){
                    d="0"+day;
                }
                if (start){
                    inervaldate_choose_startdate.setText(year+ formatstr +m+ formatstr +d);
                }else{
                    inervaldate_choose_enddate.setText(year+ formatstr +m+ formatstr +d);
                }
            }
        });
		//选择本周
		inervaldate_choose_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendarWeek = Calendar.getInstance();
				// Moves to the Monday of the current week, as the calendar defines that week.
				calendarWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				// Quick ranges are formatted by DateFormatUtil.getYMD and not with formatstr.
				inervaldate_choose_startdate.setText(DateFormatUtil.getYMD(calendarWeek.getTime()));
				// The end date is the Sunday 6 days after that Monday, whatever the locale's first
				// day of the week.
				calendarWeek.add(Calendar.DAY_OF_MONTH, 6);
				inervaldate_choose_enddate.setText(DateFormatUtil.getYMD(calendarWeek.getTime()));
				// Preset ranges skip the OK step: they write the TextView and dismiss directly.
				textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
				pop.dismiss();
			}
		});
		//选择本月
		inervaldate_choose_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendarMonth = Calendar.getInstance();
				// The first day of the current month.
				calendarMonth.set(Calendar.DATE,calendarMonth.getActualMinimum(Calendar.DAY_OF_MONTH));
				inervaldate_choose_startdate.setText(DateFormatUtil.getYMD(calendarMonth.getTime()));
				// getActualMaximum gives the real length of the current month, for example 28 or
				// 29 for February and 31 for January.
				calendarMonth.set(Calendar.DATE,calendarMonth.getActualMaximum(Calendar.DATE));
				inervaldate_choose_enddate.setText(DateFormatUtil.getYMD(calendarMonth.getTime()));
				textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
				pop.dismiss();
			}
		});
		//选择本年
		inervaldate_choose_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the calendar read when the popup opened and always writes with a "-"
				// separator.
				inervaldate_choose_startdate.setText(calendar.get(Calendar.YEAR)+"-01-01");
				inervaldate_choose_enddate.setText(calendar.get(Calendar.YEAR) + "-12-31");
				textView.setText(inervaldate_choose_startdate.getText().toString() + "~" + inervaldate_choose_enddate.getText().toString());
				pop.dismiss();
			}
		});
	}

}
