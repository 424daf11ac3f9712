/*
 * Converts between emoticon descriptions and the emoji characters they map to, using one shared
 * description-to-character map. encodeTextWithEmoji swaps descriptions for characters,
 * replaceEmojiWithDesc swaps them back, and replaceEmojiDesc strips them. A static block splits
 * the map's keys into pages for the picker. getDrawableByName paints one character into a square
 * bitmap for a picker cell.
 */
package net.telvonix.lkticsdk.widgets.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课堂表情：输入框里是描述文字（如 [微笑]，画成表情），发出去的消息里是 Unicode 表情字符
 */
public class EmotionHelper {
    /** 每页 20 个表情，第 21 格为退格 */
    private static final int PAGE_SIZE = 20;
    private static final Map<String, String> EMOTIONS = net.telvonix.yygk.ui.view.emoji.EmotionHelper.EMOTIONS;

    public static final List<List<String>> emojiGroups = new ArrayList<>();

    static {
        List<String> codes = new ArrayList<>(EMOTIONS.keySet());
        // Pages follow the map's key order and are views onto one list: 45 keys give pages of 20,
        // 20 and 5.
        for (int i = 0; i < codes.size(); i += PAGE_SIZE) {
            emojiGroups.add(codes.subList(i, Math.min(i + PAGE_SIZE, codes.size())));
        }
    }

    /**
     * 输入框内容：描述文字画成表情
     */
    public static CharSequence replace(TextView textView, String text) {
        return net.telvonix.yygk.ui.view.emoji.EmotionHelper.replace(textView.getContext(), text, textView);
    }

    /**
     * 描述文字转为表情字符（发送前）
     */
    public static String encodeTextWithEmoji(String text) {
        if (text == null) {
            return "";
        }
        // Replacements run one entry at a time over the whole string in map order; null input
        // yields an empty string.
        for (Map.Entry<String, String> entry : EMOTIONS.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }

    /**
     * 收到的消息：表情字符原样显示
     */
    public static CharSequence decodeTextWithEmoji(TextView textView, String text) {
        return text == null ? "" : text;
    }

    /**
     * 表情字符转回描述文字（复制消息时）
     */
    public static String replaceEmojiWithDesc(String text) {
        if (text == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : EMOTIONS.entrySet()) {
            text = text.replace(entry.getValue(), entry.getKey());
        }
        return text;
    }

    /**
     * @param remove true 时去掉文字中的表情描述（不允许发表情时）
     */
    public static String replaceEmojiDesc(String text, boolean remove) {
        // Unlike the other converters, null input comes back as null, and with remove false the
        // text is returned unchanged.
        if (text == null || !remove) {
            return text;
        }
        for (String code : EMOTIONS.keySet()) {
            text = text.replace(code, "");
        }
        return text;
    }

    /**
     * 表情面板上的一个表情图
     */
    public static Drawable getDrawableByName(Context context, String name) {
        String emoji = EMOTIONS.get(name);
        float density = context.getResources().getDisplayMetrics().density;
        // The cell is 32 dp square and the glyph is 75% of it: at density 2 that is a 64 px bitmap
        // with 48 px text.
        int size = (int) (32 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.75f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A name missing from the map is drawn as its own text; subtracting half of ascent plus
        // descent from the center puts the glyph's vertical middle at the bitmap's middle.
        canvas.drawText(emoji == null ? name : emoji, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
