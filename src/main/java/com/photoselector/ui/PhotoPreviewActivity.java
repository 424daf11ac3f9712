package com.photoselector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages through the photos of the "photos" extra (a list of PhotoModel), starting at "position".
 * The title shows "current/total"; a tap on a photo shows or hides the title bar. The save view
 * (photo_save) stays hidden here: subclasses show it.
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected List<PhotoModel> photos = new ArrayList<PhotoModel>();
    protected int current;
    protected ViewPager mViewPager;
    protected View layoutTop;
    protected TextView tvPercent;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopreview);
        layoutTop = findViewById(R.id.ph_preview_top);
        tvPercent = (TextView) findViewById(R.id.ph_preview_percent);
        mViewPager = (ViewPager) findViewById(R.id.ph_preview_pager);
        findViewById(R.id.ph_preview_back).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object list = extras.getSerializable("photos");
            if (list instanceof List) {
                photos = (List<PhotoModel>) list;
            }
            current = extras.getInt("position", 0);
        }
        if (current < 0 || current >= photos.size()) {
            current = 0;
        }
        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(current);
        updatePercent();
    }

    protected void updatePercent() {
        tvPercent.setText(photos.isEmpty() ? "0/0" : (current + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ph_preview_back) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        updatePercent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageUtils.displayImage(photoView, photos.get(position).getOriginalPath());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    layoutTop.setVisibility(layoutTop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
