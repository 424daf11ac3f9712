/*
 * Text view that draws its compound drawables at a configured size and, when drawableEnabled is
 * set, positions them around the measured text instead of at the view's edges. The constructor
 * reads a width, a height and an enable flag from the DrawableTextView styleable, then re-applies
 * the XML drawables so that setCompoundDrawables sizes them. onDraw lets TextView draw the text
 * along with the left and top drawables, computes bounds for all four around the text block, and
 * draws the right and bottom ones itself. getDrawableSize supplies each drawable's size, falling
 * back to the intrinsic size when the configured value is 0.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import net.telvonix.yygk.R;

/**
 * 文字的上下左右可以控制图片所占的宽高
 */
public class DrawableTextView extends TextView {

    // 相对位置：左右上下，原始为0,0,0,0
    int[] widths = new int[4];
    /**
     * Holds one size per position; the constructor fills all four with the same attribute value,
     * and 0 means the drawable's intrinsic size is used.
     */
    int[] heights = new int[4];
    /**
     * When false, the view keeps TextView's normal gravity and drawable placement, and onDraw only
     * delegates to the superclass.
     */
    boolean drawableEnabled = true;
    /**
     * Snapshot of getCompoundDrawables in left, top, right, bottom order; onDraw refreshes it
     * before computing bounds, and getDrawableSize reads it.
     */
    Drawable[] drawables;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        int width = array.getDimensionPixelSize(0, 0);
        int height = array.getDimensionPixelSize(1, 0);
        // Attributes are read by index 0, 1 and 2 of the styleable array; both dimensions default
        // to 0, which later means intrinsic size.
        drawableEnabled = array.getBoolean(2, true);
        widths = new int[] {width, width, width, width};
        heights = new int[] {height, height, height, height};
        array.recycle();

        if (drawableEnabled) {
            // Centred gravity is what the onDraw layout assumes, since it places the drawables
            // around the middle of the content area.
            setGravity(Gravity.CENTER);
        }

        // left, top, right and bottom drawables; any of them may be null
        drawables = getCompoundDrawables();

