/*
 * Compound view for picking a start and end date and then running a search over that range.
 * Construction inflates the layout into this LinearLayout, finds the two date texts, their picker
 * icons and the search button, fills both dates with today, and sends all three clicks to onClick.
 * Each icon passes its own text field to DateChooseView.pickDate. The search button checks the
 * range and, if start is not after end, passes both strings to the registered DateSearchListener.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.DateChooseView;

public class CommonTimeChooseView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView startText;
    private ImageView startImage;
    private TextView endText;
    private ImageView endImage;
    private TextView search;
    /**
     * Must be set through setSearchListener before the search button is tapped, because onClick
     * calls it directly once the range check passes.
     */
    private DateSearchListener mDateSearchListener;

    public CommonTimeChooseView(Context context) {
        super(context);
        init(context);
    }

    public CommonTimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTimeChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated children to this view, so initView can
        // find them; it must run before initView.
        inflate(mContext, R.layout.layout_common_time_choose, this);
        initView();
    }

    public void setSearchListener(DateSearchListener listener) {
        mDateSearchListener = listener;
    }

    public String getStartDate() {
        return startText.getText().toString();
    }

    public String getEndDate() {
        return endText.getText().toString();
    }

    /**
     * The text is stored without a format check; the search check compares strings, so start and
     * end should use the same pattern.
     */
    public void setStartDate(String startStr) {
        startText.setText(startStr);
    }

    public void setEndDate(String endStr) {
        endText.setText(endStr);
    }

    private void initView() {
        startText = (TextView) findViewById(R.id.date_start);
        startImage = (ImageView) findViewById(R.id.date_start_image);
        endText = (TextView) findViewById(R.id.date_end);
        endImage = (ImageView) findViewById(R.id.date_end_image);
        search = (TextView) findViewById(R.id.search);
        // Both fields start on today, so an immediate search passes, because equal strings compare
        // as 0.
        startText.setText(DateFormatUtil.getNowDateHString());
        endText.setText(DateFormatUtil.getNowDateHString());
        startImage.setOnClickListener(this);
        endImage.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_start_image:
                DateChooseView.pickDate(mContext, startText);
                break;
            case R.id.date_end_image:
                DateChooseView.pickDate(mContext, endText);
                break;
            case R.id.search:
                // Plain string order matches date order only when both use the same zero-padded
                // pattern, e.g. month 09 sorts before 10. Equal dates are allowed.
                if (startText.getText().toString().compareTo(endText.getText().toString()) > 0) {
                    Toast.makeText(mContext, "开始时间不能晚于结束时间", Toast.LENGTH_LONG).show();
                } else {
                    mDateSearchListener.search(startText.getText().toString(), endText.getText().toString());
                }

                break;
        }
    }

    public interface DateSearchListener {
        void search(String startTime, String endTime);
    }
}
