package net.telvonix.yygk.ui.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: the text keeps each emoji as its description code ("[微笑]"), which is what is sent and
 * stored; replace shows every known code as its emoji picture.
 */
public class EmotionHelper {

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,6}\\]");

    /** Code to the emoji shown for it, in the order of the picker. */
    public static final Map<String, String> EMOTIONS = new LinkedHashMap<>();

    static {
        String[][] table = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[呲牙]", "\uD83D\uDE01"},
                {"[偷笑]", "\uD83E\uDD2D"}, {"[可爱]", "\uD83D\uDE0A"}, {"[色]", "\uD83D\uDE0D"},
                {"[得意]", "\uD83D\uDE0E"}, {"[害羞]", "\uD83D\uDE33"}, {"[调皮]", "\uD83D\uDE1C"},
                {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE21"},
                {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"}, {"[睡]", "\uD83D\uDE34"},
                {"[晕]", "\uD83D\uDE35"}, {"[汗]", "\uD83D\uDE13"}, {"[抓狂]", "\uD83D\uDE2B"},
                {"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"},
                {"[握手]", "\uD83E\uDD1D"}, {"[胜利]", "\u270C\uFE0F"}, {"[抱拳]", "\uD83D\uDE4F"},
                {"[鼓掌]", "\uD83D\uDC4F"}, {"[OK]", "\uD83D\uDC4C"}, {"[爱心]", "\u2764\uFE0F"},
                {"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[礼物]", "\uD83C\uDF81"},
                {"[咖啡]", "\u2615"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[太阳]", "\u2600\uFE0F"},
                {"[月亮]", "\uD83C\uDF19"},
        };
        for (String[] row : table) {
            EMOTIONS.put(row[0], row[1]);
        }
    }

    public static List<String> getCodes() {
        return new ArrayList<>(EMOTIONS.keySet());
    }

    /**
     * text with each known code drawn as its emoji, sized to textView's text; the characters stay
     * the codes, so getText() still gives "[微笑]".
     */
    public static CharSequence replace(Context context, String text, TextView textView) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            String emoji = EMOTIONS.get(matcher.group());
            if (emoji != null) {
                spannable.setSpan(new EmojiSpan(emoji), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Draws one emoji in place of the code it spans.
     */
    static class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
