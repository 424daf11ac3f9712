package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.avos.avoscloud.AVUser;
import com.avoscloud.leanchatlib.controller.RoomsTable;

/**
 * Keeps badge counts as ints in the private preferences file named by SHORTCUT. SHORTCUT_ALL holds
 * the total that the other methods recompute and read back.
 */
public class AppShortCutCount {


    public static final String SHORTCUT_ALL="shortcut_all";
    public static final String SHORTCUT_HH="shortcut_leancloud";
    public static final String SHORTCUT_MSG="shortcut_message";
    public static final String SHORTCUT="shortcut";//shardpreference表名
    public static final String SHORTCUT_EVENT="shortcut_event";
    public static final String SHORTCUT_DBSP="shortcut_dbsp";
    private SharedPreferences sharepreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private static AppShortCutCount appShortCutCount=null;
    public AppShortCutCount(Context ctx){
        this.context=ctx;
        sharepreferences = context.getSharedPreferences(SHORTCUT, Context.MODE_PRIVATE);
        editor = sharepreferences.edit();
    }

    /**
     * The first caller's Context is kept for the life of the process, and later contexts are
     * ignored. The public constructor still lets callers build separate instances.
     */
    public static synchronized AppShortCutCount getInstance(Context context){
        if(appShortCutCount==null){
            appShortCutCount=new AppShortCutCount(context);
        }
        return appShortCutCount;
    }

    /**
     * A missing key reads as 0. A null key throws, because switch on a String calls hashCode on
     * it.
     */
    public int getShortcutNumByKey(String key){
        int num=0;
        switch(key){
            // This key returns 0 here without reading the file.
            case SHORTCUT_HH:
                break;
            default:
                if(key.equals(SHORTCUT_HH)){
                    updateAVShortcut();
                }
                num = sharepreferences.getInt(key,0);
                break;
        }
        return num;

    }
    //通过文件中存储的键值计算总数作为角标数量
    public int getShortcutNum(){

      // Recomputes and stores the total first, so the value read below reflects the current
      // per-key counts.
      setShortcutNum();
        Log.i("AppShortCutCount", "getShortcutNum: "+sharepreferences.getInt(SHORTCUT_ALL,0));
        return getShortcutNumByKey(SHORTCUT_ALL);
    }

    //根据传入的key，更新存储在文件中相应的数值作为对应的角标数量
    public void updateShortcut(String key,int newvalue){
        switch(key){
            default:
                editor.putInt(key,newvalue);
                // commit writes synchronously, so the new value is already stored when this
                // returns.
                editor.commit();
                break;
        }
    }


    //计算文件中存在总数
    public void setShortcutNum(){
        int hhnum = getShortcutNumByKey(SHORTCUT_HH);
        int msgnum = getShortcutNumByKey(SHORTCUT_MSG);
        editor.putInt(SHORTCUT_ALL,(hhnum+msgnum));
        editor.commit();
    }

    //将角标数量加1，并存入文件
    public int incrementShortcut(){
        Log.i("AppShortCutCount", "incrementShortcut: "+sharepreferences.getInt(SHORTCUT_ALL,0));
        editor.putInt(SHORTCUT_ALL,(getShortcutNum()+1));
        editor.commit();
        return getShortcutNum();
    }

    /**
     * Any failure leaves the stored counts as they were, for example when there is no current user
     * and getObjectId throws. Errors are only printed.
     */
    public void updateAVShortcut(){
        try {
            //推送消息角标数量存储
            RoomsTable roomsTable=RoomsTable.getInstanceByUserId(AVUser.getCurrentUser().getObjectId());
            updateShortcut(AppShortCutCount.SHORTCUT_EVENT,roomsTable.getAllEventUnread());
            updateShortcut(AppShortCutCount.SHORTCUT_HH, roomsTable.getAllUnread());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
