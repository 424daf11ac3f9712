/*
 * Static helpers that build and immediately show support-library AlertDialogs. Each one starts
 * from getBaseDialogBuilder, which sets the default tip title and icon, and then sets the message,
 * buttons and title. The narrower helpers call showInfoDialog or showInfoDialogWithNoEvent with
 * the tip title and either a fixed or a given message.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import net.telvonix.yygk.R;

/**
 * 描述	      dialog工具类
 *
 */

public class DialogUtil
{


    public static void showErrorInfoDialog(Context cxt, String msg)
    {
        // Shows msg with a single OK button that only dismisses the dialog.
        showInfoDialogWithNoEvent(cxt, msg, cxt.getString(R.string.tip));
    }


    //显示删除对话框
    public static void showDeleteInfoDialog(Context cxt, DialogInterface.OnClickListener sureListener)
    {
        // Cancel gets a null listener, so it only dismisses the dialog; sureListener is called on
        // confirm.
        showInfoDialog(cxt, cxt.getString(R.string.are_you_sure_del), cxt.getString(R.string.tip), sureListener, null);
    }


    //显示带确定和取消按钮的对话框
    public static void showSureInfoDialog(Context cxt, String msg, DialogInterface.OnClickListener sureListener)
    {
        showInfoDialog(cxt, msg, cxt.getString(R.string.tip), sureListener, null);
    }


    /**
     * 显示提示对话框
     */
    public static void showInfoDialog(Context cxt, String msg, String title, DialogInterface.OnClickListener sureListener,
                                      DialogInterface.OnClickListener cancelListener)
    {
        // The base title is replaced by setTitle(title) below; show() both creates and displays
        // the dialog, so this must run on the UI thread.
        AlertDialog.Builder builder = getBaseDialogBuilder(cxt);
        builder.setMessage(msg)
                .setPositiveButton(cxt.getString(R.string.sure), sureListener)

                .setNegativeButton(cxt.getString(R.string.cancel), cancelListener)
                .setTitle(title)
                .show();
    }


    /**
     * 显示只有确定按钮且无点击事件的对话框
     */
    public static void showInfoDialogWithNoEvent(Context cxt, String msg, String title)
    {
        AlertDialog.Builder builder = getBaseDialogBuilder(cxt);
        builder.setMessage(msg).setPositiveButton(cxt.getString(R.string.sure), null).setTitle(title).show();
    }


    private static AlertDialog.Builder getBaseDialogBuilder(Context ctx)
    {
        // These defaults are shared by every dialog here; the title can be overridden by the
        // caller.
        return new AlertDialog.Builder(ctx)
                .setTitle(R.string.tip)
                .setIcon(R.drawable.icon_dialog_tip);
    }
}
