/*
 * Converts strings to pinyin through pinyin4j, using one shared lowercase, toneless output format.
 * spell looks up a single character. getFullSpell and getFirstSpell walk the string and append the
 * whole reading or its first letter. When spell finds no reading, they append the character
 * itself.
 */
package net.telvonix.yygk.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：全拼和各字首字母（小写）；非汉字原样保留
 */
public class FirstLetterUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 一个字的拼音，不是汉字时返回 null
     */
    private static String spell(char c) {
        // ASCII characters skip the dictionary lookup and are kept as they are.
        if (c < 0x80) {
            return null;
        }
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (all != null && all.length > 0) {
                // For characters with several readings, the first reading pinyin4j lists is used.
                return all[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 全拼，如 "张三" -> "zhangsan"
     */
    public static String getFullSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        for (char c : chinese.toCharArray()) {
            String s = spell(c);
            // For example "张A1" becomes "zhangA1"; null input gives an empty string rather than
            // throwing.
            sb.append(s == null ? String.valueOf(c) : s);
        }
        return sb.toString();
    }

    /**
     * 各字拼音首字母，如 "张三" -> "zs"
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        for (char c : chinese.toCharArray()) {
            String s = spell(c);
            // Non-Chinese letters keep their case, so "张A" gives "zA".
            sb.append(s == null ? c : s.charAt(0));
        }
        return sb.toString();
    }
}
