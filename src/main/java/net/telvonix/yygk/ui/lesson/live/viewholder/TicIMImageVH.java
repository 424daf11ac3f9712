/*
 * Builds chat rows for image messages; a factory picks a right-side holder for the user's own
 * images and a left-side holder for others. Each holder gives Glide a custom target that shrinks
 * the loaded bitmap to at most three quarters of the row's usable width. The target also crops
 * very tall images and shows a label when it crops. The right-side holder sends the image through
 * the classroom manager on first bind. It keeps each message's send outcome in a shared map, so
 * rebound rows show the right progress or error state.
 */
package net.telvonix.yygk.ui.lesson.live.viewholder;

import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.Map;
import java.util.WeakHashMap;

import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.im.TicImageMessage;
import net.telvonix.yygk.ui.view.CircleImageView;

public class TicIMImageVH {

    /**
     * Glide target that rescales bitmap results before showing them; other drawable types go to
     * the view unchanged.
     */
    static class IMImageViewTarget extends GlideDrawableImageViewTarget {

        //长高比阈值
        private float maxHwRatio = 3.5f;
        private ScaleConfig scaleConfig;
        private TextView labelText;


        public IMImageViewTarget(ImageView view, TextView labelText, ScaleConfig scaleConfig) {
            super(view);
            this.scaleConfig = scaleConfig;
            this.labelText = labelText;
        }

