/*
 * Builds a seven-column grid of emoji cells in the order of EmotionHelper's codes, followed by one
 * delete cell. A tapped cell edits the EditText given to setOnEditTextListener. Inserting rebuilds
 * the whole text through EmotionHelper.replace, so every known code in it is drawn as its emoji,
 * and then puts the cursor right after the inserted code.
 */
package net.telvonix.yygk.ui.view.emoji;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择的布局: a grid of the emoji and a delete cell at the end. A tap on an emoji puts its code
 * at the cursor of the EditText given by setOnEditTextListener (replacing the selection); delete
 * acts like the keyboard's delete key.
 */
public class EmotionLayout extends LinearLayout {

    /**
     * Label of the last grid cell; tapping it sends a delete key instead of inserting text.
     */
    private static final String DELETE = "\u232B";
    private EditText editText;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        final List<String> codes = EmotionHelper.getCodes();
        final List<String> cells = new ArrayList<>();
        // cells follows codes one for one, so grid position i maps to codes.get(i) and the delete
        // cell sits at position codes.size().
        for (String code : codes) {
            cells.add(EmotionHelper.EMOTIONS.get(code));
        }
        cells.add(DELETE);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(22);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing until setOnEditTextListener has been called.
                if (editText == null) {
                    return;
                }
                if (position == cells.size() - 1) {
                    // Key down and key up go straight to the EditText, so it removes text the way
                    // its own delete key handling would.
                    editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    String code = codes.get(position);
                    // With no cursor the selection index is -1, which is counted as 0; min and max
                    // below also cover a selection made backwards.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    StringBuilder sb = new StringBuilder(editText.getText());
                    sb.replace(Math.min(start, end), Math.max(start, end), code);
                    // setText replaces the whole content, so the cursor is set again below.
                    // Example: "ab" with the cursor at 1 and the code [微笑] (4 chars) gives
                    // "a[微笑]b" with the cursor at 5.
                    editText.setText(EmotionHelper.replace(getContext(), sb.toString(), editText));
                    Editable text = editText.getText();
                    editText.setSelection(Math.min(Math.min(start, end) + code.length(), text.length()));
                }
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnEditTextListener(EditText editText) {
        this.editText = editText;
    }
}
