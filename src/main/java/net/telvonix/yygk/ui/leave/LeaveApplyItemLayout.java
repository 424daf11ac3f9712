/*
 * Builds a vertical stack of editable leave rows, each inflated from one layout with start and end
 * times, day count, reason, phone and work handover person. add appends a holder and its view and
 * renumbers every row. A confirmed delete removes the holder and its view at the same index.
 * Changing either time posts both times to the server, and the reply fills that row's day count.
 * Picking a handover person opens SelectPersonActivity; the host must forward the result to
 * onActivityResult, which writes the person into the row remembered in pos, and getLeaves reads
 * all rows back in display order.
 */
package net.telvonix.yygk.ui.leave;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SimpleTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplyItemLayout extends LinearLayout implements LeaveEdit{

    /**
     * Host used for inflating, dialogs and the person picker; handlerCompare also casts it to
     * LeaveApplicationActivity, so this layout must live in that activity.
     */
    private Activity activity;

    /**
     * Request code for the person picker; onActivityResult ignores results carrying any other code
     * or a result other than RESULT_OK.
     */
    private final int REQUEST_EXCHANGE = 65298;

    /**
     * Index of the row whose handover field was tapped last, -1 until then; onActivityResult
     * writes the picked person into the holder at this index.
     */
    private int pos = -1;

    /**
     * Holders kept in the same order as the child views: add appends both and delete removes both
     * at one index, so holder i always belongs to child i.
     */
    private List<ViewHolder> viewHolders = new LinkedList<>();

    public LeaveApplyItemLayout(Activity context) {
        super(context);
        init(context);
    }

    private void init(Activity context){
        activity = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Appearing and change-on-appear animations take zero time, so an added row shows at once
        // while removals keep the default durations.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(LayoutTransition.APPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 0);
        setLayoutTransition(layoutTransition);
    }

    /**
     * Runs after every add and delete to renumber titles from 1 and reset each holder's position.
     * Example: deleting row (2) of three leaves the former third row titled (2) with position 1.
     * When one row is left, its delete link is hidden, so the link cannot empty the form.
     */
    private void sortViews(){
        for(int i = 0; i < viewHolders.size(); i++){
            ViewHolder viewHolder = viewHolders.get(i);
            viewHolder.titleTextView.setText("休假明细（" + (i + 1) + "）");
            viewHolder.deleteTextView.setVisibility(VISIBLE);
            viewHolder.position = i;
        }
        if(viewHolders.size() == 1){
            viewHolders.get(0).deleteTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void add() {
        // Each row gets its own holder, captured by the listeners below, so a click always acts on
        // that row whatever number it carries now.
        final ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(activity).inflate(R.layout.leave_apply_item, null);
        holder.titleTextView = (TextView) view.findViewById(R.id.title_text);
        holder.deleteTextView = (TextView)view.findViewById(R.id.title_delete);
        holder.startTextView = (TextView)view.findViewById(R.id.apply_start_time);
        holder.endTextView = (TextView)view.findViewById(R.id.apply_end_time);
        holder.dayTextView = (EditText)view.findViewById(R.id.apply_day);
        holder.reasonTextView = (EditText)view.findViewById(R.id.apply_reason);
        holder.exchangerTextView = (TextView)view.findViewById(R.id.job_exchanger);
        holder.phoneTextView = (EditText)view.findViewById(R.id.phone_numbers);
        holder.deleteTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setMessage("是否删除休假明细（" + (holder.position + 1) + "）?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The row's index is looked up when the user confirms, so it
                                // reflects any renumbering, and a row already removed is skipped.
                                // The holder and the view go at the same index, then sortViews
                                // closes the gap.
                                int index = viewHolders.indexOf(holder);
                                if (index < 0) {
                                    return;
                                }
                                viewHolders.remove(index);
                                removeViewAt(index);
                                sortViews();
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        holder.startTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeChooseView.getInstance().pickDate(activity, holder.startTextView);
            }
        });
        holder.endTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeChooseView.getInstance().pickDate(activity, holder.endTextView);
            }
        });
        holder.exchangerTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which row asked, because the chosen person arrives later through
                // onActivityResult.
                pos = holder.position;
                Intent intent = new Intent(activity, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "工作交接人");
                activity.startActivityForResult(intent, REQUEST_EXCHANGE);
            }
        });

        // Defaults: start is today, end is the next day at the same time, day count 1. All three
        // are set before the watchers are attached on the next step, so no server request is sent
        // for the defaults.
        holder.startTextView.setText(DateFormatUtil.getNowDateHString() + " " + DateFormatUtil.getNowTimeFz());
        holder.endTextView.setText(DateFormatUtil.getNextDateHString() + " " + DateFormatUtil.getNowTimeFz());
        holder.dayTextView.setText("1");
        addTextChangedListener(holder.dayTextView, holder.startTextView, holder.endTextView);
        viewHolders.add(holder);
        // Numbering runs before the view is attached, so the new row appears already titled.
        sortViews();
        addView(view);
    }

    @Override
    public List<LeaveDetail> getLeaves() {
        List<LeaveDetail> leaveDetails = new ArrayList<>();
        for (ViewHolder viewHolder : viewHolders){
            LeaveDetail leaveDetail = new LeaveDetail();
            leaveDetails.add(leaveDetail);
            // ':00' is appended to both times, the same suffix handlerCompare sends to the server.
            leaveDetail.leavestarttime = viewHolder.startTextView.getText().toString() + ":00";
            leaveDetail.leaveendtime = viewHolder.endTextView.getText().toString() + ":00";
            leaveDetail.leavedays = viewHolder.dayTextView.getText().toString();
            leaveDetail.phonenum = viewHolder.phoneTextView.getText().toString();
            leaveDetail.leavereason = viewHolder.reasonTextView.getText().toString();
            leaveDetail.worktransfer = (String) viewHolder.exchangerTextView.getTag();
        }
        return leaveDetails;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EXCHANGE){
            if(data != null){
                Bundle bundle = data.getExtras();
                String workerId = bundle.getStringArrayList("userids").get(0);
                String workerNam = bundle.getStringArrayList("usernames").get(0);
                ViewHolder viewHolder = viewHolders.get(pos);
                viewHolder.exchangerTextView.setText(workerNam);
                viewHolder.exchangerTextView.setTag(workerId);
            }
        }
    }

    /**
     * Views of one row plus its current zero-based position, which sortViews keeps equal to the
     * row's index in viewHolders.
     */
    private class ViewHolder{

        public TextView titleTextView;
        public TextView deleteTextView;
        public TextView startTextView;
        public TextView endTextView;
        public EditText dayTextView;
        public EditText reasonTextView;
        public TextView exchangerTextView;
        public EditText phoneTextView;
        public int position;
    }

    /**
     * Both watchers share timeArr, seeded with the current start and end text, so a change on
     * either side sends the latest pair of times. Each text change sends its own request.
     */
    private void addTextChangedListener(final TextView resultText, TextView startText, TextView endText){
        final String[] timeArr = new String[2];
        timeArr[0] = startText.getText().toString();
        timeArr[1] = endText.getText().toString();
        startText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                timeArr[0] = s.toString();
                handlerCompare(resultText, timeArr);
            }
        });

        endText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                timeArr[1] = s.toString();
                handlerCompare(resultText, timeArr);
            }
        });
    }

    /** 根据起止时间向服务端计算休假天数 */
    private void handlerCompare(final TextView resultText, final String[] timeArr){
        // The host's typeId goes out as the leave type; the other parameters start from the
        // app-wide set returned by getParams_2.
        LeaveApplicationActivity leaveApplicationActivity = (LeaveApplicationActivity)activity;
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("vTyp", leaveApplicationActivity.typeId);
        params.addBodyParameter("btim", timeArr[0] + ":00");
        params.addBodyParameter("etim", timeArr[1] + ":00");
        // Posts to getCalLeaveDays. A reply whose isSccess equals "0" puts vacTime into the day
        // field; any other value, a JSON error or a network failure clears the field.
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCalLeaveDays"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("isSccess");
                    if("0".equals(result)){
                        String vacTime = jsonObject.optString("vacTime");
                        resultText.setText(vacTime);
                    }else {
                        resultText.setText(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultText.setText(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                resultText.setText(null);
            }
        });
    }
}
