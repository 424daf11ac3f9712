package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerAddListActicityTest extends OaTest {

    /** 像手指一样点列表第 position 行（行内可获焦点的控件会挡住行点击） */
    private static void tap(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
    }

    /** 新建客户→通讯录导入：未勾选时 人数不能为零！；勾选两人确定后，客户表单带上这两位联系人 */
    @Test
    public void importContactsFromPhoneBook() {
        loggedIn();
        RoboCursor phoneBook = new RoboCursor();
        phoneBook.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        phoneBook.setResults(new Object[][]{{"张伟", "138 0000 0003"}, {"王芳", "13800000002"}, {"李娜", "+86 13800000001"}});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phoneBook);
        CustomerAddListActicity chooser = start(CustomerAddListActicity.class, null);
        chooser.findViewById(R.id.rl_txldr).performClick();
        ShareUnifyActivity share = start(ShareUnifyActivity.class, shadowOf(chooser).getNextStartedActivity());
        ListView list = (ListView) share.findViewById(R.id.shareunify_list);
        waitFor(() -> list.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        TextView ok = (TextView) share.findViewById(R.id.right_sure_text);
        ok.performClick();
        assertEquals("人数不能为零！", ShadowToast.getTextOfLatestToast());

        tap(list, 0); // 李娜（按拼音排序）
        tap(list, 1); // 王芳
        assertEquals("确定(2)", ok.getText().toString());
        ok.performClick();
        CustomerAddActicity form = start(CustomerAddActicity.class, shadowOf(share).getNextStartedActivity());
        ViewGroup contacts = (ViewGroup) form.findViewById(R.id.contact_list);
        assertEquals(2, contacts.getChildCount());
        assertEquals("李娜", ((TextView) contacts.getChildAt(0).findViewById(R.id.text_khxm)).getText().toString());
        assertEquals("13800000001", ((TextView) contacts.getChildAt(0).findViewById(R.id.text_khsj)).getText().toString());
        assertEquals("王芳", ((TextView) contacts.getChildAt(1).findViewById(R.id.text_khxm)).getText().toString());
    }
}
