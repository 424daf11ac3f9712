/*
 * Builds a chat input bar that switches one text field between the system soft keyboard and an
 * emoji panel, and passes taps on its action buttons to an EmojiListener. Keyboard changes arrive
 * through the KeyboardLayout callback, which sizes the emoji panel to the keyboard height and can
 * shift the bar up with it. showSoftInputView and hideKeyboard drive the same isKeyboardShow and
 * isEmojiShow flags from the other side. A text watcher rewrites emoji text in the field and swaps
 * the send button with the extra buttons. Sending hands the text to the listener, which calls
 * actionDone to clear the field after a successful send.
 */
package net.telvonix.lkticsdk.widgets.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.ilivesdk.ILiveFunc;

import net.telvonix.lkticsdk.R;
import net.telvonix.lkticsdk.widgets.KeyBoardHelper;
import net.telvonix.lkticsdk.widgets.KeyboardLayout;

/**
 * 模拟微信表情输入的底部键盘类
 */

public class EmojiKeyboardLayout extends FrameLayout implements View.OnClickListener, KeyBoardActionCallback {
    private EditText msgEdit;

    private TextView silentText;

    private ImageButton emojiBtn, photoBtn;

    private Button sendBtn;

    private EmotionLayout emotionLayout;

    /**
     * isKeyboardShow follows the soft keyboard as KeyboardLayout reports it, and isEmojiShow is
     * true while the emoji panel stands in for it. isKeyboardShow() counts either one as open.
     */
    private boolean isKeyboardShow, isEmojiShow;
    private KeyboardLayout keyboardLayout;

    private TextView msgTipTxt;
    private View extraContainer;

    private boolean translate = true;//是否见底布局同键盘一起移动而上移
    private boolean emojiEnabled = true;
    /**
     * While true, touching the field does not open the keyboard; setInputBlocked also disables the
     * emoji and photo buttons.
     */
    private boolean blocked = false;

    private EmojiListener emojiListener;
    /**
     * While false, the text watcher leaves the extra container alone, so enableExtra(false) keeps
     * it hidden.
     */
    private boolean extraEnabled = true;
    private String oldText;

