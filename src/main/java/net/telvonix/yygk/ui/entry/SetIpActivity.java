/*
 * Lets the user edit the server ip and port kept in the private "address" SharedPreferences file.
 * onCreate fills both fields from the stored values, or empty if none are stored. The confirm
 * button calls save, which checks the input, writes both keys and closes the screen.
 */
package net.telvonix.yygk.ui.entry;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 设置服务器地址（address 中的 ip、port）
 */
public class SetIpActivity extends BaseActivity {
    /**
     * onCreate and save must use this same file name for saved values to be read back.
     */
    private static final String ADDRESS = "address";
    private EditText ipView;
    private EditText portView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ip);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("服务器设置");

        ipView = (EditText) findViewById(R.id.et_ip);
        portView = (EditText) findViewById(R.id.et_port);
        SharedPreferences pref_address = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        ipView.setText(pref_address.getString("ip", ""));
        portView.setText(pref_address.getString("port", ""));

        TextView button_sure = (TextView) findViewById(R.id.button_sure);
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed, so input of only spaces counts as empty and is rejected below.
        String ip = ipView.getText().toString().trim();
        String port = portView.getText().toString().trim();
        // The ip is checked first, so when both fields are empty only the ip prompt appears.
        if (TextUtils.isEmpty(ip)) {
            toast("请输入服务器地址");
        } else if (TextUtils.isEmpty(port)) {
            toast("请输入端口");
        } else {
            SharedPreferences.Editor editor = getSharedPreferences(ADDRESS, MODE_PRIVATE).edit();
            editor.putString("ip", ip);
            editor.putString("port", port);
            // commit writes synchronously before finish, so the new values are on disk by the time
            // this screen closes.
            editor.commit();
            toast("保存成功");
            finish();
        }
    }
}
