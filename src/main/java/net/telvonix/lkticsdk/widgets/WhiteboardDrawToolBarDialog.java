/*
 * Lets the user choose pen size, drawing shape, pen color, and the current or global background
 * color, and applies each choice at once to the shared WhiteboardManager singleton. Three maps
 * turn radio button view ids into sizes, PaintType values and color ints, and both the startup
 * sync and the click handler read from them. The constructor inflates the layout, fills the maps,
 * checks the buttons that match the manager's current config, and only then registers itself as
 * listener on the five groups. Because of that order, the startup checks never call back into the
 * manager.
 */
package net.telvonix.lkticsdk.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.config.PaintType;

import java.util.HashMap;
import java.util.Map;

import net.telvonix.lkticsdk.R;

public class WhiteboardDrawToolBarDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {
    /**
     * View id to the value given to setPaintSize: 3, 6 or 9.
     */
    HashMap<Integer, Integer> sizeMapper;
    /**
     * Fill and stroke variants map to the same PaintType; whether a shape is filled is set
     * separately in onShapeSelected.
     */
    HashMap<Integer, PaintType> shapeMapper;
    /**
     * Serves the pen group and both background groups; every group uses its own ids, so each color
     * int appears three times as a value.
     */
    HashMap<Integer, Integer> colorMapper;

    RadioGroup radioGroupSize;
    RadioGroup radioGroupShape;
    RadioGroup radioGroupColor;
    RadioGroup radioGroupBgColor;
    RadioGroup radioGroupGlobalColor;
    ImageButton tbExit;

