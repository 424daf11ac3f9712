package net.telvonix.yygk.ui.worksupervise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.yygk.R;

/**
 * 工作督办 "我的" 页:与我相关的任务列表(TaskListFragment,id 为 task_list_fragment)
 */
public class MyRelatedFragment extends Fragment {

    public static MyRelatedFragment getInstance() {
        return new MyRelatedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 用 Activity 的 inflater 加载,列表 Fragment 归 Activity 管理,
        // WorkSuperviseActivity 才能用 findFragmentById(R.id.task_list_fragment) 找到它并转交搜索条件
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_my_related, container, false);
    }
}
