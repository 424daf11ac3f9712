/*
 * Draws concentric ripple rings centred in the view while a press flag is set. Each draw pass
 * paints the queued rings and grows them, then lets the oldest ring decide whether to spawn or
 * drop one. It then schedules another pass 10 ms later, so redrawing continues even with no rings.
 * New rings are added only while setPressState(true) is in effect, and the spawn test caps the
 * queue at two.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 波纹的自定义View
 */
public class WaveView extends View {

    /**
     * Half the smaller side, computed on the first draw; it stays zero until then.
     */
    private int MAX_RADIUS;//最大的半径
    private int MIN_RADIUS = 60;//初始的半径
    private Paint paint;
    private boolean isTouch;
    private Queue<Circle> queue = new ArrayDeque<Circle>(2);
    private int width;
    private int height;
    private Context context;
    /**
     * 波纹颜色
     */
    private int COLOR_VALUE = 0xffbbbbbb;
    /**
     * 波纹宽度
     */
    private int STROKE_WIDTH_VALUE = 3;

    public WaveView(Context context) {
        super(context);
        initView(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setPressState(boolean press) {
        isTouch = press;
    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(COLOR_VALUE);
        paint.setStrokeWidth(STROKE_WIDTH_VALUE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Size is read once, on the first frame with a zero width, and is not refreshed after
        // later layout changes.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
        }
        if (MAX_RADIUS == 0) {
            MAX_RADIUS=Math.min(width, height)/2;
        }
        // Each ring is drawn at its current radius and alpha, then advanced for the next frame.
        for (Circle c : queue) {
            paint.setAlpha(c.alpha);
            canvas.drawCircle(width / 2, height / 2, c.r, paint);
            c.wave();
        }
        if (queue.size() == 0) {
            if (isTouch) queue.offer(new Circle());
        } else {
            Circle c = queue.peek();
            c.next();
        }
        postInvalidateDelayed(10);
    }

    class Circle {
        public int r;
        public int width;
        public int color;
        public int alpha;
        public float progress;

        public Circle() {
            r = MIN_RADIUS;
            width = 4;
            color = 0xffdddddd;
            alpha = 255;
        }

        public void wave() {
            // Growth slows as progress rises. With MIN 60 and MAX 150, r=60 gives progress 0, and
            // r becomes 67 because 67.5 is truncated to int. On the next frame progress ≈0.078 and
            // r becomes 74.
            progress = (r - MIN_RADIUS)*1f / (MAX_RADIUS - MIN_RADIUS);
            r += 5 * (1.5 - progress);
            alpha *= 1 - progress * 0.05;
        }

        public void next() {
            // A second ring starts once the head passes 30% of its travel. The head is removed
            // only when this spawn test fails and its radius exceeds the maximum.
            if (progress > 0.3f && queue.size() < 2) {
                if (isTouch) queue.offer(new Circle());
            } else if (r > MAX_RADIUS) {
                queue.poll();
            }
        }
    }
}
