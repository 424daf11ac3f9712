/*
 * Makes a TextView switch between its current maxLines and unlimited lines on each click.
 */
package net.telvonix.yygk.util;

import android.view.View;
import android.widget.TextView;

/**
 * TextView 的小工具
 */
public class TextViewUtil {

    /**
     * 点击文字在收起（布局里的行数）和全文之间切换
     */
    public static void setFullTextListener(final TextView textView) {
        // Read once at call time, so maxLines must be set before this is called.
        final int collapsedLines = textView.getMaxLines();
        textView.setOnClickListener(new View.OnClickListener() {
            private boolean full = false;

            @Override
            public void onClick(View v) {
                full = !full;
                textView.setMaxLines(full ? Integer.MAX_VALUE : collapsedLines);
            }
        });
    }
}
