/*
 * Shows the emoji codes in text passed to setText as their pictures, while the characters stay the
 * codes.
 */
package net.telvonix.yygk.ui.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框 that shows emoji codes ("[微笑]") as their pictures; getText() keeps the codes.
 */
public class EmotionEditText extends EditText {

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only non-empty Strings are converted; spanned text, such as what EmotionLayout passes
        // in, is set unchanged.
        if (text instanceof String && text.length() > 0) {
            text = EmotionHelper.replace(getContext(), (String) text, this);
        }
        super.setText(text, type);
    }
}