        @Override
        protected void setResource(GlideDrawable resource) {
            // The label is hidden first so a reused row does not keep it from an earlier, cropped
            // image.
            labelText.setVisibility(View.GONE);
            GlideDrawable drawable = resource;
            if (resource instanceof GlideBitmapDrawable) {
                GlideBitmapDrawable gbd = (GlideBitmapDrawable) resource;
                //原始宽高及缩放比例
                int originWidth = gbd.getIntrinsicWidth();
                int originHeight = gbd.getIntrinsicHeight();
                // Height over width is kept so the height can follow the width when the width is
                // capped.
                float originRatio = (originHeight * 1.0f) / (originWidth * 1.0f);
                //宽高缩放
                int maxWidth = scaleConfig.getMaxWidth();
                int targetWidth = originWidth;
                int targetHeight = originHeight;
                // Only wider images shrink, since the width is never enlarged. A 1000x5000 image
                // with a maxWidth of 600 becomes 600x3000, while a 400x300 image stays 400x300.
                if (originWidth > maxWidth) {
                    targetWidth = maxWidth;
                    targetHeight = (int) (targetWidth * originRatio);
                }
                //生成缩略图
                Bitmap originBitmap = gbd.getBitmap();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originBitmap, targetWidth, targetHeight, true);
                float scaledRatio = targetHeight * 1.0f / targetWidth;
                //判断新的缩放比例是否使用
                if (scaledRatio > maxHwRatio) {
                    // Keeps the top part of the image: the 600x3000 result has a ratio of 5.0,
                    // above 3.5, so it is cut to 600x2100 from the top-left corner and the label
                    // is shown.
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, targetWidth, (int) (targetWidth * maxHwRatio));
                    labelText.setText(R.string.large_height_image);
                    labelText.setVisibility(View.VISIBLE);
                }
                drawable = new GlideBitmapDrawable(view.getResources(), scaledBitmap);
            }
            view.setImageDrawable(drawable);//view 即 ImageViewTarget
        }

        /**
         * Builder-style size settings for the target; each setter returns the same config for
         * chaining, and the sizes start at -1 until set.
         */
        static class ScaleConfig {
            static final int HEIGHT_FIXED = 0;
            static final int WIDTH_FIXED = 1;

            private int maxWidth = -1;
            private int maxHeight = -1;
            private int scaleMode = WIDTH_FIXED;

            private ScaleConfig() {
            }

            public int getScaleMode() {
                return scaleMode;
            }

            public ScaleConfig scaleMode(int scaleMode) {
                this.scaleMode = scaleMode;
                return this;
            }

            public int getMaxWidth() {
                return maxWidth;
            }

            public ScaleConfig maxWidth(int maxWidth) {
                this.maxWidth = maxWidth;
                return this;
            }

            public int getMaxHeight() {
                return maxHeight;
            }

            public ScaleConfig maxHeight(int maxHeight) {
                this.maxHeight = maxHeight;
                return this;
            }

            /**
             * The default sets maxHeight to 2000 and keeps width-fixed mode; maxWidth stays -1
             * until the holder sets it from the parent's width.
             */
            static ScaleConfig getDefaultConfig() {
                ScaleConfig config = new ScaleConfig();
                config.maxHeight(2000);
                return config;
            }
        }
    }

    /**
     * When self is true this returns the right-side holder, which sends the image and shows its
     * progress. Otherwise it returns the left-side holder, which adds the sender's name and role.
     */
    public static IMBaseViewHolder getTicIMImageVH(ViewGroup parent, boolean self, OnImageClickListener imageClickListener) {
        TicImageBaseVH holder;
        if (self) {
            holder = new TicImageRightVH(parent, R.layout.tic_im_image_right);
        } else {
            holder = new TicImageLeftVH(parent, R.layout.tic_im_image_left);
        }
        holder.setImageClickListener(imageClickListener);
        return holder;
    }

    /**
     * Shared image row: the constructor fixes the size limits once, and each bind loads the image
     * through a fresh scaling target.
     */
    public static class TicImageBaseVH extends IMBaseViewHolder<TicImageMessage> {
        ImageView imageView;
        TextView labelText;
        OnImageClickListener imageClickListener;
        IMImageViewTarget.ScaleConfig config;

        public TicImageBaseVH(ViewGroup parent, @LayoutRes int layout) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
            headerImage = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            imageView = (ImageView) itemView.findViewById(R.id.tv_image);
            imageView.setAdjustViewBounds(true);
            labelText = (TextView) itemView.findViewById(R.id.tv_image_label);
            //缩放配置
            config = IMImageViewTarget.ScaleConfig.getDefaultConfig();
            //最大宽度为可用宽度的3/4
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The usable width is the parent's measured width at creation minus the image margins,
            // then three quarters of that: (1080 - 20 - 20) * 3 / 4 = 780. Multiplying before
            // dividing rounds only once.
            int wMax = (parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin) * 3 / 4;
            config.maxWidth(wMax);
        }

        public void setImageClickListener(OnImageClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
        }

        @Override
        public void bindData(final TicImageMessage chatMsgInfo, final int position) {
            // The listener is replaced on each bind, so a click reports the position this row was
            // last bound at.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null)
                        imageClickListener.onImageClick(position);
                }
            });
            setHeader(chatMsgInfo.getIdentifier());
            // dontAnimate lets the result reach setResource without a transition. A new target per
            // bind carries this row's label and the shared config.
            Glide.with(headerImage.getContext())
                    .load(chatMsgInfo.getImageUrl())
                    .dontAnimate()
                    .into(new IMImageViewTarget(imageView, labelText, config));
        }
    }

    public static class TicImageRightVH extends TicImageBaseVH {
        /**
         * The message model has no sent mark, so each own image handed to the classroom is kept
         * here with its outcome: null while sending, then whether it went.
         */
        private static final Map<TicImageMessage, Boolean> sent = new WeakHashMap<>();
        ProgressBar progressBar;
        ImageView errorImage;

        public TicImageRightVH(ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
            progressBar = (ProgressBar) itemView.findViewById(R.id.tv_image_progress);
            errorImage = (ImageView) itemView.findViewById(R.id.tv_image_error);
        }

        @Override
        public void bindData(final TicImageMessage chatMsgInfo, final int position) {
            super.bindData(chatMsgInfo, position);
            // Only the first bind of a message sends it; a row bound again shows how that send
            // went. The callback hides the progress bar and shows the error icon only when sending
            // fails.
            if (!sent.containsKey(chatMsgInfo)) {
                // Marking the message before the send starts means a rebind during the send finds
                // the key and does not send again.
                sent.put(chatMsgInfo, null);
                ClassroomManager.getInstance().sendImage(chatMsgInfo.getImageUrl(), new LKTicSdkCallback() {
                    @Override
                    public void done(boolean success, String msg) {
                        // The callback updates the views of the holder that started the send. The
                        // stored outcome lets any later bind show the same state.
                        sent.put(chatMsgInfo, success);
                        progressBar.setVisibility(View.GONE);
                        errorImage.setVisibility(success ? View.GONE : View.VISIBLE);
                    }
                });
            }
            // A null value shows the progress bar. After the callback, true hides both views and
            // false shows only the error icon; Boolean.FALSE.equals reads the null entry without
            // unboxing it.
            progressBar.setVisibility(sent.get(chatMsgInfo) == null ? View.VISIBLE : View.GONE);
            errorImage.setVisibility(Boolean.FALSE.equals(sent.get(chatMsgInfo)) ? View.VISIBLE : View.GONE);
        }
    }

    public static class TicImageLeftVH extends TicImageBaseVH {
        TextView roleText;

        /**
         * Adds the sender's nickname and role to the shared image row; nameText is the base
         * holder's field, assigned here for this layout.
         */
        public TicImageLeftVH(ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
            nameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            roleText = (TextView) itemView.findViewById(R.id.tv_user_role);
        }

        @Override
        public void bindData(TicImageMessage chatMsgInfo, int position) {
            super.bindData(chatMsgInfo, position);
            //设置nickname和role
            nameText.setText(chatMsgInfo.getNickName());
            roleText.setText(chatMsgInfo.getRole());
            roleText.setVisibility(TextUtils.isEmpty(chatMsgInfo.getRole()) ? View.GONE : View.VISIBLE);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
