/*
 * Shows the logged-in user's name and company plus department, and routes taps on four rows to the
 * activities they open. The view is inflated in onCreateView. onActivityCreated then reads it
 * through getView, sets the header title and registers this fragment as the click listener for
 * each row. onClick picks the target by view id and ignores ids it doesn't list.
 */
package net.telvonix.yygk.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avoscloud.leanchatlib.entity.LoginUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseFragment2;
import net.telvonix.yygk.ui.entry.PasswordChangeActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 我：当前用户，修改密码、提醒设置、安装包管理、关于
 */
public class ProfileFragment extends BaseFragment2 implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ctx is set here before any listener is attached, since onClick builds every Intent from
        // it.
        ctx = getActivity();
        headerLayout = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        headerLayout.showTitle("我");

        // The user comes from the application-wide App.ctx; the department line joins the company
        // name and the department name with one space.
        LoginUser loginUser = App.ctx.getLoginUser();
        ((TextView) getView().findViewById(R.id.profile_username)).setText(loginUser.getUserName());
        ((TextView) getView().findViewById(R.id.profile_dept)).setText(loginUser.getOrgName() + " " + loginUser.getDeptName());

        getView().findViewById(R.id.profile_password).setOnClickListener(this);
        getView().findViewById(R.id.profile_notify).setOnClickListener(this);
        getView().findViewById(R.id.profile_apk).setOnClickListener(this);
        getView().findViewById(R.id.profile_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_password:
                startActivity(new Intent(ctx, PasswordChangeActivity.class));
                break;
            case R.id.profile_notify:
                startActivity(new Intent(ctx, ProfileNotifySettingActivity.class));
                break;
            case R.id.profile_apk:
                //更新下载的安装包所在目录
                Intent intent = new Intent(ctx, LocalAPKDeleteActivity.class);
                // The path is the public Downloads directory with a trailing "/" appended, passed
                // under the extra "localfilepath".
                intent.putExtra("localfilepath", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/");
                startActivity(intent);
                break;
            case R.id.profile_about:
                startActivity(new Intent(ctx, TelvonixActivity.class));
                break;
        }
    }
}
