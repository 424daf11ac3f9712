/*
 * Turns a VideoLiveInfo into one flat row list for a RecyclerView. The list starts with a built-in
 * prologue video, then each chapter's header (skipped in back-video mode) followed by its videos.
 * Each row's type comes from the item's runtime class. Taps and the initial selection go through
 * playVideo and resetPlayIndex, which report to the OnVideoClickListener. setBackVideo must be
 * called before setVideoInfo, because the flag is read while the list is built. isAuth comes from
 * the response and decides the lock badges and whether a tap plays the video or asks for purchase.
 */
package net.telvonix.yygk.ui.lesson.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.superplayer.SuperPlayerModel;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;

public class LiveVideoAdapter extends BaseRecyclerAdapter<Object, BaseRecyclerVH<Object>> {

    /**
     * TITLE is returned for any item that is none of the three model classes; generateViewHolder
     * gives it the chapter holder, which shows a String item as plain text.
     */
    private static final int TITLE = 0;
    private static final int CHAPTER = 1;
    private static final int VIDEO = 2;
    private static final int FREE_VIDEO = 3;
    private OnVideoClickListener onVideoClickListener;
    /**
     * isAuth is true only when the response's auth field is exactly "Y"; isBackVideo hides chapter
     * headers and switches index labels to section numbers.
     */
    private boolean isAuth, isBackVideo;

    public LiveVideoAdapter(Context context, OnVideoClickListener listener) {
        super(context);
        onVideoClickListener = listener;
    }

    public void setBackVideo(boolean backVideo) {
        isBackVideo = backVideo;
    }

    /**
     * Example with two chapters of two and one videos: normal mode gives prologue, 第1章, 1-1, 1-2,
     * 第2章, 2-1; back mode gives prologue, 第1节, 第2节, 第1节, since m restarts in each chapter. Labels
     * are written into the passed-in model objects, so a later call overwrites them.
     */
    public void setVideoInfo(String secNo, VideoLiveInfo data) {
        isAuth = TextUtils.equals("Y", data.getAuth());
        List<Object> videoList = new ArrayList<>();
        /* 序章 */
        VideoLiveInfo.LiveVideo defVideo = new VideoLiveInfo.LiveVideo();
        // Marked on with "Y" so that playVideo hands it to the listener instead of reporting
        // onNoVideo.
        defVideo.setSta("Y");
        defVideo.setVideoChapter("序章");
        defVideo.setFileid("5285890790861250744");
        videoList.add(defVideo);

        for (int i = 0; i < data.getItems().size(); i++) {
            VideoLiveInfo.VideoChapter chapter = data.getItems().get(i);
            chapter.setChapter("第" + (i + 1) + "章");
            if (!isBackVideo) {
                videoList.add(chapter);
            }
            for (int m = 0; m < chapter.getChilds().size(); m++) {
                VideoLiveInfo.LiveVideo video = chapter.getChilds().get(m);
                String videoChapter;
                if (isBackVideo) {
                    videoChapter = "第" + (m + 1) + "节";
                } else {
                    videoChapter = (i + 1) + "-" + (m + 1);
                }
                video.setVideoChapter(videoChapter);
                videoList.add(video);
            }
        }
        // Checked before setData so its row binds highlighted; playVideo runs right away, so the
        // listener gets the prologue's model as soon as the response is applied.
        defVideo.setChecked(true);
        playVideo(defVideo);
        setData(videoList);
    }

    @Override
    public int getViewType(int position) {
        Object video = getItem(position);
        if (video instanceof SuperPlayerModel) {
            return FREE_VIDEO;
        } else if (video instanceof VideoLiveInfo.VideoChapter) {
            return CHAPTER;
        } else if (video instanceof VideoLiveInfo.LiveVideo) {
            return VIDEO;
        } else {
            return TITLE;
        }
    }

