/*
 * Confirmation dialog with a message and a checkbox whose state picks which positive callback
 * runs. The constructor inflates the content view and fills in the message, the checkbox label and
 * its starting state. show wraps that view in an AlertDialog whose 继续 and 取消 buttons are wired to
 * a CheckDialogListener.
 */
package net.telvonix.yygk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;

public class CheckDialog {

    /**
     * Receives every button result; it is called without a null check, so it must be non-null.
     */
    private CheckDialogListener checkDialogListener;
    private Context context;
    private LinearLayout fileupdown_deletedialog_layout;
    private CheckBox fileupdown_delete_ck;
    private TextView filemanager_content;

    public CheckDialog(Context context, String contentString, String checkBoxString, boolean isChecked, CheckDialogListener checkDialogListener) {
        this.context = context;
        this.checkDialogListener = checkDialogListener;
        fileupdown_deletedialog_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fileupdown_deletedialog_layout, null);
        filemanager_content = (TextView) fileupdown_deletedialog_layout.findViewById(R.id.filemanager_content);
        filemanager_content.setText(contentString);
        fileupdown_delete_ck = (CheckBox) fileupdown_deletedialog_layout.findViewById(R.id.fileupdown_delete_ck);
        fileupdown_delete_ck.setText(checkBoxString);
        fileupdown_delete_ck.setChecked(isChecked);
    }

    public void show() {

        new AlertDialog.Builder(context).setView(fileupdown_deletedialog_layout).setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The checkbox is read when the button is pressed, so the user's last toggle picks
                // checkedPositiveClick or unchecPositiveClick; AlertDialog closes itself after
                // either button.
                if (fileupdown_delete_ck.isChecked()) {
                    checkDialogListener.checkedPositiveClick();
                } else {
                    checkDialogListener.unchecPositiveClick();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkDialogListener.negativeClick();
            }
        }).create().show();
    }


    /**
     * One method runs per button press: one of the two positive methods for 继续, and negativeClick
     * for 取消.
     */
    public interface CheckDialogListener {
        void checkedPositiveClick();

        void unchecPositiveClick();

        void negativeClick();
    }
}
