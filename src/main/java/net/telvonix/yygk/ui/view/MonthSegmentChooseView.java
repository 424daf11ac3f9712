/*
 * Compound LinearLayout with a start month and an end month field and a search button. Both fields
 * start at the current year-month from DateFormatUtil.getYM. Tapping either image opens
 * DateChooseDialog, which writes the chosen value back into the matching field. Search checks that
 * start is not after end and then passes both strings to the DateSearchListener.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.DateFormatUtil;

public class MonthSegmentChooseView extends LinearLayout implements View.OnClickListener {

    private TextView startText, endText, search;
    private ImageView startImage, endImage;
    private Context mContext;
    private DateSearchListener mDateSearchListener;

    public MonthSegmentChooseView(Context context) {
        super(context);
        init(context);
    }

    public MonthSegmentChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthSegmentChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by every constructor, so the layout is inflated into this view and wired up however
     * the view is created.
     */
    private void init(Context context) {
        mContext = context;
        inflate(mContext, R.layout.layout_common_time_choose, this);
        initView();
    }


    public void setSearchListener(DateSearchListener searchListener) {
        mDateSearchListener = searchListener;
    }

    public String getStartDate() {
        return startText.getText().toString();
    }

    public String getEndDate() {
        return endText.getText().toString();
    }

    public void setStartDate(String date) {
        startText.setText(date);
    }

    public void setEndDate(String date) {
        endText.setText(date);
    }

    /**
     * Must run after inflation, because every findViewById here looks inside the layout that was
     * just inflated.
     */
    private void initView() {
        startText = (TextView) findViewById(R.id.date_start);
        startImage = (ImageView) findViewById(R.id.date_start_image);
        endText = (TextView) findViewById(R.id.date_end);
        endImage = (ImageView) findViewById(R.id.date_end_image);
        search = (TextView) findViewById(R.id.search);
        String currentYm = DateFormatUtil.getYM();
        startText.setText(currentYm);
        endText.setText(currentYm);
        startImage.setOnClickListener(this);
        endImage.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_start_image:
                // The chosen date is written straight into startText, so getStartDate reads
                // whatever DateChooseDialog last set.
                DateChooseDialog.pickDate(mContext, startText, 1, null);
                break;
            case R.id.date_end_image:
                DateChooseDialog.pickDate(mContext, endText, 1, null);
                break;
            case R.id.search:
                boolean startAfterEnd;
                // This is a plain string comparison. It follows date order only when both texts
                // share the same zero-padded layout; for example, the "...-09" text sorts before
                // the "...-10" text because '0' < '1'. Equal dates pass.
                startAfterEnd = startText.getText().toString().compareTo(endText.getText().toString()) > 0;
                if (startAfterEnd) {
                    Toast.makeText(mContext, "开始日期不能大于结束日期", Toast.LENGTH_LONG).show();
                } else {
                    // setSearchListener must have been called before the search button is tapped.
                    mDateSearchListener.search(startText.getText().toString(),endText.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    public interface DateSearchListener {
        void search(String startDate, String endDate);
    }
}
