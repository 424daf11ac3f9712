/*
 * Touch handler for video views in an AVRootView. A single tap reports the touched view's index to
 * a click listener, and a horizontal drag on a small view (index above 0) slides all small views
 * sideways together. onTouch resolves the index and feeds the GestureDetector on every event. On a
 * drag, each move is clamped so the row of small views cannot pass the root's edges.
 */
package net.telvonix.lkticsdk.views;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

public class GLViewTouchListener implements GLView.OnTouchListener {

  public interface OnGLViewClickListener {
    boolean onGLViewClick(int index);
  }

  private GestureDetector mGestureDetector = null;
  private AVRootView mAVRootView;
  private int lastX = 0;
  private OnGLViewClickListener glViewClickListener;
  /**
   * Index of the last touched view, -1 until the first touch; the tap callback reports this value.
   */
  private int curVideoIndex = -1;

  public GLViewTouchListener(AVRootView avRootView) {
    mAVRootView = avRootView;
    mGestureDetector = new GestureDetector(avRootView.getContext(), avVideoGestureListener);
  }

  private GestureDetector.SimpleOnGestureListener avVideoGestureListener = new GestureDetector.SimpleOnGestureListener() {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      if (glViewClickListener != null) {
        glViewClickListener.onGLViewClick(curVideoIndex);
      }
      return true;
    }
  };

  public void setGlViewClickListener(OnGLViewClickListener glViewClickListener) {
    this.glViewClickListener = glViewClickListener;
  }

  @Override
  public boolean onTouch(GLView v, MotionEvent event) {

    if (!AVVideoView.class.isInstance(v)) {
      return false;
    }
    AVVideoView avVideoView = (AVVideoView) v;
    // The result decides both the tap index and whether dragging is allowed.
    curVideoIndex = mAVRootView.findUserViewIndex(avVideoView.getIdentifier(), 1);

    if(mGestureDetector != null) {
      mGestureDetector.onTouchEvent(event);
    }
    //拖动小v
    if (curVideoIndex <= 0){
      return true;
    }
    int x = (int) event.getX();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = x;
        break;
      case MotionEvent.ACTION_MOVE:
        // Measured from the ACTION_DOWN x, since lastX is set only there.
        int deltaX = x - lastX;
        relayoutSubVideos(deltaX);
        break;
    }
    return true;
  }

  private void relayoutSubVideos(int deltaX) {
    int clampedDeltaX = getAvailableXScroll(deltaX);

    // Indices 1 through 9 all move by the same clamped amount, so their spacing is kept.
    for (int i = 0; i < 10; i++) {
      AVVideoView subVideoView = mAVRootView.getViewByIndex(i);
      if (i == 0 || subVideoView == null) {//背景视频不处理
        continue;
      }
      subVideoView.setPosLeft(subVideoView.getPosLeft() + clampedDeltaX);
      subVideoView.autoLayout();
    }
  }

  private int getAvailableXScroll(int deltaX) {
    int availableDeltaX = 0;
    if (deltaX < 0) {
      //向左滚动，则原本最右边移出view外面的view为最后一个添加的view，
      // 即context index的最大值对应的view
      for (int i = 10 - 1; i > 0; i--) {
        AVVideoView subVideoView = mAVRootView.getViewByIndex(i);
        if (subVideoView == null || TextUtils.isEmpty(subVideoView.getIdentifier())) {
          continue;
        }
        int distanceToRightEdge = mAVRootView.getWidth() -
            (subVideoView.getPosLeft() + subVideoView.getPosWidth());
        availableDeltaX = Math.max(deltaX, distanceToRightEdge);
        // Example: root width 1000 and a view at left 900 with width 300 give a distance of -200;
        // deltaX -50 yields -50, deltaX -400 yields -200, and a view already inside the root
        // yields 0.
        availableDeltaX = Math.min(0, availableDeltaX);
        return availableDeltaX;
      }
    } else if (deltaX > 0) {
      //向右滚动，则上边移出view外面的view为context 1号位置的view
      AVVideoView subVideoView = mAVRootView.getViewByIndex(1);
      if (subVideoView == null || TextUtils.isEmpty(subVideoView.getIdentifier())) {
        return availableDeltaX;
      }
      int distanceToLeftEdge = -subVideoView.getPosLeft();

      availableDeltaX = Math.min(distanceToLeftEdge, deltaX);
      // Example: view 1 at left -120 gives a distance of 120; deltaX 50 yields 50, deltaX 200
      // yields 120, and a view at left 10 yields 0.
      availableDeltaX = Math.max(0, availableDeltaX);
    }
    // A deltaX of 0, or no view with an identifier, returns 0.
    return availableDeltaX;
  }
}
