/*
 * Runs paging for an XListView: init binds a DataFactory and a BaseListAdapter and makes this view
 * its own refresh and load-more listener. Each load starts a new Thread for the fetch, then posts
 * the outcome to a main-looper Handler. That step edits the adapter's list, calls
 * notifyDataSetChanged and stops whichever indicator started the load. A refresh fetches from skip
 * 0, and a load-more uses the adapter's row count as skip.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.ui.view.xlist.XListView;

/**
 * XListView that loads its own rows: init gives it a DataFactory, whose getDatasInBackground runs
 * on a worker thread; refresh replaces the adapter's rows, load-more appends to them.
 */
public class BaseListView<T> extends XListView implements XListView.IXListViewListener {

    private static final String TAG = "BaseListView";
    /**
     * Limit passed on every fetch. After two full pages the adapter holds 40 rows, so the next
     * load-more asks for skip 40, limit 20.
     */
    public static final int PAGE_LIMIT = 20;

    private DataFactory<T> dataFactory;
    private BaseListAdapter<T> adapter;
    /**
     * Carries results back to the main thread, where the adapter's rows are changed and the list
     * is notified.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseListView(Context context) {
        super(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(DataFactory<T> dataFactory, BaseListAdapter<T> adapter) {
        this.dataFactory = dataFactory;
        this.adapter = adapter;
        setAdapter(adapter);
        // Registers this view as the pull listener, so pulls reach onRefresh and onLoadMore.
        setXListViewListener(this);
        setPullRefreshEnable(true);
        setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        load(0, true);
    }

    @Override
    public void onLoadMore() {
        load(adapter == null ? 0 : adapter.getCount(), false);
    }

    private void load(final int skip, final boolean refresh) {
        // Without init there is nothing to fetch into, so the call returns without starting a
        // thread.
        if (dataFactory == null || adapter == null) {
            return;
        }
        // The adapter's own list, read on the calling thread before the worker starts and passed
        // to the factory as is.
        final List<T> current = adapter.getDatas();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> result = null;
                Exception error = null;
                try {
                    result = dataFactory.getDatasInBackground(skip, PAGE_LIMIT, current);
                } catch (Exception e) {
                    error = e;
                }
                final List<T> datas = result;
                final Exception e = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            Log.e(TAG, "load failed", e);
                        } else if (datas != null) {
                            List<T> rows = adapter.getDatas();
                            // Copied before the clear below: if the factory returned the adapter's
                            // own list, clearing first would empty it and nothing would be
                            // re-added.
                            List<T> loaded = new ArrayList<T>(datas);
                            if (refresh) {
                                rows.clear();
                            }
                            rows.addAll(loaded);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs after a success, a failure or a null result alike, so every
                        // finished load ends its indicator.
                        if (refresh) {
                            stopRefresh();
                        } else {
                            stopLoadMore();
                        }
                    }
                });
            }
        }).start();
    }

    public interface DataFactory<T> {
        /**
         * Called on the worker thread with skip as the rows already loaded and limit as
         * PAGE_LIMIT. A null return leaves the rows unchanged, and a thrown exception is only
         * logged.
         */
        List<T> getDatasInBackground(int skip, int limit, List<T> currentDatas) throws Exception;
    }
}
