/*
 * Base fragment that stores its host context on attach. It gives subclasses short toasts, a lazily
 * created progress dialog, and a way to hide the soft keyboard.
 */
package net.telvonix.yygk.ui.base_activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.Utils;

/**
 * Fragment 基类：ctx 在 onAttach 时设为所在的 Activity，另有提示和进度框（同 BaseFragment2）
 */
public class BaseFragment extends Fragment {

    // 头部布局
    protected HeaderLayout headerLayout;

    /**
     * Set in onAttach and null before then.
     */
    protected Context ctx;

    /**
     * Created on the first showProgressDialog call and reused afterwards; closeProgressDialog only
     * dismisses it.
     */
    protected CustomProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    /**
     * Uses getActivity(), which is null while the fragment is not attached.
     */
    protected void toast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the dialog from ctx, so this depends on onAttach having run.
     */
    public void showProgressDialog(String str) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(ctx);
        }
        progressDialog.show(str);
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 收起所在 Activity 的软键盘
     */
    protected void hideSoftInputView() {
        Utils.hideSoftInputView(getActivity());
    }
}
