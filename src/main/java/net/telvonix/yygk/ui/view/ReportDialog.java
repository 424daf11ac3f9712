/*
 * Shows a modal AlertDialog containing one text field inflated from report_dialog and hands the
 * typed text to a ReportRequest callback when the positive button ("确定") is tapped. The second
 * overload also puts a hint built from the title into the field and, if the text is empty, shows a
 * toast instead of calling back. In both overloads the negative button ("取消") has an empty
 * handler, so it only closes the dialog.
 */
package net.telvonix.yygk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.telvonix.yygk.R;

public class ReportDialog {

    /**
     * The title becomes the dialog message. Any text, including an empty string, is passed to the
     * callback unchanged.
     */
    public static void report(final Context context, String title,
                              final ReportRequest reportRequest) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        final EditText reportText = (EditText) view.findViewById(R.id.report_dialog_edt);
        new AlertDialog.Builder(context)
                .setMessage(title)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read only at the moment of the tap, so the callback
                        // receives whatever the user typed last.
                        reportRequest.request(reportText.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * isRequired only changes the hint text; the empty check below runs either way.
     */
    public static void report(final Context context, final String title, boolean isRequired,
                              final ReportRequest reportRequest) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        final EditText reportText = (EditText) view.findViewById(R.id.report_dialog_edt);
        // For example, title "原因" with isRequired true gives the hint "请输入原因(必填)", and with false
        // gives "请输入原因".
        reportText.setHint("请输入"+ title +(isRequired?"(必填)":""));
        new AlertDialog.Builder(context)
                .setMessage(title)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // TextUtils.isEmpty is true only for a zero-length string, so input made
                        // only of spaces reaches the callback. The standard button dismisses the
                        // dialog in both branches.
                        if(TextUtils.isEmpty(reportText.getText().toString())){
                            Toast.makeText(context, "请输入" + title, Toast.LENGTH_SHORT).show();
                        }else{
                            reportRequest.request(reportText.getText().toString());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Callback that receives the entered text. It is invoked from the button's click handler.
     */
    public interface ReportRequest {
        void request(String text);
    }
}