        // Drawables set from XML were sized before widths and heights were filled in, so they are
        // passed back through the override to receive the configured size.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // widths and heights are still null while TextView's own constructor runs, because field
        // initializers execute only after it returns, so the null checks make any call from there
        // use intrinsic sizes; a configured size of 0 also falls back to intrinsic.
        if (left != null) {
            left.setBounds(0, 0, (widths != null && widths[0] != 0) ? widths[0] : left.getIntrinsicWidth(),
                           (heights != null && heights[0] != 0) ? heights[0] : left.getIntrinsicHeight());
        }
        if (right != null) {
            right.setBounds(0, 0, (widths != null && widths[1] != 0) ? widths[1] : right.getIntrinsicWidth(),
                            (heights != null && heights[1] != 0) ? heights[1] : right.getIntrinsicHeight());
        }
        if (top != null) {
            top.setBounds(0, 0, (widths != null && widths[2] != 0) ? widths[2] : top.getIntrinsicWidth(),
                          (heights != null && heights[2] != 0) ? heights[2] : top.getIntrinsicHeight());
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, (widths != null && widths[3] != 0) ? widths[3] : bottom.getIntrinsicWidth(),
                             (heights != null && heights[3] != 0) ? heights[3] : bottom.getIntrinsicHeight());
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawableEnabled) {
            // The right and bottom drawables are drawn below with their own bounds, so the
            // superclass is given empty bounds for them and draws nothing in their place.
            Drawable[] current = getCompoundDrawables();
            for (int i = 2; i < 4; i++) {
                if (current[i] != null) {
                    current[i].setBounds(0, 0, 0, 0);
                }
            }
        }
        super.onDraw(canvas);
        if (drawableEnabled) {
            drawables = getCompoundDrawables();

            //获得drawableLeft、Right的Bounds
            float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            float height = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
            float textWidth = getPaint().measureText(getText().toString());
            // Gives the height of the whole text block: three lines of 40px with 4px of extra
            // spacing give 40*3 + 2*4 = 128.
            float textHeight =
                    getLineHeight() * getLineCount()
                    + (getLineCount() - 1) * getLineSpacingExtra();

            if (drawables[0] != null) {
                int[] dwidths = getDrawableSize(0);

                // The left drawable ends one drawable padding before the text's left edge. With
                // width 100, padding 8, text 60px wide and a 24px drawable, left = 100 - 8 - 30 -
                // 24 = 38; it is clamped at 0 so it never starts before the canvas origin.
                int left = (int) (width - getCompoundDrawablePadding() - textWidth / 2 - dwidths[0]);
                left = Math.max(left, 0);
                int top = 0;

                drawables[0].setBounds(left, top, left + dwidths[0], top + dwidths[1]);
            }

            if (drawables[1] != null) {
                int[] dwidths = getDrawableSize(1);

                int left = 0;
                // The top drawable's bottom edge sits one padding above the text block; clamping
                // it to at least the drawable height keeps top at 0 or more.
                int bottom = (int) (height - textHeight / 2 - getCompoundDrawablePadding());
                bottom = Math.max(bottom, dwidths[1]);
                int top = bottom - dwidths[1];

                drawables[1].setBounds(left, top, left + dwidths[0], top + dwidths[1]);
            }
            if (drawables[2] != null) {
                int[] dwidths = getDrawableSize(2);
                // 如果是自动折行
                // 文字的中心即自己的中心
                // 文字实际的宽度/2   但文字可能折行 折到一行的最大值
                int left = (int) (width + textWidth / 2 + getCompoundDrawablePadding());
                // The right drawable starts one padding after the text's right edge but is pulled
                // back so its right edge stays inside the right padding; measureText gives the
                // unwrapped width, so for wrapped text this clamp decides the position.
                left = Math.min(left, getWidth() - getPaddingRight() - dwidths[0]);
                // Centres the right drawable vertically on the content centre.
                int top = ((int) height) - dwidths[1] / 2;
                drawables[2].setBounds(left, top, left + dwidths[0], top + dwidths[1]);
                canvas.save();
                drawables[2].draw(canvas);
                canvas.restore();
            }
            if (drawables[3] != null) {
                int[] dwidths = getDrawableSize(3);
                // The bottom drawable is centred horizontally and placed one padding below the
                // text block, clamped so that it ends above the bottom padding.
                int left = (int) (width - dwidths[0] / 2);
                int top = (int) (textHeight / 2 + height + getCompoundDrawablePadding());
                top = Math.min(top, getHeight() - getPaddingBottom() - dwidths[1]);
                drawables[3].setBounds(left, top, left + dwidths[0], top + dwidths[1]);
                canvas.save();
                drawables[3].draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Translate the Canvas to get the similar effect.
     * @param canvas
     */
    private void translateCanvas(Canvas canvas) {
        // Shifts the canvas by half the padding plus half the drawable size for each drawable
        // present, toward the side opposite it. With padding 8 and a 24px left drawable the shift
        // is 4 + 12 = 16px to the right; integer division truncates odd values.
        if (drawableEnabled) {
            if (drawables[0] != null) {

                canvas.translate(getCompoundDrawablePadding() / 2 + getDrawableSize(0)[0] / 2, 0);
            }
            if (drawables[1] != null) {

                canvas.translate(0, getCompoundDrawablePadding() / 2 + getDrawableSize(1)[1] / 2);
            }
            if (drawables[2] != null) {

                canvas.translate(-(getCompoundDrawablePadding() / 2 + getDrawableSize(2)[0] / 2), 0);
            }
            if (drawables[3] != null) {

                canvas.translate(0, -(getCompoundDrawablePadding() / 2 + getDrawableSize(3)[1] / 2));
            }
        }
    }

    /**
     * @return width and height of the drawable at the given position, using its intrinsic size where none is configured.
     */
    private int[] getDrawableSize(int position) {
        // Reads the drawables field, so it must follow a refresh of that array and be called only
        // for a non-null slot.
        return new int[] {
                widths[position] == 0 ? (drawables[position].getIntrinsicWidth()) : widths[position],
                heights[position] == 0 ? drawables[position].getIntrinsicHeight() : heights[position]};
    }
}
