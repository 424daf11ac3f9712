/*
 * Shows one zoomable photo as a page inside the photo viewer. newInstance stores the path in the
 * arguments, initData reads it back, and initViewAndEvents binds the views and makes a tap close
 * the hosting activity. Loading starts only when the page first becomes visible to the user.
 * isFinish records whether a load succeeded, so each later visibility retries the load until one
 * works.
 */
package net.telvonix.yygk.ui.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends BaseLzFragment {

    /**
     * Argument key shared by newInstance and initData.
     */
    private static final String PHOTO_PATH = "photo";

    private PhotoView photoView;
    private ProgressBar progressBar;

    /**
     * Stays "" when the fragment was created without arguments.
     */
    private String path = "";
    private boolean isFinish;

    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PHOTO_PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onUserFirstVisible() {
        // The spinner stays up until one of the listener callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).fromString().fitCenter().clone().load(path)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        // A failure leaves isFinish false, so the next onUserVisible starts
                        // another load.
                        isFinish = false;
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its default handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        isFinish = true;
                        progressBar.setVisibility(View.GONE);
                        // The drawable is set here as well, and because false is returned Glide
                        // also hands it to photoView as the target.
                        photoView.setImageDrawable(glideDrawable);
                        return false;
                    }
                })
                .into(photoView);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_photo_viewer;
    }

    @Override
    protected void initViewAndEvents(View view) {
        photoView = (PhotoView) view.findViewById(R.id.photo_view);
        progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // A single tap anywhere on the photo closes the whole viewer.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString(PHOTO_PATH);
        }
    }

    @Override
    protected void onUserVisible() {
        // Reloads only if no earlier attempt has succeeded.
        if (!isFinish) {
            onUserFirstVisible();
        }
    }
}
