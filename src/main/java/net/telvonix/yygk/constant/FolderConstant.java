/*
 * Folder ids kept as strings. "0" is the main folder and negative ids mark the special folders,
 * with -5 not assigned. Every special folder has a display name constant, and MAINFOLDER has none.
 */
package net.telvonix.yygk.constant;

import net.telvonix.yygk.R;

public class FolderConstant {

    public  static final String MAINFOLDER="0";
    public  static final String MYFOLDER="-1";
    public  static final String MYCOLLECT="-2";
    public  static final String SHARE="-3";
    public  static final String MYSHARE="-4";//我的共享
    public  static final String COOPERATE="-6";
    public  static final String MYCOOPERATE="-7";//我的协同
    public  static final String SHORTCUT="-8";//快捷方式
    public  static final String MYPROJECT="-9";//我的项目

    public  static final String MYFOLDER_NAME="工作云";
    public  static final String MYCOLLECT_NAME="收藏";
    public  static final String SHARE_NAME="分享";
    public  static final String MYSHARE_NAME="我的共享";
    public  static final String COOPERATE_NAME="文档协作";
    public  static final String MYCOOPERATE_NAME="我的协同";
    public  static final String SHORTCUT_NAME="快捷方式";
    public  static final String MYPROJECT_NAME="项目文档";

    /**
     * Five icon ids in a fixed order. The first and last entries are the same drawable, so index 0
     * and index 4 show the same icon.
     */
    public static final int[] MAINFOLDERIOCN={R.drawable.icon_mainfolder_myfolder,
            R.drawable.icon_mainfolder_mycollect,
            R.drawable.icon_mainfolder_share,
            R.drawable.icon_mainfolder_cooperate,
            R.drawable.icon_mainfolder_myfolder};
}
