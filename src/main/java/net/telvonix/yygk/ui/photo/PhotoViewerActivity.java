/*
 * Reads the intent's paths and start index, builds the pager, and routes every page selection to
 * showIndex, which rewrites the label.
 */
package net.telvonix.yygk.ui.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;

/**
 * 图片查看：extra "paths"（图片路径或地址列表）逐页显示，从 extra "index" 那一页开始；
 * 顶部显示“当前页/总页数”，点图片关闭（见 PhotoViewFragment）。
 */
public class PhotoViewerActivity extends FragmentActivity {

    private ArrayList<String> paths;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        paths = getIntent().getStringArrayListExtra("paths");
        // A missing extra becomes an empty list, so the pager shows no pages and the label stays
        // blank.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("index", 0);
        indexText = (TextView) findViewById(R.id.photo_viewer_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_viewer_pager);
        viewPager.setAdapter(new PhotoViewerAdapter(getSupportFragmentManager(), paths));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Index 0 is the default page, and an index outside the list is ignored, which leaves the
        // pager on page 0.
        if (index > 0 && index < paths.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // Called directly because staying on page 0 fires no page selection.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows a 1-based position: position 2 with 5 paths gives "3/5", and an empty list gives
        // "".
        indexText.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }
}
