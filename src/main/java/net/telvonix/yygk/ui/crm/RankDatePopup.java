/*
 * Builds a drop-down for picking a date range: one-tap current month, one-tap previous month, or
 * custom start and end dates picked through DateChooseView. The chosen range lives only as text in
 * startDateText and endDateText, and the confirm view reads both strings, passes them to the
 * registered listener, writes a label into the caller's dateText and dismisses the popup. The two
 * month shortcuts fill both fields and then trigger confirm themselves.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;

public class RankDatePopup extends PopupWindow {
    private Context mContext;
    private TextView currentMonth, preMonth, startDateText, endDateText, confirmText, dateText;
    private OnDateConfirmListener onDateConfirmListener;
    /**
     * dateText belongs to the caller, and the popup writes the visible range label into it.
     */
    public RankDatePopup(String startDate, String endDate, Context context, TextView dateText) {
        super(context);
        this.mContext = context;
        this.dateText = dateText;
        // init must run first because initEvents attaches listeners to the views that init looks
        // up.
        init(startDate, endDate);
        initEvents();
    }

    private void init(String startDate, String endDate) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_rank_date, null);
        setContentView(view);
        currentMonth = (TextView) view.findViewById(R.id.popup_rank_date_current_month);
        preMonth = (TextView) view.findViewById(R.id.popup_rank_date_pre_month);
        startDateText = (TextView) view.findViewById(R.id.popup_rank_date_start);
        endDateText = (TextView) view.findViewById(R.id.popup_rank_date_end);
        confirmText = (TextView) view.findViewById(R.id.popup_rank_date_confirm);
        startDateText.setText(startDate);
        endDateText.setText(endDate);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background is fully transparent, so only the inflated layout is visible; focusable
        // lets the popup take input while it is shown.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }
    
    private void initEvents() {
        currentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                startDateText.setText(DateFormatUtil.format.format(calendar.getTime()));
                // With day 1 already set, getActualMaximum returns the length of that month, so
                // the end field gets the month's last day.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDateText.setText(DateFormatUtil.format.format(calendar.getTime()));
                confirmText.performClick();
                // This runs after performClick on purpose: confirm writes "start ~ end" into
                // dateText, and this line then replaces it with the shortcut's own label.
                dateText.setText(currentMonth.getText());
            }
        });
        preMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The calendar is moved back one month, and DateUtil then derives that month's
                // first and last days from it.
                calendar.add(Calendar.MONTH, -1);
                startDateText.setText(DateFormatUtil.format.format(DateUtil.getFirstDayOfMonth(calendar).getTime()));
                endDateText.setText(DateFormatUtil.format.format(DateUtil.getLastDayOfMonth(calendar).getTime()));
                confirmText.performClick();
                dateText.setText(preMonth.getText());
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date straight into the start field, which confirm
                // reads later.
                DateChooseView.pickDate(getContentView().getContext(), startDateText);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(getContentView().getContext(), endDateText);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateConfirmListener != null) {
                    // The range is passed as the displayed strings, with no check that start is
                    // before end.
                    onDateConfirmListener.onDateConfirm(startDateText.getText().toString(),
                            endDateText.getText().toString());
                }
                // A custom range is shown in the caller's label as "start ~ end".
                dateText.setText(startDateText.getText().toString() + " ~ " + endDateText.getText().toString());
                dismiss();
            }
        });

    }

    public void setOnDateConfirmListener(OnDateConfirmListener listener) {
        this.onDateConfirmListener = listener;
    }

    public interface OnDateConfirmListener {
        void onDateConfirm(String startDate, String endDate);
    }
}
