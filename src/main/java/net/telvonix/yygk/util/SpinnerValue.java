/*
 * Fills a set of dropdown selectors from one server response and wires each selector's popup and
 * text view. The lists passed in are parallel by index: spinnerSelectList[i] gets its options from
 * the array named by responeInfos[i] and, if supplied, shows them in spinerPopWindows[i].
 * initSpinnerDateFromService posts requestParams to the service URL, and parseFieldOptionResponse
 * appends codes and names to each SpinnerSelectedInfo. Then initSpinnerdata binds the given
 * popups, or initSpinnerView creates new ones. ValueCallBack hears when setup ends and when an
 * item is picked.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SimpleResponeInfo;
import net.telvonix.yygk.entity.SpinnerSelectedInfo;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerValue {
    private ArrayList<SpinnerSelectedInfo> spinnerSelectList;
    private ArrayList<SpinerPopWindow> spinerPopWindows = null;
    private ArrayList<SimpleResponeInfo> responeInfos;
    private ArrayList<TwoInfo1> requestParams;
    private Context context;
    private App app;
    private String service;

    private ValueCallBack callBack = null;

    /**
     * Only this constructor sets service, requestParams and responeInfos, which fetching and
     * parsing rely on.
     */
    public SpinnerValue(Context context, String service, ArrayList<TwoInfo1> requestParams
            , ArrayList<SimpleResponeInfo> responeInfos,
                        ArrayList<SpinerPopWindow> spinerPopWindows, ArrayList<SpinnerSelectedInfo> spinnerSelectList) {
        this.context = context;
        this.app = (App) context.getApplicationContext();
        this.service = service;
        this.requestParams = requestParams;
        this.responeInfos = responeInfos;
        this.spinerPopWindows = spinerPopWindows;
        this.spinnerSelectList = spinnerSelectList;
    }

    /**
     * For selectors whose option lists the caller fills before calling initSpinnerView directly.
     */
    public SpinnerValue(Context context,  ArrayList<SpinnerSelectedInfo> spinnerSelectList) {
        this.context = context;
        this.app = (App) context.getApplicationContext();
        this.spinnerSelectList = spinnerSelectList;
    }

    /**
     * For caller-filled option lists bound to existing popups through initSpinnerdata.
     */
    public SpinnerValue(Context context, ArrayList<SpinerPopWindow> spinerPopWindows, ArrayList<SpinnerSelectedInfo> spinnerSelectList) {
        this.context = context;
        this.app = (App) context.getApplicationContext();
        this.spinerPopWindows = spinerPopWindows;
        this.spinnerSelectList = spinnerSelectList;
    }


    /**
     * 从服务中获取数据配置SpinnerView
     */
    public void initSpinnerDateFromService(ValueCallBack valueCallBack) {
        // Replaces any callback set earlier.
        this.callBack = valueCallBack;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        for (TwoInfo1 temp : requestParams) {
            params.addBodyParameter(temp.key, temp.value);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("initSpinnerDate", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            // A failed request does nothing: no options are loaded and handlerDate is not called.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 解析数据，生成Spinner数据和View
     */
    private void parseFieldOptionResponse(String result) {
        // An empty body skips all setup, so handlerDate is not called either.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // responeInfos must have at least as many entries as spinnerSelectList.
                for (int i = 0; i < spinnerSelectList.size(); i++) {
                    final SimpleResponeInfo responeInfo =
                            responeInfos.get(i);
                    final SpinnerSelectedInfo selectedInfo =
                            spinnerSelectList.get(i);
                    // getJSONArray throws when a key is missing, which stops parsing for all later
                    // selectors and skips the view setup.
                    JSONArray jsonArray = jsonObject.getJSONArray(responeInfo.rows);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject temp = jsonArray.getJSONObject(k);
                        // Options are appended, so codes and names stay aligned by index; entries
                        // already in the lists are kept.
                        selectedInfo.no_results.add(temp.optString(responeInfo.no));
                        selectedInfo.name_results.add(temp.optString(responeInfo.name));
                    }
                }
                // Whether the caller supplied popups decides which setup path runs.
                if(spinerPopWindows!=null){
                    initSpinnerdata();
                } else {
                    initSpinnerView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handlerDate fires once after all selectors are set up; onSelect receives the selector index
     * and the picked option index.
     */
    public interface ValueCallBack {
        void handlerDate();

        void onSelect(int current, int selected);
    }

    public void setCallBack(ValueCallBack callBack) {
        this.callBack = callBack;
    }


    public void initSpinnerdata() {
        // Iterates over the popups, so spinnerSelectList must be at least as long.
        for (int i = 0; i < spinerPopWindows.size(); i++) {
            final SpinerPopWindow spinerPopWindow = spinerPopWindows.get(i);
            final SpinnerSelectedInfo currentSpinner =
                    spinnerSelectList.get(i);
            // Captured for the listener so onSelect reports which selector changed.
            final int position=i;
            // Loads the option names into the popup.
            spinerPopWindow.refreshData(currentSpinner.name_results, 0);
            spinerPopWindows.get(i).setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if (pos >= 0 && pos <= currentSpinner.no_results.size()) {
                        currentSpinner.textView.setText(currentSpinner.name_results.get(pos));
                        // selectNo holds the code at the same index as the shown name.
                        currentSpinner.selectNo = currentSpinner.no_results.get(pos);
                        if (callBack != null) {
                            callBack.onSelect(position,pos);
                        }
                    }
                }
            });
            currentSpinner.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spinerPopWindow != null) {
                        // Matches the popup width to its text view before showing it below that
                        // view.
                        spinerPopWindow.setWidth(currentSpinner.textView.getWidth());
                        spinerPopWindow.showAsDropDown(currentSpinner.textView);
                    }
                }
            });
            // Preselects the first option when any exist; initSpinnerView does not.
            if (currentSpinner.no_results.size() > 0) {
                currentSpinner.textView.setText(currentSpinner.name_results.get(0));
                currentSpinner.selectNo = currentSpinner.no_results.get(0);
            }
        }
        if (callBack != null) {
            callBack.handlerDate();
        }
    }

    public void initSpinnerView() {
        for (int i = 0; i < spinnerSelectList.size(); i++) {
            // A new popup per selector, kept reachable only through the click listener below.
            final SpinerPopWindow spinerPopWindow = new SpinerPopWindow(context);
            final SpinnerSelectedInfo currentSpinner =
                    spinnerSelectList.get(i);
            final int position=i;
            spinerPopWindow.refreshData(currentSpinner.name_results, 0);
            spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if (pos >= 0 && pos <= currentSpinner.no_results.size()) {
                        currentSpinner.textView.setText(currentSpinner.name_results.get(pos));
                        currentSpinner.selectNo = currentSpinner.no_results.get(pos);
                        if (callBack != null) {
                            callBack.onSelect(position,pos);
                        }
                    }
                }
            });
            currentSpinner.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (spinerPopWindow != null) {
                        spinerPopWindow.setWidth(currentSpinner.textView.getWidth());
                        spinerPopWindow.showAsDropDown(currentSpinner.textView);
                    }
                }
            });
        }
        if (callBack != null) {
            callBack.handlerDate();
        }
    }

}
