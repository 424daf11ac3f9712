/*
 * Shows one paged, pull-to-refresh list of courses for a single type code passed in through the
 * fragment arguments. The first time the user sees it, onRefresh loads page 1. onLoadMore asks for
 * the next page, and each reply either replaces the list (page 1) or adds to it. Whenever the
 * request fails or the reply status is not SUCCESS, the page counter steps back so that the same
 * page is asked for again. Load-more stays switched off until a reply shows that there are more
 * rows than the list now holds.
 */
package net.telvonix.yygk.ui.lesson.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.detail.LessonDetailActivity;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.view.recycler.DividerItemDecoration;
import net.telvonix.yygk.ui.view.recycler.OnItemClickListener;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

public class LessonListFragment extends BaseLzFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView lessonListXRecyclerView;
    private LessonListAdapter lessonListAdapter;
    /**
     * One-based page index that getData sends. onRefresh resets it to 1, onLoadMore raises it
     * before the request, and a failure lowers it again.
     */
    private int page = 1;
    /**
     * The accumulated rows across pages. The same list instance is passed to the adapter on every
     * reply.
     */
    private List<LessonListResp.LessonListBean> list = new ArrayList<>();
    private String type;

    public static LessonListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        LessonListFragment fragment = new LessonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to "01" when the argument is missing. If there is no Bundle at all, type
            // stays null and the request sends a null type.
            type = bundle.getString("type", "01");
        }
    }

    @Override
    protected void onUserFirstVisible() {
        // The first load is put off until the fragment is first visible, so tabs the user never
        // opens send no request.
        onRefresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    protected void initViewAndEvents(View view) {
        lessonListXRecyclerView = (XRecyclerView) view.findViewById(R.id.fragment_lesson_list_xrecyclerview);
        lessonListXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lessonListXRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null, true));
        // Kept off until the first reply tells whether more rows exist beyond page 1.
        lessonListXRecyclerView.setLoadingMoreEnabled(false);
        lessonListXRecyclerView.setPullRefreshEnabled(true);
        lessonListXRecyclerView.setLoadingListener(this);
        lessonListAdapter = new LessonListAdapter(getContext());
        // Any type other than "02", including null, makes the adapter show live labels on its "01"
        // rows.
        lessonListAdapter.setLive(!TextUtils.equals("02", type));
        lessonListXRecyclerView.setAdapter(lessonListAdapter);
        lessonListAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LessonListResp.LessonListBean bean = lessonListAdapter.getItem(position);
                LessonDetailActivity.jumpActivity(getContext(), bean.getPkValue());
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("usrid", Utils.getUserId());
        params.put("method", "findCusrseList");
        params.put("page", String.valueOf(page));
        // The fixed page size of 20 also decides how far each successful load-more call moves the
        // list toward totalRow.
        params.put("pageSize", "20");
        params.put("type", type);
        ApiProxy.newProxyInstance(LiveApi.class).yCourseList(params).convert(LessonListResp.class).subscribe(new SimpleSubscriber<LessonListResp>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Called in both callbacks so that the refresh or load-more spinner stops whatever
                // the outcome.
                lessonListXRecyclerView.reset();
                // Undoes the increment from onLoadMore, so the next pull asks for the same page.
                // Page 1 is never lowered below 1.
                if (page > 1) {
                    page--;
                }
                ToastUtil.toast(R.string.request_failed);
            }

            @Override
            public void onNext(LessonListResp responseInfo) {
                super.onNext(responseInfo);
                lessonListXRecyclerView.reset();
                if (!"SUCCESS".equals(responseInfo.sta)) {
                    if (page > 1) {
                        page--;
                    }
                    ToastUtil.toast(R.string.request_data_error);
                } else {
                    // Only a first-page reply clears the list, so a refresh replaces the rows
                    // while later pages are added at the end.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(responseInfo.returnVal);
                    lessonListAdapter.setData(list);
                    //是否开启加载更多
                    lessonListXRecyclerView.setLoadingMoreEnabled(list.size() >= Integer.valueOf(responseInfo.totalRow) ? false : true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 means a refresh after several pages starts over, and its reply clears the
        // accumulated list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so getData sends the next page number; a failed request
        // lowers it again.
        page++;
        getData();
    }
}
