/*
 * Throttles server notices that a group's event has changed. changeventdate keeps a per-group
 * timestamp in RoomsTable and calls noticeEventChange only on the group's first sighting or once
 * five minutes have passed since the stored time. The notice is a POST of the group id, on top of
 * the app's request params, to the noticeEventChange endpoint, and its response is only logged.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.util.Log;

import com.avoscloud.leanchatlib.controller.RoomsTable;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class EventDateChange {
    public static void noticeEventChange(Context context, String groupid) {
        App app = (App) context.getApplicationContext();
        HttpUtils http = new HttpUtils();
        // Starts from the app's request params and adds groupid to them.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("groupid", groupid);
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("noticeEventChange"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                Log.e("result", result);
                if (result.contains("success")) {
                } else {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    public static void changeventdate(Context context,RoomsTable roomsTable, String groupid) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar nowdate = Calendar.getInstance();
        Calendar edate = Calendar.getInstance();
        Log.i("EventDateChange","changeventdate");
        // On the first sighting of a group, it stores the current time and notifies at once.
        if (!roomsTable.isExit(groupid)) {
            roomsTable.setEventDate(groupid, formatter.format(nowdate.getTime()));
            noticeEventChange(context,groupid);
        }else{
            String eventdate = roomsTable.getEventDate(groupid);
            try {
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt2 = curFormater.parse(eventdate);
                edate.setTime(dt2);
                long startTime = nowdate.getTimeInMillis();
                long endTime = edate.getTimeInMillis();
                // Elapsed whole minutes, truncated. For example, 4 min 59 s gives 4, so no notice
                // is sent. A stored time in the future gives a negative value and also sends
                // nothing.
                long minute = (startTime-endTime)/1000/60;
                // The stored time is moved forward only when a notice is sent, so the five minutes
                // always count from the last notice.
                if (minute>=5){
                    roomsTable.setEventDate(groupid, formatter.format(nowdate.getTime()));
                    noticeEventChange(context,groupid);
                }
            } catch (Exception e) {
                // A stored date that fails to parse is printed. The row stays unchanged and no
                // notice is sent.
                e.printStackTrace();
            }
        }
    }
}
