/*
 * News type codes as strings. NEWS_NOTIFY packs three codes into one comma-separated string, so it
 * has to be split or sent as a list, not compared as a single code.
 */
package net.telvonix.yygk.constant;

/**
 * 新闻
 */

public class NewsConstant {
    /**
     * 类型
     */
    public static final String NEWS_COMPANY = "9";
    public static final String NEWS_DEPARTMENT = "14";
    public static final String NEWS_NOTIFY = "47,19,45";//47,19微公告  45 团队公告
    public static final String NEWS_MANAGER = "17";//高管资讯
}