    public WhiteboardDrawToolBarDialog(Context context, int themeResId) {
        super(context, themeResId);

        sizeMapper = new HashMap<>();
        shapeMapper = new HashMap<>();
        colorMapper = new HashMap<>();

        // Must come before any findViewById call, since every button and group lives in this
        // layout.
        setContentView(R.layout.whiteboard_draw_panel_layout);

        // The maps must be filled before initRadioGroup, which searches them.
        initMapper();
        // Runs before the listeners are attached, so checking buttons here only shows the current
        // config and sends nothing to the manager.
        initRadioGroup();

        radioGroupSize = findViewById(R.id.radio_group_size);
        radioGroupShape = findViewById(R.id.radio_group_shape);
        radioGroupColor = findViewById(R.id.radio_group_color);
        radioGroupBgColor = findViewById(R.id.radio_current_group_color);
        radioGroupGlobalColor = findViewById(R.id.radio_global_group_color);

        radioGroupSize.setOnCheckedChangeListener(this);
        radioGroupShape.setOnCheckedChangeListener(this);
        radioGroupColor.setOnCheckedChangeListener(this);
        radioGroupBgColor.setOnCheckedChangeListener(this);
        radioGroupGlobalColor.setOnCheckedChangeListener(this);

        tbExit = findViewById(R.id.ib_exit);
        tbExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; every choice has already been applied when it was
                // checked.
                dismiss();
            }
        });
    }

    private void initMapper() {
        sizeMapper.put(R.id.iv_pen_size_small, 3);
        sizeMapper.put(R.id.iv_pen_size_medium, 6);
        sizeMapper.put(R.id.iv_pen_size_large, 9);

        shapeMapper.put(R.id.iv_shape_path, PaintType.PATH);
        shapeMapper.put(R.id.iv_shape_line, PaintType.LINE);
        shapeMapper.put(R.id.iv_shape_stroke_rect, PaintType.RECT);
        // Same type as the stroke rectangle; the button id decides the fill style.
        shapeMapper.put(R.id.iv_shape_fill_rect, PaintType.RECT);
        shapeMapper.put(R.id.iv_shape_stroke_oval, PaintType.CIRCLE);
        shapeMapper.put(R.id.iv_shape_fill_oval, PaintType.CIRCLE);

        colorMapper.put(R.id.iv_pen_color_blue, Color.BLUE);
        colorMapper.put(R.id.iv_pen_color_green, Color.GREEN);
        colorMapper.put(R.id.iv_pen_color_yellow, Color.YELLOW);
        colorMapper.put(R.id.iv_pen_color_red, Color.RED);
        colorMapper.put(R.id.iv_pen_color_black, Color.BLACK);
        colorMapper.put(R.id.iv_pen_color_gray, Color.GRAY);

        colorMapper.put(R.id.iv_current_bg_color_blue, Color.BLUE);
        colorMapper.put(R.id.iv_current_bg_color_green, Color.GREEN);
        colorMapper.put(R.id.iv_current_bg_color_yellow, Color.YELLOW);
        colorMapper.put(R.id.iv_current_bg_color_red, Color.RED);
        colorMapper.put(R.id.iv_current_bg_color_black, Color.BLACK);
        colorMapper.put(R.id.iv_current_bg_color_gray, Color.GRAY);

        colorMapper.put(R.id.iv_global_bg_color_blue, Color.BLUE);
        colorMapper.put(R.id.iv_global_bg_color_green, Color.GREEN);
        colorMapper.put(R.id.iv_global_bg_color_yellow, Color.YELLOW);
        colorMapper.put(R.id.iv_global_bg_color_red, Color.RED);
        colorMapper.put(R.id.iv_global_bg_color_black, Color.BLACK);
        colorMapper.put(R.id.iv_global_bg_color_gray, Color.GRAY);
    }

    private void initRadioGroup() {
        // Matches by exact value, so a config size outside 3, 6 and 9 (say 5) leaves every size
        // button unchecked.
        int size = WhiteboardManager.getInstance().getConfig().getPaintSize();
        for (Map.Entry<Integer, Integer> entry : sizeMapper.entrySet()) {
            if (size == entry.getValue()) {
                RadioButton radioButton = (RadioButton) findViewById(entry.getKey());
                radioButton.setChecked(true);
            }
        }

        // The pen color is matched only against buttons inside the pen color group, so the
        // background groups are not checked from it.
        int color = WhiteboardManager.getInstance().getConfig().getPaintColor();
        RadioGroup penColorGroup = (RadioGroup) findViewById(R.id.radio_group_color);
        for (Map.Entry<Integer, Integer> entry : colorMapper.entrySet()) {
            if (color == entry.getValue()) {
                // Each color int matches three ids, one per group; searching inside the pen group
                // returns null for the two background ids. For RED, only iv_pen_color_red is found
                // and checked.
                RadioButton radioButton = (RadioButton) penColorGroup.findViewById(entry.getKey());
                if (radioButton != null) {
                    radioButton.setChecked(true);
                }
            }
        }

        // Shape and style together pick one button: a RECT with FILL style gives the filled
        // rectangle. Any type other than RECT, CIRCLE or LINE, such as a selector, falls back to
        // the path button.
        PaintType shape = WhiteboardManager.getInstance().getConfig().getPaintType();
        Paint.Style fillType = WhiteboardManager.getInstance().getConfig().getStyle();
        int viewId;
        if (shape == PaintType.RECT) {
            if (fillType == Paint.Style.FILL) {
                viewId = R.id.iv_shape_fill_rect;
            } else {
                viewId = R.id.iv_shape_stroke_rect;
            }
        } else if (shape == PaintType.CIRCLE) {
            if (fillType == Paint.Style.FILL) {
                viewId = R.id.iv_shape_fill_oval;
            } else {
                viewId = R.id.iv_shape_stroke_oval;
            }
        } else if (shape == PaintType.LINE) {
            viewId = R.id.iv_shape_line;
        } else {
            viewId = R.id.iv_shape_path;
        }
        RadioButton radioButton = (RadioButton) findViewById(viewId);
        radioButton.setChecked(true);
    }

    /**
     * The id of the group that fired picks which manager setter gets the mapped value; the size
     * and shape groups use their own maps, while the other three share colorMapper.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ((RadioButton) findViewById(checkedId)).setChecked(true);
        int groupId = group.getId();
        if (groupId == R.id.radio_group_size) {
            onSizeSelected(checkedId);
        } else if (groupId == R.id.radio_group_shape) {
            onShapeSelected(checkedId);
        } else if (groupId == R.id.radio_group_color) {
            onColorSelect(checkedId);
        } else if (groupId == R.id.radio_current_group_color){
            // Sets the background of the current board only, while the global group below calls
            // setGlobalBackgroundColor.
            WhiteboardManager.getInstance().setBackgroundColor(colorMapper.get(checkedId));
        } else if (groupId == R.id.radio_global_group_color){
            WhiteboardManager.getInstance().setGlobalBackgroundColor(colorMapper.get(checkedId));
        }
    }

    private void onSizeSelected(int checkedId) {
        WhiteboardManager.getInstance().setPaintSize(sizeMapper.get(checkedId));
    }

    private void onShapeSelected(int checkedId) {
        WhiteboardManager.getInstance().setPaintType(shapeMapper.get(checkedId));
        // The path and line buttons leave the fill style alone, so it stays as it was before.
        if (checkedId == R.id.iv_shape_fill_rect || checkedId == R.id.iv_shape_fill_oval) {
            WhiteboardManager.getInstance().setFillStyle(Paint.Style.FILL);
        } else if (checkedId == R.id.iv_shape_stroke_rect || checkedId == R.id.iv_shape_stroke_oval) {
            WhiteboardManager.getInstance().setFillStyle(Paint.Style.STROKE);
        }
    }

    private void onColorSelect(int checkedId) {
        WhiteboardManager.getInstance().setPaintColor(colorMapper.get(checkedId));
    }

}
