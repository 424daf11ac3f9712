/*
 * Lists the events whose parent is the event shown by the hosting EventDetailActivity, and opens a
 * new EventDetailActivity for a tapped one. onAttach stores the host. onCreateView builds the list
 * and calls getChildEvents, which posts to getEventList with parenteventno and rebuilds rows from
 * the JSON reply. The click handler reads positions from that same rows list.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventEntity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件详情的"子任务"页:以本事件为上级的事件(getEventList,parenteventno),点一条看其详情
 */
public class EventChildFragment extends Fragment {

    /**
     * Set in onAttach. The cast means this fragment can only attach to an EventDetailActivity; any
     * other host throws ClassCastException.
     */
    private EventDetailActivity eventDetailActivity;
    private EventHomeAdapter_new adapter;
    private List<EventEntity> rows = new ArrayList<EventEntity>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        eventDetailActivity = (EventDetailActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_child, container, false);
        ListView listView = (ListView) view.findViewById(R.id.event_child_list);
        listView.setEmptyView(view.findViewById(R.id.event_child_empty));
        adapter = new EventHomeAdapter_new(eventDetailActivity, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index rows directly because this list adds no header, unlike
                // EventHomeActivity, which subtracts one.
                Intent intent = new Intent(eventDetailActivity, EventDetailActivity.class);
                // The entity travels as an extra, so EventEntity must be Serializable or
                // Parcelable for this overload to compile.
                intent.putExtra("EventEntity", rows.get(position));
                startActivity(intent);
            }
        });
        // Runs on every view creation, so a recreated view fetches the children again.
        getChildEvents();
        return view;
    }

    private void getChildEvents() {
        // Starts from the shared base parameters and then adds the list filters.
        RequestParams params = App.ctx.getParams_2();
        // All other filters go out empty; only parenteventno carries a value.
        params.addBodyParameter("type", "");
        params.addBodyParameter("handlestatus", "");
        params.addBodyParameter("ownertype", "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("parenteventno", eventDetailActivity.getEventNo());
        params.addBodyParameter("search", "");
        // Asks for one page of up to 100 children; later pages are never requested.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "100");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEventList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A missing "rows" key gives null, and the loop condition then adds nothing,
                    // leaving an empty list.
                    JSONArray array = new JSONObject(responseInfo.result).optJSONArray("rows");
                    // Cleared only after the reply parses as JSON, so a non-JSON reply leaves the
                    // previous rows in place.
                    rows.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        EventEntity entity = new EventEntity();
                        // optString returns an empty string for a missing key, never null.
                        entity.eventno = object.optString("eventno");
                        entity.eventtitle = object.optString("eventtitle");
                        entity.eventmanager = object.optString("eventmanager");
                        entity.eventdegree = object.optString("eventdegree");
                        // The end time is kept whole here, while EventHomeActivity trims it to ten
                        // characters.
                        entity.eventendtime = object.optString("eventendtime");
                        entity.eventcreator = object.optString("eventcreator");
                        entity.eventprogress = object.optString("eventprogress");
                        entity.groupid = object.optString("groupid");
                        entity.progresspercent = object.optString("progresspercent");
                        entity.eventlevel = object.optString("eventlevel");
                        rows.add(entity);
                    }
                    // Hands the rebuilt list to the adapter so it redraws.
                    adapter.setList(rows);
                } catch (Exception e) {
                    Utils.toast(R.string.acquire_data_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast shows; rows keep their previous contents.
                Utils.toast(R.string.request_failed);
            }
        });
    }
}
