/*
 * Offers two buttons. Scanning opens CaptureActivity for a result, and onActivityResult shows the
 * returned "qrcode" text or a fallback message. The trace button opens LogisticsTraceActivity.
 */
package net.telvonix.yygk.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.zxing.activity.CaptureActivity;

/**
 * 物流巡检扫描：扫描货物上的二维码并显示扫描结果，也可以进入物流跟踪
 */
public class LogisticsHomeActivity extends BaseActivity {

    /**
     * Matches the scan result to its request in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_home);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物流巡检");
        resultText = (TextView) findViewById(R.id.logistics_scan_result);
        findViewById(R.id.logistics_scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsHomeActivity.this, CaptureActivity.class);
                // Marks the caller under the key "from" for CaptureActivity.
                intent.putExtra("from", "LogisticsHomeActivity");
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        findViewById(R.id.logistics_trace_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogisticsHomeActivity.this, LogisticsTraceActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing Intent leaves the previous text on screen.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("qrcode");
            // An empty or missing code shows the fallback message instead of blank text.
            resultText.setText(TextUtils.isEmpty(code) ? "未识别到二维码" : code);
        }
    }
}
