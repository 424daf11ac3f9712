/*
 * Builds and shows a modal input dialog from the commit_edit_dialog layout and hands the entered
 * text to a callback supplied by the caller. The OK button trims the text. When necessary is true,
 * empty input is refused with a toast and the dialog stays open; otherwise commitRequest.request
 * is called before the dialog is dismissed.
 */
package net.telvonix.yygk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.telvonix.yygk.R;

public class EditDialog {
    public static void editDialog(final Context context,final String titlearg, final String description,
                                  final boolean necessary , final CommitRequest commitRequest) {
         View v = LayoutInflater.from(context).inflate(R.layout.commit_edit_dialog, null);
        TextView title = (TextView) v.findViewById(R.id.commit_title);
        title.setText(titlearg);

        final EditText reason = (EditText) v.findViewById(R.id.commit_edt);
        // The hint reads 请输入 followed by description, and appends (必填) only when input is
        // required.
        reason.setHint("请输入" + description + (necessary ? "(必填)" : ""));

        Button commit_cancel= (Button) v.findViewById(R.id.commit_cancel);
        Button commit_ok= (Button) v.findViewById(R.id.commit_ok);

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(v).create();

        dialog.show();

        commit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reasonstr = reason.getText().toString().trim();
                // Emptiness is tested on the trimmed text, so input made only of whitespace counts
                // as empty.
                if (necessary && TextUtils.isEmpty(reasonstr)) {
                    Toast.makeText(context, "请输入" + titlearg, Toast.LENGTH_SHORT).show();
                } else {
                    // The callback runs before dismiss, and when input is optional it may receive
                    // an empty string.
                    commitRequest.request(reasonstr);
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Receives the trimmed text once OK passes the required-input check.
     */
    public interface CommitRequest{
        public void request(String reason);
    }
}
