/*
 * Directory names for downloaded files and for the cache of files being opened.
 */
package net.telvonix.yygk.constant;

public class FileConstant {
    public final static String DOWNLOADDIR = "示例download";

    public final static String OPENINGCACHE ="openingfilecache";
}
