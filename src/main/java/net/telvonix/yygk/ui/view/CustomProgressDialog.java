/*
 * A modal loading dialog with a spinner and an optional message line, shown through show(message).
 */
package net.telvonix.yygk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.telvonix.yygk.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {
    private TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.custom_progress_dialog);
        messageView = (TextView) findViewById(R.id.progress_message);
        // Touches outside the dialog do not close it; the caller must dismiss it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param message 提示文字，为空时只显示转圈
     */
    public void show(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
    }
}
