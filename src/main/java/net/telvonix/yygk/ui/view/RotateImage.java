/*
 * A LinearLayout that shows a swipeable ViewPager of remote images and a row of dot indicators.
 * setImages builds one page and one dot for each FileEntity, loads each image through Universal
 * Image Loader from a URL built from the entity's fileno, and installs a new ViewPagerAdapter. The
 * page-change listener registered in init then paints the dot at the selected index blue and all
 * the others gray. pager_views and dots are filled together in the same loop, so the index of a
 * page always matches the index of its dot.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.util.PixelUtils;

public class RotateImage extends LinearLayout {
    /**
     * Set by each constructor and set again from getContext in init. It is used to inflate pages
     * and dots.
     */
    Context context;
    private ViewPager rotateimage_viewpager;
    private List<View> pager_views = new ArrayList<>();
    private LinearLayout rotateimage_group;
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Replaced by a new adapter on each setImages call.
     */
    ViewPagerAdapter vpAdapter;

    /**
     * Programmatic constructor. It builds the pager and dot container right away, so setImages can
     * be called as soon as the view exists.
     */
    public RotateImage(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Constructor used for XML inflation. The attrs are passed only to the superclass.
     */
    public RotateImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The layout is inflated with no parent and then attached with addView, so the pager and dot
     * group become children of this LinearLayout.
     */
    public void init() {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.rotateimage_layout, null);
        rotateimage_viewpager = (ViewPager) view.findViewById(R.id.rotateimage_viewpager);
        rotateimage_group = (LinearLayout) view.findViewById(R.id.rotateimage_group);
        // The listener is registered once here and reads the dots list live, so it keeps working
        // after setImages replaces the list's contents.
        rotateimage_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only the dot whose index equals the selected page turns blue. For example,
                // selecting page 2 of 4 makes dot 2 blue and dots 0, 1 and 3 gray.
                for (int n = 0; n < dots.size(); n++) {
                    if (i == n) {
                        dots.get(n).setImageResource(R.drawable.circle_blue_15);
                    } else {
                        dots.get(n).setImageResource(R.drawable.circle_gray);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        addView(view);
    }

    /**
     * Rebuilds the carousel from scratch on each call. rows must not be null, because its size is
     * read first.
     */
    public void setImages(List<FileEntity> rows) {
        // Clears the dots left from the previous call before new ones are added.
        rotateimage_group.removeAllViewsInLayout();
        // With zero rows the whole view is hidden; with one row the image shows but the dot row is
        // hidden; with two or more rows both show. For example, 3 rows give 3 pages and 3 visible
        // dots.
        this.setVisibility(rows.size() == 0 ? GONE : VISIBLE);
        rotateimage_group.setVisibility(rows.size() >= 2 ? VISIBLE : GONE);
        pager_views.clear();
        dots.clear();
        for (int i = 0; i < rows.size(); i++) {
            FileEntity row = rows.get(i);
            View item_view = LayoutInflater.from(context).inflate(R.layout.guide_one, null);
            ImageView guide_one_image = (ImageView) item_view.findViewById(R.id.guide_one_image);
            // Loading is asynchronous and uses the app-wide display options. No loading listener
            // is attached.
            ImageLoader.getInstance().displayImage(App.ctx.downloadFileUrl(row.fileno), guide_one_image, App.getImageLoderOptions(), null);
            pager_views.add(item_view);


            ImageView dot = (ImageView) LayoutInflater.from(context).inflate(R.layout.guide_image, null);
            // Only the first dot starts blue, matching the pager's starting page 0.
            dot.setImageResource(i == 0 ? R.drawable.circle_blue_15 : R.drawable.circle_gray);
            // Each dot is a 10dp square with 10dp of margin on its right and bottom, converted to
            // pixels through PixelUtils.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixelUtils.dp2px(10), PixelUtils.dp2px(10));
            layoutParams.rightMargin = PixelUtils.dp2px(10);
            layoutParams.bottomMargin = PixelUtils.dp2px(10);
            dot.setLayoutParams(layoutParams);
            dots.add(dot);
            rotateimage_group.addView(dot);
        }
        // A new adapter is set on every call, which makes the pager show the new page list from
        // the start.
        vpAdapter = new ViewPagerAdapter(pager_views, context);
        rotateimage_viewpager.setAdapter(vpAdapter);
    }
}
