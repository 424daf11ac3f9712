/*
 * Integer codes for collaboration and collection folder views at levels 2 to 5. The values 1 to 9
 * are each used once but not in declaration order, so compare by name and not by position.
 */
package net.telvonix.yygk.constant;

public class CooprateFolderConstant {

    public static final int COOPRATE_2=1;
    public static final int MYCOOPRATE_3=3;
    public static final int MYCOOPRATE_4 =4;
    public static final int OTHERCOOPRATE_3=2;
    public static final int OTHERCOOPRATE_4=5;//他人协议4级
    public static final int OTHERCOOPRATE_5_MYFOLDER=6;//他人协议5级-->我的文件夹
    public static final int OTHERCOOPRATE_5_OTHERFOLDER=7;//他人协议5级-->他人的文件夹
    public static final int MYCOLLECT_2 =8;
    public static final int MYCOLLECT_3 =9;

}
