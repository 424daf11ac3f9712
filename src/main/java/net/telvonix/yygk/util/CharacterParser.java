/*
 * A single shared instance whose getSelling returns the full pinyin of a string by delegating to
 * FirstLetterUtil.getFullSpell, so null input gives an empty string.
 */
package net.telvonix.yygk.util;

/**
 * 汉字转拼音（全拼），供联系人按首字母排序和搜索
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个词转换成拼音，非汉字原样保留
     */
    public String getSelling(String chs) {
        return FirstLetterUtil.getFullSpell(chs);
    }
}
