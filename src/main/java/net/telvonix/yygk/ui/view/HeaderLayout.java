/*
 * A custom LinearLayout that draws a top header bar. It inflates one header layout once, keeps its
 * child views in fields, and offers show, hide and set methods that change their visibility, text,
 * icons and click listeners. Both constructors store the context and call init, so the fields are
 * assigned before any public method runs. The right side is filled either through the fixed text
 * views or through setRight, which clears the right container and builds items from beans. The
 * back-button methods use a listener that finishes the hosting Activity when none is given.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.schedule.HeaderRightItem;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;

/**
 * 顶部头信息
 */
public class HeaderLayout extends LinearLayout {
    RelativeLayout header;
    TextView titleView;
    TextView subtitleView;
    ImageView refreshImg;
    Button backBtn;
    LinearLayout centerContainer;
    LinearLayout leftContainer;
    LinearLayout rightContainer;
    TextView rightText;
    TextView leftText;
    TextView deleteText;
    TextView cpTitleText;
    LayoutInflater mInflater;
    ImageView image;
    /**
     * Tint for the items setRight builds; -1 means no tint. As a ColorInt, -1 is also opaque white
     * (0xFFFFFFFF), so white is treated the same as unset.
     */
    @ColorInt
    private int imageAndTextColor = -1;
    private Context context;

    /**
     * 只有背景图片
     */
    public static final int ONLY_ARRAY = 0;
    /**
     * 只有文本
     */
    public static final int ONLY_CHAR = 1;

    /**
     * 背景加文字
     */
    public static final int ARRAY_CHAR = 2;
    ImageView rightImage;

