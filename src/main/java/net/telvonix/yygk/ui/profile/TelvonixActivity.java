package net.telvonix.yygk.ui.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 介绍页面
 */
public class TelvonixActivity extends Activity {
    /**
     * Looked up with findViewById in initTitle, not injected like title.
     */
    TextView textCopyRight;
    @InjectView(R.id.headerLayout)
    HeaderLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telvonix_layout);
        // Must follow setContentView so headerLayout exists, and must precede initTitle, which
        // uses title.
        ButterKnife.inject(this);

        initTitle();
    }

    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle("关于");
        textCopyRight = (TextView) findViewById(R.id.text_copyright);
        Calendar calendar   =   Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        textCopyRight.setText(String.format("Copyright(C) 1999-%d Examplesoft. All Rights Reserved.",year));
    }

}
