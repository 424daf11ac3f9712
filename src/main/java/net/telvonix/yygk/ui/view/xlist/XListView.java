/*
 * Grows a header above the rows by changing its content height as the finger drags down at the top
 * of the list, and turns a release past the threshold into a refresh request; a footer row turns a
 * tap, or an idle stop with the last row visible, into a load-more request. onTouchEvent drives
 * the header, while this view listens to its own scrolling and forwards each event to the listener
 * set through setOnScrollListener. Each flag blocks a second request of its kind until stopRefresh
 * or stopLoadMore, and a load never starts during a refresh.
 */
package net.telvonix.yygk.ui.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;

/**
 * ListView with pull-down refresh and a "load more" footer.
 * The header view is always added first, so it takes adapter position 0 and the first data row is
 * position 1 in item click callbacks.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Pull distance (px) past which releasing starts a refresh. */
    private static final int PULL_REFRESH_DELTA = 50;
    /** Finger moves are halved so the header follows the finger a little slower. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous finger position is known; onTouchEvent then takes the current raw Y as
     * the start, so a move whose down event never reached this view gives a zero delta rather than
     * a jump.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderStatus;
    /**
     * Header height while refreshing: 60 dp in pixels, e.g. 120 px at density 2.
     */
    private int mHeaderHeight;

    private View mFooterView;
    private TextView mFooterText;
    private boolean mFooterAdded = false;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * Row count from the last onScroll, header and footer rows included, read when scrolling
     * stops.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Registered on the superclass directly because this class's setOnScrollListener only
        // stores the outer listener.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderStatus = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        setHeaderVisibleHeight(0);
        // Not selectable, so the header never counts as a clickable row.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer row is present but its text stays hidden until setPullLoadEnable(true).
        mFooterText.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** Turns pull-down refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /** Turns the "load more" footer on or off. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            // Both branches drop a pending load flag, so a load still running no longer blocks the
            // next request.
            mPullLoading = false;
            mFooterText.setVisibility(View.GONE);
        } else {
            mPullLoading = false;
            mFooterText.setVisibility(View.VISIBLE);
            mFooterText.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public boolean getPullRefreshing() {
        return mPullRefreshing;
    }

    public boolean getPullLoading() {
        return mPullLoading;
    }

    /** Ends a refresh: hides the header again. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderStatus.setText(R.string.xlistview_header_hint_normal);
        setHeaderVisibleHeight(0);
    }

    /** Ends a load: the footer shows "load more" again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterText.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
        // Height 0 also sets GONE, which getHeaderVisibleHeight reads as 0 whatever the stored
        // height.
        mHeaderContent.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
    }

    private int getHeaderVisibleHeight() {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        return mHeaderContent.getVisibility() == View.GONE || lp == null ? 0 : lp.height;
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderStatus.setText(R.string.xlistview_header_hint_loading);
        // Holds the header open at the fixed refresh height, whatever the pull reached, until
        // stopRefresh.
        setHeaderVisibleHeight(mHeaderHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Returns early when loading is off, a load is running or a refresh is running, so
        // repeated footer taps or idle stops give one onLoadMore until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText(R.string.xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the top of the list and with no refresh running; once the header is
                // open, upward moves also count and shrink it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // The move is divided by OFFSET_RADIO and truncated: a 90 px downward move
                    // adds 50 px, an upward 36 px move removes 20 px.
                    int height = getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
                    setHeaderVisibleHeight(height);
                    // A height above 50 px shows the ready hint, e.g. 40 px open plus a 36 px move
                    // gives 60.
                    mHeaderStatus.setText(height > PULL_REFRESH_DELTA
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    invokeOnScrolling();
                }
                break;
            default:
                // Up, cancel and every other action end the gesture: the position is forgotten
                // and, at the top of the list, a header open more than 50 px starts a refresh
                // while anything less collapses.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
                    if (getHeaderVisibleHeight() > PULL_REFRESH_DELTA) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        // Every event is also handed to ListView for its own scrolling.
        return super.onTouchEvent(ev);
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Scrolled to the end: the footer counts as a request for more.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mTotalItemCount > 0
                && getLastVisiblePosition() == mTotalItemCount - 1) {
            // mTotalItemCount - 1 is the footer's position, so this fires when the footer row is
            // on screen as scrolling stops; startLoadMore still applies its guards.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Scroll listener that is also told while the header is being pulled.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * Implement this to be told of refresh and load-more requests.
     */
    public interface IXListViewListener {
        /**
         * Called once per release that starts a refresh; stopRefresh must follow to allow the
         * next.
         */
        void onRefresh();

        /**
         * Called when a load starts; stopLoadMore must follow before another is sent.
         */
        void onLoadMore();
    }
}