    public HeaderLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        // 顶部
        header = (RelativeLayout) mInflater.inflate(R.layout.chat_common_base_header, null, false);
        titleView = (TextView) header.findViewById(R.id.titleView);
        subtitleView = (TextView) header.findViewById(R.id.subtitleView);
        leftContainer = (LinearLayout) header.findViewById(R.id.leftContainer);
        rightContainer = (LinearLayout) header.findViewById(R.id.rightContainer);
        centerContainer = (LinearLayout) header.findViewById(R.id.centerContainer);
        backBtn = (Button) header.findViewById(R.id.backBtn);
        rightText = (TextView) header.findViewById(R.id.right_sure_text);
        image = (ImageView) header.findViewById(R.id.fresh_image);
        refreshImg = (ImageView) header.findViewById(R.id.refresh_image);//正在刷新
        rightImage = (ImageView) header.findViewById(R.id.right_im);
        leftText = (TextView) header.findViewById(R.id.left_text);
        deleteText = (TextView) header.findViewById(R.id.right_delete_text);
        cpTitleText = (TextView) header.findViewById(R.id.copy_title);
        addView(header);
    }

    /**
     * 上方的标题
     */
    public void showTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void showTitle(String s) {
        titleView.setText(s);
    }

    public void showSubtitle(String s) {
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(s);
    }

    public void hideSubtitle() {
        subtitleView.setVisibility(GONE);
    }

    public void showLeftBackButton(OnClickListener l) {
        // Uses a fixed string resource as the label and passes the caller's listener on; a null
        // listener gets the finish-Activity default further down.
        showLeftBackButton(R.string.chat_common_emptyStr, l);
    }

    public void showLeftBackButton() {
        showLeftBackButton(null);
    }

    public void showLeftBackButton(int backTextId, OnClickListener l) {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(backTextId);
        // The default listener casts the context to Activity, so it throws ClassCastException when
        // the view was created with any other Context.
        if (l == null) {
            l = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            };
        }
        backBtn.setOnClickListener(l);
    }

    public void showRightImageButton(int rightResId, OnClickListener l) {
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(rightResId);
        rightImage.setOnClickListener(l);
    }

    /**
     * 两个按钮
     *
     * @param right1Text 删除
     * @param right2Text 确定
     * @param l1         删除
     * @param l          确定
     */
    public void showRight2Text(int right1Text, int right2Text, OnClickListener l1, OnClickListener l) {
        // Finds the delete and confirm text views inside the right container, shows both and gives
        // each its own label and listener.
        LinearLayout rightContainer = getRightContainer();
        TextView tv1 = (TextView) rightContainer.findViewById(R.id.right_delete_text);
        TextView tv2 = (TextView) rightContainer.findViewById(R.id.right_sure_text);
        tv1.setVisibility(VISIBLE);
        tv2.setVisibility(VISIBLE);
        tv1.setText(right1Text);
        tv2.setText(right2Text);
        tv1.setOnClickListener(l1);
        tv2.setOnClickListener(l);
    }

    public void hideRightTextButton() {
        rightText.setVisibility(GONE);
    }

    public void showRightTextButton(int rightResId, OnClickListener l) {
        // Each call inflates a new button and appends it, so calling twice shows two buttons; only
        // setRight's removeAllViews clears them.
        View imageViewLayout = mInflater.inflate(R.layout.chat_common_base_header_right_btn, null, false);
        Button rightButton = (Button) imageViewLayout.findViewById(R.id.textBtn);
        rightButton.setText(rightResId);
        rightButton.setOnClickListener(l);
        rightContainer.addView(imageViewLayout);
    }

    public void isShowRightText(boolean isShow) {
        if (isShow) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setRightButtonEnable(boolean enable) {
        // Enabled gives the white text color and disabled the divider color; setEnabled also stops
        // clicks from reaching the listener while disabled.
        rightText.setTextColor(getResources().getColor(enable ? R.color.chat_base_color_text_white : R.color.chat_msg_emote_divider));
        rightText.setEnabled(enable);
    }

    public String getRightText() {
        // Returns "" instead of throwing if the view was not found in the header layout.
        return rightText == null ? "" : rightText.getText().toString();
    }

    public void setRightText(String rightText1) {
        isShowRightText(true);
        rightText.setText(rightText1);
    }

    public void setRightTextWithLimitLength(String rightText1, int rightTextLimitLength) {
        isShowRightText(true);
        rightText.setText(rightText1);
        // Replaces any filters on the view. Text set afterwards is cut to the limit, e.g. a limit
        // of 4 turns "Confirm" into "Conf".
        rightText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(rightTextLimitLength)});
    }

    public TextView getRightTxtVew() {
        return rightText;
    }

    public void setRightTextSize(float size) {
        rightText.setTextSize(size);
    }

    public void setRightTextListener(OnClickListener l) {
        rightText.setOnClickListener(l);
    }

    public void isShowLeftText(boolean isShow) {
        leftText.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setLeftText(String desc) {
        leftText.setText(desc);
    }

    public void setLeftTextListener(OnClickListener l) {
        leftText.setOnClickListener(l);
    }

    public void isShowDeleteText(boolean isShow) {
        deleteText.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setDeleteText(String desc) {
        deleteText.setText(desc);
    }

    public void setDeleteTextSize(float size) {
        deleteText.setTextSize(size);
    }

    public void showCopyTitle() {
        cpTitleText.setVisibility(View.VISIBLE);
    }


    public void setDeleteTextListener(OnClickListener l) {
        deleteText.setOnClickListener(l);
    }

    public void isShowBackButton(boolean isShow) {
        if (isShow) {
            // Showing delegates to showLeftBackButton(), which resets the label and installs the
            // finish-Activity listener, replacing any custom listener set before.
            showLeftBackButton();
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    //刷新
    public void isShowRefresh(Context mContext, boolean isShow) {
        if (isShow) {
            // The LinearInterpolator makes the loaded animation run at a constant rate. Hiding
            // clears the animation before setting GONE, so it does not keep running on a hidden
            // view.
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.progress);
            LinearInterpolator lin = new LinearInterpolator();
            image.setVisibility(View.VISIBLE);
            operatingAnim.setInterpolator(lin);

            image.startAnimation(operatingAnim);
        } else {
            image.clearAnimation();
            image.setVisibility(View.GONE);
        }
    }

    //是否正在刷新
    public void isRefresh(Context mContext, boolean isShow) {
        // Same animation as isShowRefresh but on a different image; only this one changes what
        // isRefreshing reports.
        if (isShow) {
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.progress);
            LinearInterpolator lin = new LinearInterpolator();
            refreshImg.setVisibility(View.VISIBLE);
            operatingAnim.setInterpolator(lin);

            refreshImg.startAnimation(operatingAnim);
        } else {
            refreshImg.clearAnimation();
            refreshImg.setVisibility(View.GONE);
        }
    }

    /**
     * @param control 根据tag 显示：显示哪个控件
     */
    public void showLeftBackButtonWithControl(String backText, int control, OnClickListener l) {
        //首先移除Button的所有左右的控件
        backBtn.setCompoundDrawables(null, null, null, null);
        // The text is cleared so that ONLY_ARRAY shows the icon alone. A control value other than
        // 0, 1 or 2 leaves the button visible with no text and no icon.
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText("");
        if (control == ONLY_ARRAY) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.chat_common_base_header_back_btn);
            // The IntrinsicBounds variant sizes the drawable to its own dimensions; plain
            // setCompoundDrawables would need bounds set first.
            backBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (control == ONLY_CHAR) {
            backBtn.setText(backText);
        } else if (control == ARRAY_CHAR) {
            backBtn.setText(backText);
            Drawable drawable = context.getResources().getDrawable(R.drawable.chat_common_base_header_back_btn);
            backBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (l == null) {
            l = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            };
        }
        backBtn.setOnClickListener(l);
    }

    public boolean isRefreshing() {
        // Reads refresh state from visibility alone, so it is true exactly between isRefresh(...,
        // true) and isRefresh(..., false).
        return refreshImg.getVisibility() == View.VISIBLE;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public LinearLayout getCenterContainer() {
        // Getting the container hides the title as a side effect, and no method here makes the
        // title visible again.
        titleView.setVisibility(View.GONE);
        return centerContainer;
    }

    /**
     * 添加右边控件
     */
    public List<HeaderRightItem> setRight(List<HeaderRightBean> rightBeanList) {
        // Removes every child, including the text views that showRight2Text looks up inside this
        // container, so that method cannot find them after setRight has run.
        rightContainer.removeAllViews();
        // Returns null, not an empty list, when the input is null or empty; callers must check
        // before iterating.
        List<HeaderRightItem> rightItemList = null;
        if (rightBeanList != null && rightBeanList.size() != 0) {
            rightItemList = new ArrayList<>();
            for (HeaderRightBean rightBean : rightBeanList) {
                HeaderRightItem headerRightItem = new HeaderRightItem(getContext());
                // The tint is applied before the content, so both image and text items pick it up.
                if (imageAndTextColor != -1) {
                    headerRightItem.imageView.setColorFilter(imageAndTextColor);
                    headerRightItem.textView.setTextColor(imageAndTextColor);
                }
                // An image takes priority over text: a bean with both a non-zero image and text
                // shows only the image, and a bean with neither becomes an empty item that still
                // has the bean's listener.
                if (rightBean.getImageRes() != 0) {
                    headerRightItem.setImageRes(rightBean.getImageRes(), rightBean.getImagePadding());
                } else if (!TextUtils.isEmpty(rightBean.getText())) {
                    headerRightItem.setText(rightBean.getText());
                }
                headerRightItem.setOnClickListener(rightBean.getClickListener());
                rightContainer.addView(headerRightItem);
                rightItemList.add(headerRightItem);
            }
        }
        return rightItemList;
    }
}
