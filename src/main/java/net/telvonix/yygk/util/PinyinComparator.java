/*
 * Orders users by sort letters, treating null as "#". Equal strings tie, "@" sorts before
 * everything else and "#" after, and other strings compare lexicographically, so "@" < "A" < "Z" <
 * "#".
 */
package net.telvonix.yygk.util;

import java.util.Comparator;

import net.telvonix.yygk.entity.SortUser;

/**
 * 按拼音首字母排列联系人："@" 在最前，"#" 在最后
 */
public class PinyinComparator implements Comparator<SortUser> {

    @Override
    public int compare(SortUser o1, SortUser o2) {
        String s1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String s2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (s1.equals(s2)) {
            return 0;
        } else if (s1.equals("@") || s2.equals("#")) {
            return -1;
        } else if (s1.equals("#") || s2.equals("@")) {
            return 1;
        } else {
            return s1.compareTo(s2);
        }
    }
}
