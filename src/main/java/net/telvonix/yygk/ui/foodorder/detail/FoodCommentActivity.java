/*
 * Shows and submits a meal-order rating: four categories rated one to five stars, an overall grade
 * picked from five labels, and a free-text comment. The booking number and an edit flag arrive by
 * intent via jumpToFoodComment. When the flag is set, star touches and the grade popup fill the
 * form, and the header's right text posts it through updateTableFoodScore. When the flag is
 * cleared, the right text is hidden, the input handlers do nothing, and getTableFoodScore loads
 * the saved rating, which parseResult writes into the same views. In both modes changeImage
 * redraws the star images from the digits held in textViews, so those text views hold each
 * category's score.
 */
package net.telvonix.yygk.ui.foodorder.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.foodorder.list.FoodOrderHomeActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodCommentActivity extends BaseActivity{

    /**
     * Booking number from the intent, sent as bookno by both the submit and the load request.
     */
    private String bookNo;
    private HeaderLayout headerlayout;
    /**
     * Chooses edit mode (true) or a read-only view of a saved rating (false); every input handler
     * checks it when it fires.
     */
    private boolean canComment;

    private TextView hygiene, service, indus, taste, total;
    private EditText comment;
    private FoodCommentBean foodCommentBean;
    /**
     * Index of the chosen overall grade in totalList, kept as a string; picking 很满意 stores "3",
     * which is posted as the total parameter.
     */
    private String totalNo;

    /**
     * Overall grade labels; a grade's position here is the value sent and received as total, from
     * 0 for 差 to 4 for 出乎意料.
     */
    private List<String> totalList = Arrays.asList("差", "一般", "还不错", "很满意", "出乎意料");
    /**
     * One row of five star images per category, in the same row order as textViews: service,
     * hygiene, indus, taste.
     */
    private ImageView[][] imageViews = new ImageView[4][5];
    /**
     * Each holds a category score as text; changeImage reads these to light stars, and
     * updateTableFoodScore posts them.
     */
    private TextView[] textViews = new TextView[4];
    /**
     * Layout ids for imageViews, indexed by row and then star; row i belongs to textViews[i].
     */
    private int[][] imageIds = {
            {R.id.image00, R.id.image01, R.id.image02, R.id.image03, R.id.image04},
            {R.id.image10, R.id.image11, R.id.image12, R.id.image13, R.id.image14},
            {R.id.image20, R.id.image21, R.id.image22, R.id.image23, R.id.image24},
            {R.id.image25, R.id.image26, R.id.image27, R.id.image28, R.id.image29}
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_comment);
        // initData reads canComment and bookNo and uses headerlayout, so the intent data and the
        // views must both be set up before it runs.
        initIntentData();
        initView();
        initData();
    }

    private void initData() {
        if (!canComment){
            headerlayout.isShowRightText(false);
            getTableFoodScore();
        }
    }

    private void initIntentData() {
        bookNo = getIntent().getStringExtra("bookno");
        // A missing extra defaults to editable.
        canComment = getIntent().getBooleanExtra("canComment", true);
    }

    private void initView() {
        headerlayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerlayout.isShowBackButton(true);
        headerlayout.showTitle("评价");
        headerlayout.setRightText("发布");
        headerlayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canComment){
                    updateTableFoodScore();
                }
            }
        });
        total = (TextView) findViewById(R.id.text_total);
        comment = (EditText) findViewById(R.id.edit_comment);
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canComment) return;
                new BottomPopupWindow().showPopupWindow(FoodCommentActivity.this, headerlayout, totalList,
                        new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                total.setText(totalList.get(position));
                                // Stores the index, not the label; position 2 shows 还不错 and sends
                                // "2".
                                totalNo = "" + position;
                            }
                        });
            }
        });

        textViews[0] = (TextView) findViewById(R.id.text_user_service);
        textViews[1] = (TextView) findViewById(R.id.text_user_hygiene);
        textViews[2] = (TextView) findViewById(R.id.text_user_indus);
        textViews[3] = (TextView) findViewById(R.id.text_user_taste);

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                imageViews[i][j] = (ImageView) findViewById(imageIds[i][j]);

                // Final copies are needed for the listener to capture, because the loop variables
                // keep changing.
                final int finalI = i;
                final int finalJ = j;
                imageViews[i][j].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the touch even in read-only mode, so the stars
                        // never react there.
                        if (!canComment) return true;
                        // Each touch event (down, move and up) sets the score; touching the third
                        // star (j = 2) stores "3", and changeImage then lights stars 0 to 2 of
                        // that row.
                        textViews[finalI].setText(finalJ + 1 + "");
                        changeImage();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * bookno identifies the order, and canComment chooses edit (true) or view (false).
     */
    public static void jumpToFoodComment(Activity activity, String bookno, boolean canComment){
        Intent intent = new Intent(activity, FoodCommentActivity.class);
        intent.putExtra("bookno", bookno);
        intent.putExtra("canComment", canComment);
        activity.startActivity(intent);
    }
    private void changeImage(){
        // Light up as many stars in each row as that row's rating
        for (int i = 0; i < 4; i++) {
            String str = textViews[i].getText().toString();
            // Empty or non-numeric text leaves n at 0, so that row shows no lit stars; a value
            // above 5 lights all five.
            int n = 0;
            try {
                n = Integer.valueOf(str);
            }catch (Exception e){
            }
            for (int j = 0; j < 5; j++) {
                imageViews[i][j].setImageResource(j < n ? R.drawable.icon_star : R.drawable.icon_star_normal);
            }
        }
    }

    private void updateTableFoodScore() {
        // Both callbacks close this dialog. A JSONException in onSuccess is logged and shows the
        // failure toast.
        showProgressDialog("正在提交");
        // Scores are read from the text views, not the images, so an untouched category is sent
        // with whatever text it currently holds.
        String service = textViews[0].getText().toString();
        String hygiene = textViews[1].getText().toString();
        String indus = textViews[2].getText().toString();
        String taste = textViews[3].getText().toString();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("bookno", bookNo);
        params.addBodyParameter("total", totalNo);
        params.addBodyParameter("user_taste", taste);
        params.addBodyParameter("user_hygiene", hygiene);
        params.addBodyParameter("user_service", service);
        params.addBodyParameter("user_indus", indus);
        params.addBodyParameter("comment", comment.getText().toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateTableFoodScore"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Only a "result" value equal to success counts; any other value or a missing
                    // key shows the failure toast.
                    if ("success".equals(obj.optString("result"))){
                        toast("评价成功");
                        Intent intent = new Intent(FoodCommentActivity.this, FoodOrderHomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // this one and the order detail included, and leaves the home list as the
                        // only screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else{
                        toast("评价失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("评价失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }



    /**
     * Read-only path: fetches the saved rating for bookNo and passes the body to parseResult; a
     * request failure only shows a toast and leaves the form blank.
     */
    private void getTableFoodScore() {
        showProgressDialog("正在加载");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("bookno", bookNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTableFoodScore"), requestParams, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void parseResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if (!"success".equals(obj.optString("result"))) {
                toast("数据错误");
                return;
            }
            // A missing or non-numeric total gives -1. An index inside totalList shows its label
            // (4 gives 出乎意料); anything else is shown as the raw string.
            int totalIndex = obj.optInt("total", -1);
            if (totalIndex >= 0 && totalIndex < totalList.size()) {
                total.setText(totalList.get(totalIndex));
            } else {
                total.setText(obj.optString("total"));
            }
            // Removes all compound drawables from the grade view in view mode.
            total.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            comment.setText(obj.optString("comment"));
            // Stops the comment box from taking focus, so the loaded text can't be edited.
            comment.setFocusable(false);

            textViews[0].setText(obj.optString("user_service"));
            textViews[1].setText(obj.optString("user_hygiene"));
            textViews[2].setText(obj.optString("user_indus"));
            textViews[3].setText(obj.optString("user_taste"));
            // Redraws the stars from the loaded scores, just as a touch does in edit mode.
            changeImage();
        } catch (JSONException e) {
            e.printStackTrace();
            toast("数据错误");
        }

    }
}
