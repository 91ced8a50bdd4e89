/*
 * Animates an image view between a thumbnail's on-screen rectangle and a full-size container using
 * the nineoldandroids animators. zoomImageFromThumb must run first: it records the thumbnail's
 * size and parent, measures both rectangles in the container's coordinates and starts the expand
 * animation. closeZoomAnim plays the reverse, recomputing the thumbnail rectangle from a list
 * position when one is given, or fading out if that item is off screen. Only one animation runs at
 * a time through mCurrentAnimator, and an OnZoomListener learns when either direction finishes.
 */
package com.selritia.jxhd.client.yxt.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt2.activity.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ZoomTutorial {

    private View mContainView;
    private View mExpandedView;
    private ImageView mExpandedImageView;

    /**
     * Captured from the thumbnail in zoomImageFromThumb and reused as the end size when closing.
     */
    private int mThumbViewWidth;
    private int mThumbViewHeight;

    private int mAnimationDuration = 300;

    /**
     * The running expand or close set; each new animation cancels it first, and the end and cancel
     * listeners clear it.
     */
    private Animator mCurrentAnimator;

    /**
     * Thumbnail rectangle relative to the container, shared by the expand animation,
     * getScaleFinalBounds and closeZoomAnim.
     */
    private Rect startBounds;
    private float startScaleX;
    private float startScaleY;

    private OnZoomListener listener;
    private ViewGroup mThumbViewParent;

    public ZoomTutorial(View containView, View expandedView) {

        mContainView = containView;
        mExpandedView = expandedView;

    }

    public void zoomImageFromThumb(final View thumbView) {

        // 点击的View的宽和高
        this.mThumbViewWidth = thumbView.getWidth();
        this.mThumbViewHeight = thumbView.getHeight();

        // scala图片父类布局,任何类型
        this.mThumbViewParent = (ViewGroup) thumbView.getParent();

        this.mExpandedImageView = (ImageView) mExpandedView.findViewById(R.id.image);

        // Cancelling here runs the old set's cancel listener, which hides the expanded view, so it
        // must come before the view is made visible again below.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        // 计算动画总起点坐标与最终坐标
        // 与全局offset(主要是与title的位置，就像y轴一样，高度包括状态栏)
        thumbView.getGlobalVisibleRect(startBounds);
        mContainView.getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles are shifted by the container's global offset, so x and y later animate
        // in the container's own coordinates; a thumbnail at global (50, 300) in a container at
        // (0, 200) starts at (50, 100).
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // must be center_crop model
        set_Center_crop(finalBounds);

        // 显示高分辨率图像
        mExpandedView.setVisibility(View.VISIBLE);

        // 设置动画原点
        ViewHelper.setPivotX(mExpandedView, 0f);
        ViewHelper.setPivotY(mExpandedView, 0f);

        ViewHelper.setAlpha(mExpandedView, 1f);

        startZoomAnim(mExpandedView, startBounds, finalBounds);

    }

    private void set_Center_crop(final Rect finalBounds) {

        // 开始尺寸和结束尺寸的比例，实际上是基于thumbView的尺寸
        startScaleX = (float) startBounds.width() / finalBounds.width();
        // Float division keeps the ratio: a 100x100 thumbnail and a 400x800 container give scales
        // 0.25 and 0.125, and a zero-size container gives infinity rather than an exception.
        startScaleY = (float) startBounds.height() / finalBounds.height();

        // Taking into account the "center crop", the resulting view might be
        // larger in one dimension than the thumbView. If so, it needs to be
        // vertically/horizontally
        // cropped to match the size.
        float startWidth = startScaleX * finalBounds.width();
        // Half the difference between the scaled size and the start size goes on each side; with
        // the numbers above, 0.25*400 = 100 and 0.125*800 = 100, so both deltas are 0.
        float deltaWidth = (startWidth - startBounds.width()) / 2;
        float startHeight = startScaleY * finalBounds.height();
        float deltaHeight = (startHeight - startBounds.height()) / 2;

        // 起始位置坐标改动，适应end时图片被缩放的情景
        startBounds.left -= deltaWidth;
        // Rect fields are ints, so these compound assignments truncate the float deltas.
        startBounds.right += deltaWidth;
        startBounds.top -= deltaHeight;
        startBounds.bottom += deltaHeight;
    }

    /**
     * 显示高清图片
     * 
     * @param expandedImageView
     * @param startBounds
     * @param finalBounds
     */
    public void startZoomAnim(final View expandedImageView, final Rect startBounds, final Rect finalBounds) {

        // Width grows from the thumbnail width to the full screen width, and height grows from the
        // thumbnail height to the container height.
        ObjectAnimator mWidthObjectAnimator = ObjectAnimator.ofInt(expandedImageView, "width", new int[] { mThumbViewWidth, ApplicationUtils.getScreenWidth() });
        ObjectAnimator mHightObjectAnimator = ObjectAnimator.ofInt(expandedImageView, "height", new int[] { mThumbViewHeight, mContainView.getHeight() });
        mHightObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Once the expanded view exceeds the thumbnail by more than 20dp in both
                // dimensions the image is drawn with MATRIX; otherwise it is cropped to fill.
                if (mExpandedView.getWidth() - Tools.dip2px(20) > mThumbViewWidth && mExpandedView.getHeight() - Tools.dip2px(20) > mThumbViewHeight) {
                    mExpandedImageView.setScaleType(ImageView.ScaleType.MATRIX);
                } else {
                    mExpandedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }
        });

        // Construct and run the parallel animation of the four properties
        // (x, y, width and height).
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImageView, "x", startBounds.left, finalBounds.left)).with(ObjectAnimator.ofFloat(expandedImageView, "y", startBounds.top, finalBounds.top))
                .with(mWidthObjectAnimator).with(mHightObjectAnimator); // 设置动画，每个缩放比例同时进行；

        set.setDuration(mAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            // Set by a cancel so that the end callback, which also fires after a cancel, does not
            // report onExpanded.
            private boolean mCanceled;

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                if (listener != null && !mCanceled) {
                    listener.onExpanded();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
                mExpandedView.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start so a later zoom or close can cancel this set.
        mCurrentAnimator = set;
    }

    /**
     * 计算将被显示的图像最终坐标与缩放比例
     * 
     * @param position
     */
    public boolean getScaleFinalBounds(int position) {

        // Assumes the thumbnail's parent is an AdapterView. The child index is the adapter
        // position minus the first visible position, so position 12 with 10 first visible is child
        // 2.
        int index = ((AdapterView) mThumbViewParent).getFirstVisiblePosition();
        View convertView = mThumbViewParent.getChildAt(position - index);
        startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        // An item scrolled off screen has no child, so the call fails and the false result tells
        // closeZoomAnim to fade out instead.
        try {
            convertView.getGlobalVisibleRect(startBounds);

		} catch (Exception e) {
			return false;
		}
        mContainView.getGlobalVisibleRect(finalBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        set_Center_crop(finalBounds);

        return true;

    }

    /**
     * 原图缩小
     * 
     * @param position
     * 
     */
    public void closeZoomAnim(int position) {

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Reverse of the expand sizes, ending at the thumbnail size recorded by
        // zoomImageFromThumb.
        ObjectAnimator mWidthObjectAnimator = ObjectAnimator.ofInt(mExpandedView, "width", new int[] { ApplicationUtils.getScreenWidth(), mThumbViewWidth });
        ObjectAnimator mHeightObjectAnimator = ObjectAnimator.ofInt(mExpandedView, "height", new int[] { mContainView.getHeight(), mThumbViewHeight });

        mHeightObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Same scale type switch as the expand, with a 40dp margin.
                if (mExpandedView.getWidth() - Tools.dip2px(40) > mThumbViewWidth && mExpandedView.getHeight() - Tools.dip2px(40) > mThumbViewHeight) {
                    mExpandedImageView.setScaleType(ImageView.ScaleType.MATRIX);
                } else {
                    mExpandedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }
        });

        AnimatorSet set = new AnimatorSet();

        // Position -1 reuses startBounds from the expand; any other position first recomputes them
        // for the item now on screen.
        if (position == -1 || getScaleFinalBounds(position)) {

            // Single-value animators move from the view's current x and y to the thumbnail corner.
            set.play(ObjectAnimator.ofFloat(mExpandedView, "x", startBounds.left)).with(ObjectAnimator.ofFloat(mExpandedView, "y", startBounds.top)).with(mWidthObjectAnimator)
                    .with(mHeightObjectAnimator); // 设置动画，每个缩放比例同时进行；

        } else {

            // With no visible target the view only fades to 0.1 alpha before being hidden.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mExpandedView, "alpha", 0.1f);// 透明动画

            set.play(alphaAnimator);
        }

        set.setDuration(mAnimationDuration);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mExpandedView.clearAnimation();
                mExpandedView.setVisibility(View.GONE);
                mCurrentAnimator = null;
                if (listener != null) {
                    listener.onThumbed();
                }
            }

            // Cancel also hides the view and reports onThumbed, so a close interrupted by a new
            // animation still notifies the listener.
            @Override
            public void onAnimationCancel(Animator animation) {

                mExpandedView.clearAnimation();
                mExpandedView.setVisibility(View.GONE);
                mCurrentAnimator = null;
                if (listener != null) {
                    listener.onThumbed();
                }
            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    public void setOnZoomListener(OnZoomListener zoomListener) {
        this.listener = zoomListener;
    }

    /**
     * onExpanded follows an expand that was not cancelled; onThumbed follows every close, whether
     * it ends or is cancelled.
     */
    public interface OnZoomListener {

        public void onExpanded();

        public void onThumbed();

    }
}
