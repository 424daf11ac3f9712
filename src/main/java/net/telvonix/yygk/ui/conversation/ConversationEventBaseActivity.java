/*
 * Registers each screen with the default EventBus from onCreate to onDestroy, so its onEvent
 * methods receive posted events. Change events do nothing by default, and finish events close the
 * screen.
 */
package net.telvonix.yygk.ui.conversation;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import net.telvonix.yygk.service.ConversationChangeEvent;
import net.telvonix.yygk.service.event.FinishEvent;
import net.telvonix.yygk.ui.base_activity.BaseActivity;

/**
 * 接收会话事件的界面：会话改变(ConversationChangeEvent)，关闭(FinishEvent，默认关闭本界面)。
 */
public abstract class ConversationEventBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate, and unregistration comes before
        // super.onDestroy, so events reach the screen only while it is set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The empty default lets subclasses override only the events they need.
     */
    public void onEvent(ConversationChangeEvent event) {
    }

    public void onEvent(FinishEvent event) {
        finish();
    }
}
