/*
 * Base fragment that shows toasts through its host activity and keeps one lazily created progress
 * dialog. ctx and headerLayout are not assigned in this class, so a subclass must set ctx before
 * showProgressDialog. Unlike BaseActivity, filterException does no logging, and
 * closeProgressDialog does nothing if no dialog was ever created.
 */
package net.telvonix.yygk.ui.base_activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class BaseFragment2 extends Fragment {

	// 头部布局
	protected HeaderLayout headerLayout;

	protected Context ctx;

	protected CustomProgressDialog progressDialog;

    protected void toast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
    /**
     * @return true 如果exception为空, false 如果exception非空
     */
    protected boolean filterException(Exception exception) {
        if (exception != null) {
            return false;
        }
        return true;
    }
	public void showProgressDialog(String str){
		if(progressDialog == null){
			progressDialog=new CustomProgressDialog(ctx);
		}
		progressDialog.show(str);
	}

	public void closeProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}


}
