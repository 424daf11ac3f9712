/*
 * Hosts the voice control screen: a set of example phrases that rotates on a timer, and a
 * hold-to-talk button that switches to the info panel and drives SpeechUtil. A Handler loop
 * refreshes the examples every three seconds until onDestroy removes its messages. The result
 * handed back by SpeechUtil's listener is passed to VoiceAnalysisUtil together with the reply
 * TextView. VoiceAnalysisUtil then either writes a reply there or opens another screen and
 * finishes this one.
 */
package net.telvonix.yygk.ui.voicecontrol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.WaveView;

public class VoiceActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Container that state 0 shows and state 1 hides; recommand_content is the part that fades in
     * on each rotation.
     */
    private View recommand_panel;
    private View recommand_content;
    /**
     * Filled in initView with one TextView per id. The number of ids must not exceed the rows of
     * strings, because randSetText uses the view index as the row index.
     */
    private TextView textViews[];
    private int textViewIds[] = {R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3,};
    /**
     * Rotation counter shared by all rows. randSetText advances it before use, so the first set
     * shown uses index 1.
     */
    private int index = 0;
    /**
     * Example phrases, one row per TextView. The rows differ in length, so each row wraps the
     * shared index by its own length.
     */
    private String[][] strings = {
            {"写日报", "查看小明的日报", "打开小明昨天的日报", "打开小明2017年6月15号的日报",},
            {"上班签到", "下班啰", "查看小明昨天的考勤记录", "研发中心5月份的考勤情况"},
            {"查看小明5月份的行动汇报", "营销中心昨天的行动汇报", "我的行动汇报"},
            {"给小明打个电话", "发短信给小明"}, };
    private View info_panel;
    private TextView recode_state;
    private EditText info_edit;
    private TextView info_respone;
    private WaveView waveView;
    private ImageButton audio_button;
    private TextView audio_state_desc;

    /**
     * Index 0 is shown while idle and after ACTION_UP; index 1 is shown while the button is held.
     */
    private String stateDesc[] = {"长按说话", "松开完成"};
    private SpeechUtil speechUtil;
    private View rl_more;
    private View view_close_more;
    private View view_show_more;
    private View view_close;

    /**
     * Each message triggers one rotation, and randSetText posts the next one, so the loop keeps
     * itself going until onDestroy removes message 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            randSetText();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        // Views must be found first, because initData calls setViewState and hands info_edit and
        // recode_state to SpeechUtil.
        initView();
        initData();
    }


    private void initView() {
        recommand_panel = findViewById(R.id.recommand_panel);
        recommand_content = findViewById(R.id.recommand_content);

        textViews = new TextView[textViewIds.length];
        for(int i=0;i<textViewIds.length;i++){
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }

        info_panel = findViewById(R.id.info_panel);

        recode_state = (TextView) findViewById(R.id.recode_state);
        info_edit = (EditText) findViewById(R.id.info_edit);
        info_respone = (TextView) findViewById(R.id.info_respone);
        waveView = (WaveView) findViewById(R.id.waveView);
        view_close = findViewById(R.id.view_close);
        view_show_more = findViewById(R.id.view_show_more);
        audio_state_desc = (TextView) findViewById(R.id.audio_state_desc);
        audio_button = (ImageButton) findViewById(R.id.audio_button);
        rl_more = findViewById(R.id.rl_more);
        view_close_more = findViewById(R.id.view_close_more);

        view_close.setOnClickListener(this);
        view_show_more.setOnClickListener(this);
        view_close_more.setOnClickListener(this);
        audio_button.setOnTouchListener(this);
    }

    private void initData() {
        setViewState(0);
        // Starts the phrase rotation one second after the screen opens; later rotations are spaced
        // three seconds apart.
        handler.sendEmptyMessageDelayed(0,1000);
        speechUtil = new SpeechUtil();
        // The listener's result is turned into a string and sent to the server analysis, which
        // writes its reply into info_respone.
        speechUtil.init(this, info_edit, recode_state, new SimpleListener(){

            @Override
            public void done(Object object) {
                getLiVoiceControlData(object.toString());
            }

        });

        // Whatever ContactUtil returns is passed as a string to SpeechUtil.uploadKeyWord.
        ContactUtil.getContactInfo(new SimpleListener() {
            @Override
            public void done(Object object) {
                speechUtil.uploadKeyWord(object.toString());
            }
        });
    }

    private void getLiVoiceControlData(String content) {
        VoiceAnalysisUtil.getLiVoiceControlData(this,content,info_respone);
    }
    /**
     * Chooses a layout. 0 shows the recommendations and hides the info panel; 1 does the reverse
     * and clears the last reply. 2 and 3 show and hide rl_more without touching the other panels,
     * and any other value does nothing.
     */
    private void setViewState(int state){
        switch (state){
            case 0:
                recommand_panel.setVisibility(View.VISIBLE);
                info_panel.setVisibility(View.GONE);
                break;
            case 1:
                recommand_panel.setVisibility(View.GONE);
                info_panel.setVisibility(View.VISIBLE);
                info_respone.setText(null);
                break;
            case 2:
                rl_more.setVisibility(View.VISIBLE);
                break;
            case 3:
                rl_more.setVisibility(View.GONE);
                break;
            default:
        }
    }

    private void randSetText(){
        // Hiding the content before the texts change, then showing it again, lets the fade
        // animation below reveal the new set.
        recommand_content.setVisibility(View.INVISIBLE);
        // Advances, then wraps by the row count, so index cycles 1, 2, 3, 0. With index 3, the
        // three-phrase row shows entry 3 % 3 = 0 and the two-phrase row shows entry 3 % 2 = 1.
        index = ++index%strings.length;
        for(int i=0;i<textViewIds.length;i++){
            textViews[i].setText(strings[i][index%strings[i].length]);
        }
        recommand_content.setVisibility(View.VISIBLE);
        loadAnimation(this,recommand_content,R.anim.fade_show);
        // Schedules the next rotation; this self-posting is what keeps the loop alive.
        handler.sendEmptyMessageDelayed(0,3000);
    }

    private void loadAnimation(Context context,View view,int animId){
        // Attaches the animation to the view and starts it at once.
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        view.setAnimation(animation);
        animation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation loop so no pending message reaches randSetText after the activity is
        // gone.
        handler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_close:
                finish();
                break;
            case R.id.view_show_more:
                setViewState(2);
                break;
            case R.id.view_close_more:
                setViewState(3);
                break;
            default:
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press and release form a pair. Press shows the info panel and calls onPressed; release
        // only calls onUped, so the info panel stays visible to show the reply.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                waveView.setPressState(true);
                audio_state_desc.setText(stateDesc[1]);
                setViewState(1);
                speechUtil.onPressed();
                break;
            case MotionEvent.ACTION_UP:
                waveView.setPressState(false);
                audio_state_desc.setText(stateDesc[0]);
                speechUtil.onUped();
                break;
            default:
        }
        // Returning false leaves the event unconsumed, so the button's default touch handling
        // still runs.
        return false;
    }

}
