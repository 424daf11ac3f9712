/*
 * Builds the emoji panel as a ViewPager with one grid page per group in EmotionHelper.emojiGroups,
 * plus one indicator radio button per page. Tapping an emoji inserts its text at the cursor of the
 * EditText given to setOnEditTextListener, replacing any selection. The trailing cell sends a
 * delete key to that field instead. Nothing is written until that EditText is set.
 */
package net.telvonix.lkticsdk.widgets.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.R;

/**
 * 表情选择的布局类
 */

public class EmotionLayout extends LinearLayout {

    private ViewPager viewPager;
    private EditText editText;
    private RadioGroup radioGroup;

    public EmotionLayout(Context context) {
        super(context);
        initView();
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tic_emotion_layout, this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        EmotionPageAdapter adapter = new EmotionPageAdapter(getGridViews());

        // Keeps up to 3 pages on each side of the current one alive, so paging does not rebuild
        // their grids.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        radioGroup = (RadioGroup) findViewById(R.id.emoji_pager_radio_group);
        // Adds one indicator per page in page order, so a page's position matches its child index
        // in the RadioGroup.
        for (int i = 0; i < adapter.getCount(); i++) {
            View radio = LayoutInflater.from(getContext()).inflate(R.layout.layout_emoji_indicator, radioGroup, false);
            radioGroup.addView(radio);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Clicking the indicator checks it in the RadioGroup, which moves the highlight
                // along with the page.
                radioGroup.getChildAt(position).performClick();
                super.onPageSelected(position);
            }
        });
        // Checks the first indicator so page 0 starts highlighted.
        if (radioGroup.getChildCount() > 0) {
            radioGroup.getChildAt(0).performClick();
        }
    }

    private List<View> getGridViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < EmotionHelper.emojiGroups.size(); i++) {
            views.add(getGridView(i));
        }
        return views;
    }

    private View getGridView(int pageNum) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tic_emotion_gridview, this, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        // 给GridView绑定事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing until setOnEditTextListener has supplied a field.
                if (editText == null) {
                    return;
                }

                Adapter adapter = parent.getAdapter();

                // The last position is the delete cell that EmotionGridAdapter appends.
                if (position == adapter.getCount() - 1) {
                    // 如果点击了最后一个图标, 模拟成点击键盘上的删除按钮(监听文字输入框内容变化的事件会被触发)

                    int keycode = KeyEvent.KEYCODE_DEL;
                    // A down and up pair of DEL goes through the field's own key handling. It
                    // deletes the way backspace does and fires the field's text watchers.
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keycode);
                    editText.onKeyDown(keycode, keyEventDown);
                    editText.onKeyUp(keycode, keyEventUp);
                } else {
                    // 如果点击了表情图标, 直接把表情图标的描述文字添加到文本输入框中

                    String emotionText = (String) adapter.getItem(position);
                    // start is read before the text is replaced, so the cursor can land just after
                    // the inserted text. With the cursor at 5 and a 4-character emoji text, it
                    // moves to 9.
                    int start = editText.getSelectionStart();
                    StringBuffer sb = new StringBuffer(editText.getText());

                    // 每个表情有一段描述文字, 将表情图标的描述文字插入到文本输入框的焦点处(替换选中的内容)
                    sb.replace(editText.getSelectionStart(), editText.getSelectionEnd(), emotionText);
                    // The whole text is rebuilt and set again. This runs the field's text
                    // watchers, including the one in EmojiKeyboardLayout.
                    editText.setText(EmotionHelper.replace(editText, sb.toString()));
                    // 将数据添加后光标后移到插入的表情后
                    CharSequence info = editText.getText();
                    // The selection is set only when the field's text is Spannable.
                    if (info instanceof Spannable) {
                        Spannable spanText = (Spannable) info;
                        Selection.setSelection(spanText, start + emotionText.length());
                    }
                }
            }
        });

        // Each page gets its own adapter over the matching group.
        EmotionGridAdapter adapter = new EmotionGridAdapter(getContext(), EmotionHelper.emojiGroups.get(pageNum));
        gridView.setAdapter(adapter);

        return gridView;
    }

    public void setOnEditTextListener(EditText editText) {
        this.editText = editText;
    }
}
