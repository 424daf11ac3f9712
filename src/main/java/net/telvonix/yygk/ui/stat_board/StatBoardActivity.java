/*
 * Opens the management board screen, sets a header with a back button, then posts the user id to
 * the mobilemode URL. Sections for modules the reply marks as enabled are made visible.
 * setContentView must run first in onCreate, since both the header lookup and the reply handling
 * find views in that layout. A failed request does nothing, so the containers keep the visibility
 * the layout gives them.
 */
package net.telvonix.yygk.ui.stat_board;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatBoardActivity extends BaseActivity {
    /**
     * Starts the board with no extras; everything it shows beyond the header comes from the
     * mobilemode request.
     */
    public static void gotoBoardActivity(Context context) {
        Intent intent = new Intent(context, StatBoardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_board);
        initViews();
        getControls();
    }

    private void initViews() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("管理看板");
    }

    /**
     * The reply is handled on the callback, so the containers change only after onCreate has
     * returned.
     */
    private void getControls() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("mobilemode"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "mobilemode -- " + responseInfo.result);
                parseControls(responseInfo.result);
            }
        });
    }

    /**
     * Enabled module numbers from the last reply, cleared at the start of each parse.
     */
    List<String> modeNos = new ArrayList<>();

    /**
     * Collects "1" or "3" for each "modle" entry whose modeNo is that value and whose modeSta is
     * "1", then shows crm_container or sign_container. Containers are only ever shown here, never
     * hidden. A missing array or a non-object entry throws and is caught before any container
     * changes, possibly after modeNos was partly filled.
     */
    private void parseControls(String result) {
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.optJSONArray("modle");
            modeNos.clear();
            // The loop runs from last to first. Order affects only the list order, since only
            // contains is checked, and repeated entries just add duplicates.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject data = array.optJSONObject(i);
                if (data.optString("modeNo").equals("1") && data.optString("modeSta").equals("1")) {
                    modeNos.add("1");
                }
                if (data.optString("modeNo").equals("3") && data.optString("modeSta").equals("1")) {
                    modeNos.add("3");
                }
            }
            if (modeNos != null) {
                if (modeNos.contains("1")) {
                    findViewById(R.id.crm_container).setVisibility(View.VISIBLE);
                }
                if (modeNos.contains("3")) {
                    findViewById(R.id.sign_container).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