    public void setEmojiListener(EmojiListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    /**
     * The other two constructors chain to this one, so init runs once per instance.
     */
    public EmojiKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmojiKeyboardLayout(@NonNull Context context) {
        this(context, null);
    }

    public EmojiKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.layout_emoji_keyborad, this);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.emoji_keyboard_container);
        msgEdit = (EditText) findViewById(R.id.chat_msg_edittext);
        silentText = (TextView) findViewById(R.id.chat_msg_block_edittext);
        emojiBtn = (ImageButton) findViewById(R.id.input_bar_btn_emoji);
        sendBtn = (Button) findViewById(R.id.input_bar_btn_send);
        emotionLayout = (EmotionLayout) findViewById(R.id.chat_emoji_layout);
        msgTipTxt = (TextView) findViewById(R.id.bar_received_msg_tip);
        extraContainer = findViewById(R.id.keyboard_extra_container);

        keyboardLayout.setKeyboardLayoutListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight, Context context) {
                // Only a visible keyboard in portrait moves the bar, by the full keyboard height
                // upward. In landscape, or when the keyboard closes, the offset goes back to 0.
                int translateY = 0;
                if (isActive && !ILiveFunc.isLandScape(context)) {
                    translateY = -keyboardHeight;
                }
                if (isActive) {
                    // The emoji panel takes the keyboard's height, so switching between the two
                    // keeps the bar at the same place.
                    emotionLayout.getLayoutParams().height = keyboardHeight;
                }
                // A close is reported only when the keyboard was up and no emoji panel replaces
                // it. showSoftInputView(false) sets isEmojiShow before it hides the keyboard, so
                // switching to the panel does not fire onKeyBoardChanged(false).
                if (isKeyboardShow && !isActive && !isEmojiShow) {
                    notifyKeyboardChanged(false);
                }
                isKeyboardShow = isActive;
                // With translate off, the flags still update but this callback never moves the
                // bar.
                if (translate) {
                    setTranslationY(translateY);
                }
            }
        });


        emojiBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        emotionLayout.findViewById(R.id.emoji_keyboard_send).setOnClickListener(this);

        findViewById(R.id.input_bar_btn_msg).setOnClickListener(this);
        findViewById(R.id.input_bar_btn_wallet).setOnClickListener(this);
        findViewById(R.id.input_bar_btn_gift).setOnClickListener(this);
        photoBtn = (ImageButton) findViewById(R.id.input_bar_btn_photo);
        photoBtn.setOnClickListener(this);

        emotionLayout.setOnEditTextListener(msgEdit);

        msgEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Opens the soft keyboard when it is closed, which also hides an open emoji panel.
                // Returning false leaves the EditText's own touch handling, such as cursor
                // placement, in place.
                if (!isKeyboardShow && !blocked) {
                    showSoftInputView(true);
                }
                return false;
            }
        });
        msgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Like every KeyBoardHelper call here, this needs the view's context to be an
                    // Activity.
                    KeyBoardHelper.hideSoftInputView((Activity) getContext());
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });

        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldText = msgEdit.getText().toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String newText = EmotionHelper.replaceEmojiDesc(text, !emojiEnabled);
                if (!TextUtils.equals(newText, text)) {
                    // Keeps the cursor the same distance from the end. With 10 characters and the
                    // cursor at 8, fromEnd is 2, and if the rewritten text has 6 characters the
                    // cursor goes to 4. Math.max keeps the index from going negative. setText
                    // re-enters this watcher, and that nested pass rewrites again unless
                    // replaceEmojiDesc returns its input unchanged.
                    int fromEnd = text.length() - msgEdit.getSelectionEnd();
                    msgEdit.setText(newText);
                    msgEdit.setSelection(Math.max(0, newText.length() - fromEnd));
                }
                // An empty field shows the extra buttons instead of send, and any text shows send.
                // The extra container is touched only while extraEnabled is true.
                if (TextUtils.isEmpty(text)) {
                    sendBtn.setVisibility(GONE);
                    if (extraEnabled) {
                        extraContainer.setVisibility(VISIBLE);
                    }
                } else {
                    if (extraEnabled) {
                        extraContainer.setVisibility(GONE);
                    }
                    sendBtn.setVisibility(VISIBLE);
                }
            }
        });

    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public void setEmojiEnabled(boolean emojiEnabled) {
        this.emojiEnabled = emojiEnabled;
        emojiBtn.setVisibility(emojiEnabled ? VISIBLE : GONE);
    }

    public void setInputBlocked(boolean blocked) {
        this.blocked = blocked;
        emojiBtn.setEnabled(!blocked);
        photoBtn.setEnabled(!blocked);
        silentText.setVisibility(blocked ? VISIBLE : GONE);
        msgEdit.setEnabled(!blocked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs 300 ms after attach. A stored height other than 0 sizes the emoji panel at once. A
        // value of 0 opens the soft keyboard instead, so the KeyboardLayout callback can take the
        // size from the real keyboard.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = Integer.valueOf(KeyBoardHelper.getConfig(getContext(), "height"));
                if (height == 0) {
                    showSoftInputView(true);
                } else {
                    emotionLayout.getLayoutParams().height = height;
                }
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_bar_btn_emoji) {
            // Acts as a toggle: if the emoji panel is visible the soft keyboard comes back,
            // otherwise the panel replaces the keyboard.
            showSoftInputView(emotionLayout.getVisibility() == View.VISIBLE);
        } else if (id == R.id.input_bar_btn_msg) {//选择发送消息
            // Each action button closes whichever input is open before calling the listener.
            // Without a listener the call is skipped.
            hideKeyboard();
            if (emojiListener != null) {
                emojiListener.turnToPrivateChat();
            }
        } else if (id == R.id.input_bar_btn_wallet) {//选择发送红包
            hideKeyboard();
            if (emojiListener != null) {
                emojiListener.prepareMoney();
            }
        } else if (id == R.id.input_bar_btn_gift) {//选择发送礼物
            hideKeyboard();
            if (emojiListener != null) {
                emojiListener.prepareGift();
            }
        } else if (id == R.id.emoji_keyboard_send || id == R.id.input_bar_btn_send) {
            hideKeyboard();
            sendMessage();
        } else if (id == R.id.input_bar_btn_photo) {
            hideKeyboard();
            if (emojiListener != null) {
                emojiListener.onPhotoSelect();
            }
        }

    }

    /**
     * Returns true only if the keyboard or emoji panel was open and is now closed. In that case it
     * also resets the emoji button icon and reports onKeyBoardChanged(false). Otherwise it does
     * nothing and returns false.
     */
    public boolean hideKeyboard() {
        if (isKeyboardShow()) {
            isEmojiShow = false;
            emojiBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_chat_emoji));
            emotionLayout.setVisibility(View.GONE);
            KeyBoardHelper.hideSoftInputView((Activity) getContext());
            notifyKeyboardChanged(false);
            return true;
        }
        return false;
    }

    public boolean isKeyboardShow() {
        return isKeyboardShow || isEmojiShow;
    }

    /**
     * The text is handed on only if it is non-empty and a listener is set. It stays in the field
     * until the listener reports a successful send through actionDone.
     */
    private void sendMessage() {
        String content = "";
        // With emoji on, the text goes through encodeTextWithEmoji before it is sent; otherwise it
        // is sent as typed. This layout is passed along as the callback for actionDone.
        if (emojiEnabled) {
            content = EmotionHelper.encodeTextWithEmoji(msgEdit.getText().toString());
        } else {
            content = msgEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(content) && emojiListener != null) {
            emojiListener.onMessageSend(content, this);
        }
    }

    /**
     * Applies the visibility at once and stores the flag that the text watcher checks.
     */
    public void enableExtra(boolean enabled) {
        extraEnabled = enabled;
        extraContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void onMsgCountChanged(int count) {
        // Counts of 0 or less hide the tip. Counts 1 to 9 show the number on the oval background,
        // 10 to 99 show it on the rectangle, and anything above 99 shows 99+ on the rectangle. For
        // example, 150 reads 99+.
        if (count <= 0) {
            msgTipTxt.setVisibility(View.GONE);
        } else {
            String txt = String.valueOf(count);
            msgTipTxt.setVisibility(View.VISIBLE);
            msgTipTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_received_msg_tip_bg_rectangle));
            if (count < 10) {
                msgTipTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_received_msg_tip_bg_oval));
            } else if (count > 99) {
                txt = "99+";
            }
            msgTipTxt.setText(txt);
        }
    }

    public EditText getMsgEdit() {
        return msgEdit;
    }


    /**
     * 设置隐藏或显示键盘布局
     */
    private void showSoftInputView(final boolean isShow) {
        // isShow true asks for the soft keyboard, and false asks for the emoji panel. The panel is
        // hidden whenever the keyboard is requested.
        isEmojiShow = !isShow;
        if (!isShow) {
            emojiBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_chat_keyboard));
            KeyBoardHelper.hideSoftInputView((Activity) getContext());
            emotionLayout.setVisibility(View.VISIBLE);
            // The panel is part of this bar, so the bar drops back to no offset once the keyboard
            // it was following is hidden.
            setTranslationY(0);
        } else {
            emojiBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_chat_emoji));
            emotionLayout.setVisibility(View.GONE);
            KeyBoardHelper.showSoftInputView((Activity) getContext(), msgEdit);
        }
        // Reports true in both branches, since one of the two inputs is now open.
        notifyKeyboardChanged(true);
    }

    private void notifyKeyboardChanged(boolean show) {
        if (emojiListener != null) {
            emojiListener.onKeyBoardChanged(show);
        }
    }

    @Override
    public void actionDone(int code, boolean result) {
        // Only a successful SEND_MSG clears the field; a failed send leaves the text in place.
        if (code == KeyBoardActionCallback.SEND_MSG && result) {
            msgEdit.setText("");
        }
    }

}
