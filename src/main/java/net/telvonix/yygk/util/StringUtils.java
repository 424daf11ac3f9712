/*
 * Null-tolerant string helpers: blank checks, joining, pipe-delimited id and name extraction,
 * number formatting with grouping, and case-insensitive keyword highlighting.
 */
package net.telvonix.yygk.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具
 */
public class StringUtils {
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String src) {
        // Whitespace-only strings count as empty, unlike TextUtils.isEmpty.
        return (src == null || src.trim().length() == 0);
    }

    /**
     * 多个字符串做连接
     */
    public static String combine(String connector, String... source) {
        StringBuilder sb = new StringBuilder();
        if (source == null) return sb.toString();
        // Blank words are skipped, and a connector follows each kept word: combine(",", "a", "",
        // "b") builds "a,b," before the trim below gives "a,b".
        for (String word : source) {
            if (!isEmpty(word)) {
                sb.append(word);
                if (!isEmpty(connector)) {
                    sb.append(connector);
                }
            }
        }
        // Removes the one trailing connector; a blank connector is never appended, so the words
        // join directly.
        if (!isEmpty(connector) && sb.length() > 0) {
            sb = sb.delete(sb.length() - connector.length(), sb.length());
        }
        return sb.toString();
    }

    /**
     * 为null的字符串
     */
    public static String getSafeString(String source) {
        return source == null ? "" : source;
    }

    /**
     * 如果原始字符串为空使用后一个
     */
    public static String replaceIfEmpty(String source, String target) {
        return !isEmpty(source) ? source : target;
    }

    /**
     * 获取Name
     */
    public static String getNameBy1(String source) {
        return getSplitByIndex("|", source, 1);
    }

    /**
     * 获取Id
     */
    public static String getIdBy1(String source) {
        return getSplitByIndex("|", source, 0);
    }

    /**
     * 分割字符串
     */
    private static String getSplitByIndex(String separator, String source, int index) {
        String[] result = split(separator, source);
        // An out-of-range index yields an empty string: "12" at index 1 gives "".
        return index > result.length - 1 ? "" : result[index];
    }

    /**
     * 通过标识符分割字符串
     */
    public static String[] split(String separator, String source) {
        // Only the first character of separator is escaped, so it is taken literally when
        // separator is a single character such as the pipe.
        String sep = "\\".concat(separator);
        // A null source becomes an empty string, which splits to one empty piece.
        String safeSource = getSafeString(source);
        return safeSource.split(sep);
    }


    /**
     * 数字格式化
     */
    public static String splitNumberStringWithComma(String input) {

        // Groups thousands and keeps two decimals: "1234.5" becomes "1,234.50", with separators
        // from the default locale.
        return splitNumberStringWithComma(input,"###,##0.00");
    }

    /**
     * 数字格式化
     */
    public static String splitNumberStringWithComma(String input, String formatString) {
        String out = "";
        if (TextUtils.isEmpty(input))return out;
        DecimalFormat df = new DecimalFormat(formatString);
        // Non-numeric input throws NumberFormatException to the caller.
        out = df.format(Double.parseDouble(input));
        return out;

    }

    /**
     * 关键字高亮
     */
    public static SpannableString highlightKeyword(int color, String str,String keyword){
        SpannableString spannable = new  SpannableString(getSafeString(str));
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(keyword)) {
            // Quoting makes regex characters in the keyword match literally.
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                // Uses a new span for each match, because setting the same span object again would
                // move it.
                spannable.setSpan(new ForegroundColorSpan(color),
                        matcher.start(), matcher.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
