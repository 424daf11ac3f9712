/*
 * Builds a news list adapter by passing the context and news list to NewsListAdapter, which shows
 * the rows.
 */
package net.telvonix.yygk.ui.news;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import net.telvonix.yygk.entity.NewsEntity;

/**
 * 新闻列表适配器(带列表控件的构造方式);行的显示同 NewsListAdapter
 */
public class NewsListAdapter_new extends NewsListAdapter {

    public NewsListAdapter_new(Context context, List<NewsEntity> list, ListView listView) {
        super(context, list);
    }
}