    @Override
    public BaseRecyclerVH<Object> generateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerVH<?> vh;
        switch (viewType) {
            case VIDEO:
                vh = new VideoLiveVH(parent, R.layout.live_video_item);
                break;
            case FREE_VIDEO:
                vh = new VideoFreeVH(parent, R.layout.live_video_item);
                break;
            // default sits above CHAPTER so TITLE and any unknown code also get the chapter
            // layout; the cast is unchecked because each holder is typed to its own model.
            default:
            case CHAPTER:
                vh = new VideoChapterVH(parent, R.layout.live_video_chapter);
                break;
        }
        return (BaseRecyclerVH<Object>) vh;
    }

    /**
     * True for row 0, or for row 1 when row 0 is not a LiveVideo. In the list built by
     * setVideoInfo the prologue always sits at row 0, so the prologue is the free row; in
     * prologue, 第1章, 1-1 the row 1-1 at position 2 is locked for unauthorized users.
     */
    private boolean isFirstVideo(int position) {
        return position == 0 || (position == 1 && !(getItem(position - 1) instanceof VideoLiveInfo.LiveVideo));
    }

    /* 章节 */
    class VideoChapterVH extends BaseRecyclerVH {

        private TextView chapterText;
        private TextView indexText;

        public VideoChapterVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            chapterText = itemView.findViewById(R.id.video_chapter);
            indexText = itemView.findViewById(R.id.video_chapter_index);
        }

        @Override
        public void bindVH(Context context, Object data, int position) {
            if (data instanceof VideoLiveInfo.VideoChapter) {
                indexText.setText(((VideoLiveInfo.VideoChapter) data).getChapter());
                chapterText.setText(((VideoLiveInfo.VideoChapter) data).getSecnam());
            } else if (data instanceof String) {
                chapterText.setText(data.toString());
            }
        }
    }

    /* 视频列表-授权 */
    class VideoLiveVH extends BaseRecyclerVH<VideoLiveInfo.LiveVideo> {

        private CheckedTextView titleText;
        private CheckedTextView indexText;
        private CheckedTextView lockText;

        public VideoLiveVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            titleText = itemView.findViewById(R.id.live_video_title);
            indexText = itemView.findViewById(R.id.live_video_index);
            lockText = itemView.findViewById(R.id.live_video_lock);
        }

        @Override
        public void bindVH(Context context, VideoLiveInfo.LiveVideo data, int position) {
            // Title is gray when the video is not on, blue when on and selected, and black
            // otherwise; the index label copies the chosen colors.
            boolean isOn = "Y".equals(data.getSta());
            if (!isOn) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.base_color_text_gray));
            } else if (data.isChecked()) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.textcolor_blue1));
            } else {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.textcolor_black1));
            }
            indexText.setTextColor(titleText.getTextColors());
            indexText.setText(data.getVideoChapter());
            titleText.setText(data.getSecnam());
            boolean firstVideo = isFirstVideo(position);
            // An unauthorized user sees the free text without an icon on the free row and only the
            // lock icon elsewhere; the whole badge is hidden once authorized.
            if (firstVideo && !isAuth) {
                lockText.setText(R.string.free_to_play);
                lockText.setCompoundDrawables(null, null, null, null);
            } else {
                lockText.setText("");
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_video_lock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                lockText.setCompoundDrawables(null, null, drawable, null);
            }
            lockText.setVisibility(isAuth ? View.GONE : View.VISIBLE);
            titleText.setChecked(isOn && data.isChecked());
            indexText.setChecked(titleText.isChecked());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoClickListener != null) {
                        // Selection moves here only if the row can play: the free row, or any on
                        // row for an authorized user. An authorized tap on an off row still calls
                        // playVideo, which reports onNoVideo without moving the selection.
                        // position and firstVideo are captured at bind time; this holds because
                        // resetPlayIndex rebinds every row.
                        if (firstVideo || (isAuth && isOn)) {
                            resetPlayIndex(position);
                        }
                        if (firstVideo || isAuth) {
                            playVideo(data);
                        } else {
                            onVideoClickListener.onAuthRequest();
                        }
                    }
                }
            });
        }
    }

    /* 免费学习 */
    class VideoFreeVH extends BaseRecyclerVH<SuperPlayerModel> {

        private CheckedTextView titleText;
        private CheckedTextView lockText;

        public VideoFreeVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            titleText = itemView.findViewById(R.id.live_video_title);
            lockText = itemView.findViewById(R.id.live_video_lock);
        }

        @Override
        public void bindVH(Context context, SuperPlayerModel data, int position) {
            // Free rows always show the free label without an icon, hidden when authorized, and a
            // tap plays the model directly with no auth or on check.
            titleText.setText(data.title);
            lockText.setCompoundDrawables(null, null, null, null);
            lockText.setText(R.string.free_to_play);
            lockText.setVisibility(isAuth ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoClickListener != null) {
                        resetPlayIndex(position);
                        onVideoClickListener.onVideoPlaying(data);
                    }
                }
            });
            titleText.setChecked(data.isPlaying);
        }
    }

    //视频播放请求
    private void playVideo(VideoLiveInfo.LiveVideo data) {
        // Does nothing without a listener; a video whose sta is not "Y" yields onNoVideo, and the
        // model's isFree is set from isAuth.
        boolean isOn = "Y".equals(data.getSta());
        if (onVideoClickListener != null) {
            if (isOn) {
                onVideoClickListener.onVideoPlaying(data.liveToVideo(isAuth));
            } else {
                onVideoClickListener.onNoVideo();
            }
        }
    }

    private void resetPlayIndex(int position) {
        // Selects exactly the row at position across both video kinds and clears every other;
        // headers are untouched. Tapping position 3 unchecks the prologue at 0, and
        // notifyDataSetChanged rebinds all rows so colors and click handlers follow.
        for (int i = 0; i < getData().size(); i++) {
            Object object = getItem(i);
            if (object instanceof SuperPlayerModel) {
                ((SuperPlayerModel) object).isPlaying = (i == position);
            } else if (object instanceof VideoLiveInfo.LiveVideo) {
                ((VideoLiveInfo.LiveVideo) object).setChecked(i == position);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnVideoClickListener {
        void onVideoPlaying(SuperPlayerModel playerModel);

        void onNoVideo();

        void onAuthRequest();
    }
}
