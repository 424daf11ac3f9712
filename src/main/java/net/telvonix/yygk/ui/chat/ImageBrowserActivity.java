/*
 * Opens a full-screen view of the avatar belonging to the user id passed in the intent. show()
 * puts the id under USER_ID. onCreate looks the user up in CacheService and hands the result to
 * UserService.displayAvatar. A tap on the image finishes the activity.
 */
package net.telvonix.yygk.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;

/**
 * 查看大图：整屏显示某人的头像，点击关闭
 */
public class ImageBrowserActivity extends Activity {
    public static final String USER_ID = "userId";

    /**
     * @param id 人员编号（聊天账号 id）
     */
    public static void show(Activity activity, String id) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        intent.putExtra(USER_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser_activity);
        ImageView image = (ImageView) findViewById(R.id.image_browser_image);
        // Starts as null so the avatar call below still runs when the lookup fails.
        AVUser user = null;
        // A lookup exception is only logged and user stays null, so the screen still opens and
        // displayAvatar receives null.
        try {
            user = CacheService.lookupUserByUserId(getIntent().getStringExtra(USER_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserService.displayAvatar(user, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
