/*
 * Groups a Xiaomi app id and key in a nested class, next to a mutable static flag.
 */
package net.telvonix.yygk.config;

public class APPID {
    public static class  xiaomi{
        public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
        public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
    }

    public static boolean falsedata = false;
}
