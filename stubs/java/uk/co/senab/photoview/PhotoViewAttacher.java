// Stand-in for PhotoView 1.x (uk.co.senab.photoview, not served): PhotoViewAttacher with the
// members this project calls. Attached to an ImageView it reports single taps and zooms plainly:
// a double tap toggles 1x/2x around the tap, a pinch scales between 1x and 3x, a drag pans.
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {

        /**
         * A single tap on the view, at x, y in the view's coordinates.
         */
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private ImageView mImageView;
    private OnViewTapListener mViewTapListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null && mImageView != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mImageView == null) {
                    return false;
                }
                // The library cycles a double tap from 1x to 1.75x, then 3x, then back to 1x; this
                // stub only toggles between 1x and 2x.
                if (getScale() > 1f) {
                    resetZoom();
                } else {
                    mImageView.setPivotX(e.getX());
                    mImageView.setPivotY(e.getY());
                    setScale(2f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mImageView == null || getScale() <= 1f) {
                    return false;
                }
                // This stub scales and pans the view itself without limits, where the library
                // transforms the image matrix and keeps the image within the view's edges.
                mImageView.setTranslationX(mImageView.getTranslationX() - distanceX);
                mImageView.setTranslationY(mImageView.getTranslationY() - distanceY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mImageView == null) {
                    return false;
                }
                mImageView.setPivotX(detector.getFocusX());
                mImageView.setPivotY(detector.getFocusY());
                setScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public float getScale() {
        return mImageView == null ? 1f : mImageView.getScaleX();
    }

    private void setScale(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        mImageView.setScaleX(scale);
        mImageView.setScaleY(scale);
        if (scale == 1f) {
            mImageView.setTranslationX(0f);
            mImageView.setTranslationY(0f);
        }
    }

    private void resetZoom() {
        setScale(1f);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Detaches from the ImageView: its touches and zoom are back to normal. */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            resetZoom();
        }
        mImageView = null;
        mViewTapListener = null;
    }
}
