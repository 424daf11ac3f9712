package net.telvonix.yygk.ui.entry;

import net.telvonix.yygk.ui.base_activity.BaseActivity;

/**
 * 入口页面（登录）的基类
 */
public class EntryBaseActivity extends BaseActivity {
}
