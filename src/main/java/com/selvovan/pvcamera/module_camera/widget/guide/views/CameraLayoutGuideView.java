/*
 * Runs a three-step on-screen layout guide. Step one shows the mode selector with a looping
 * swipe-gesture animation. A tap moves to step two, which shows the shortcut button blinking and
 * its tips placed for the current orientation. The next tap moves to step three, a frame animation
 * for line drawing. A final tap hides that step and sends GUIDE_ACTION_LAYOUT_COMPLETE to
 * CameraGuideActionManager. Each later step's views are looked up only when that step begins, so
 * those fields stay null until then. The attach, detach and orientation handlers therefore check
 * for null and visibility before touching a step. needLoop decides whether the gesture animation
 * chains another cycle.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.widget.scrollpicker.util.ScreenUtil;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

public class CameraLayoutGuideView extends ConstraintLayout {

    private Context mContext;
    private GuideFrameAnimationView mGuideFrameAnimationView;
    private ConstraintLayout mGuideModeSelectorLayout;
    private ConstraintLayout mGuideShortcutLahout;
    private ConstraintLayout mShortcutClickTipsLayout;
    private ConstraintLayout mGuideShortcutButtonLayout;
    private ConstraintLayout mGuideDrawLineLahout;
    private ConstraintLayout mGuideDrawLineContentLayout;

    private TextView mGuideSelectorTipsTv;
    private ImageView mGestorIcon;
    /**
     * Created once and bound to the first view passed to startAnimation; both callers pass
     * mGuideShortcutButtonLayout.
     */
    private ObjectAnimator alphaAnimation;
    /**
     * Read in each cycle's end callback; while true the gesture animation restarts itself.
     */
    boolean needLoop = false;
    /**
     * Holds only the most recent cycle's set, which is the one still running, so
     * onDetachedFromWindow can cancel it.
     */
    private AnimatorSet mModeChangeAnimatorSet;
    private ConstraintLayout mGuideShortcutContentLayout;

    public CameraLayoutGuideView(Context context) {
        super(context);
        init(context);
    }

    public CameraLayoutGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraLayoutGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_camera_layout_guide, this);

        // Only the step-one container is fetched here; later steps are looked up lazily in their
        // own init methods.
        mGuideModeSelectorLayout = findViewById(R.id.layout_guide_layout_1);

        initShowModeSelectorViews();
    }

    private void initShowModeSelectorViews() {
        mGuideSelectorTipsTv = findViewById(R.id.guide_mode_selector_tips);
        mGestorIcon = findViewById(R.id.layout_guide_1_gesture_iv);

        mGuideModeSelectorLayout.setVisibility(VISIBLE);

        mGuideModeSelectorLayout.setOnClickListener(v -> {
            // Taps within the isFastClick(500) window are dropped, so a double tap cannot skip
            // step two.
            if (NoFastClickUtil.isFastClick(500))
                return;

            hideModeSelectorView();
            initShowShortcutMenuViews();
        });

        //设置提示icon的布局方向
        setViewOrientaion(mGuideSelectorTipsTv);

        //启动手势滑动动画
        needLoop = true;
        // The flag must be true before the first cycle starts, or its end callback would not chain
        // the next one.
        doModeChangeAnimation(mGestorIcon);
    }

    private void hideModeSelectorView() {
        mGuideModeSelectorLayout.setVisibility(GONE);
        // Clearing the flag lets the current cycle finish but stops it from starting another; the
        // running set is not cancelled here.
        needLoop = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the gesture loop when the view is re-attached during step one;
        // onDetachedFromWindow cleared needLoop, so this check does not start a second chain.
        if (!needLoop && mGuideModeSelectorLayout != null
                && mGuideModeSelectorLayout.getVisibility() == VISIBLE) {
            needLoop = true;
            doModeChangeAnimation(mGestorIcon);
        }
        if (mGuideShortcutLahout != null && mGuideShortcutLahout.getVisibility() == VISIBLE) {
            startAnimation(mGuideShortcutButtonLayout);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before cancel because cancelling an AnimatorSet also delivers
        // onAnimationEnd, which would otherwise start a new cycle on a detached view.
        needLoop = false;
        if (mModeChangeAnimatorSet != null) {
            mModeChangeAnimatorSet.cancel();
        }
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private void initShowShortcutMenuViews() {
        mGuideShortcutLahout = findViewById(R.id.layout_guide_layout_2);
        mShortcutClickTipsLayout = findViewById(R.id.guide_shortcut_click_tips_layout);
        mGuideShortcutButtonLayout = findViewById(R.id.guide_shortcut_button_layout);
        mGuideShortcutContentLayout = findViewById(R.id.layout_guide_content_layout);

        // Like step one, this tap is debounced.
        mGuideShortcutLahout.setOnClickListener(v -> {
            if (NoFastClickUtil.isFastClick(500))
                return;

            hideShortcutGuideViews();
            initShowDrawLineViews();
        });

        //设置动画图标的方向
        setCircleShadowOrientaion(mGuideShortcutButtonLayout);

        //重新布局tips layout
        setTipsViewOrientation(mGuideShortcutContentLayout, mShortcutClickTipsLayout, R.id.guide_shortcut_click_tips_layout);

        //启动动画
        startAnimation(mGuideShortcutButtonLayout);

        //显示
        mGuideShortcutLahout.setVisibility(VISIBLE);
    }

    private void hideShortcutGuideViews() {
        mGuideShortcutLahout.setVisibility(GONE);
        stopAnimation();
    }

    private void initShowDrawLineViews() {
        mGuideDrawLineLahout = findViewById(R.id.layout_guide_layout_3);
        mGuideDrawLineContentLayout = findViewById(R.id.layout_guide_draw_line_layout);
        mGuideFrameAnimationView = findViewById(R.id.guide_frame_animation_view);

        // Unlike the earlier steps this tap is not debounced; it hides step three and reports
        // completion.
        mGuideDrawLineLahout.setOnClickListener(v -> {
            hidewDrawLineViews();
            CameraGuideActionManager.getInstance().sendLayoutGuideAction(CameraGuideActionManager.GUIDE_ACTION_LAYOUT_COMPLETE);
        });

        //设置绘制图片的方向
        int orientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean isPortrit = orientation == 0 || orientation == 180;
        setDrawLineViewOritation(isPortrit);

        //开始动画
        mGuideFrameAnimationView.startAlpahAnimation();

        mGuideDrawLineLahout.setVisibility(VISIBLE);
    }

    private void setDrawLineViewOritation(boolean isPortrit) {
        mGuideDrawLineContentLayout.setRotation(isPortrit ? 270 : 0);
    }

    private void hidewDrawLineViews() {
        mGuideDrawLineLahout.setVisibility(GONE);
    }

    /**
     * Rebuilds the tips view's constraints for the orientation held in CameraCache. In portrait
     * the tips are pinned to the parent's right edge with a 50dp margin and centred vertically. In
     * landscape they sit at the start of the shortcut button, centred on it. layoutId must be a
     * child of rootView.
     */
    private void setTipsViewOrientation(ConstraintLayout rootView, View tipsView, int layoutId){
        if (rootView == null || tipsView == null)
            return;

        int orientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean isPortrit = orientation == 0 || orientation == 180;

        ConstraintSet constraintSet = new ConstraintSet();
        // With forceId off, clone skips children that have no id instead of rejecting them.
        constraintSet.setForceId(false);
        constraintSet.clone(rootView);
        // Clearing first drops the previous branch's connections; without it a landscape END link
        // would remain alongside a later portrait RIGHT link.
        constraintSet.clear(layoutId);


        if (isPortrit) {
            constraintSet.connect(layoutId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.connect(layoutId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(layoutId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.setMargin(layoutId, ConstraintSet.RIGHT, PhoneUtils.dip2px(mContext, 50));
        } else {
            constraintSet.connect(layoutId, ConstraintSet.END, R.id.guide_shortcut_button_layout, ConstraintSet.START);
            constraintSet.connect(layoutId, ConstraintSet.TOP, R.id.guide_shortcut_button_layout, ConstraintSet.TOP);
            constraintSet.connect(layoutId, ConstraintSet.BOTTOM, R.id.guide_shortcut_button_layout, ConstraintSet.BOTTOM);
        }
        constraintSet.constrainWidth(layoutId, LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(layoutId, LayoutParams.WRAP_CONTENT);
        constraintSet.applyTo(rootView);


        // The tips are rotated 270 degrees in portrait so the text reads along the rotated screen.
        tipsView.setRotation(isPortrit ? 270 : 0);
    }

    /**
     * One cycle fades the icon in over 500 ms, moves it up 150dp over 1200 ms and fades it out
     * over 500 ms, about 2.2 s in all. When it ends and needLoop is still true, translationY snaps
     * back to 0 with a zero-length animator and a fresh set is built by a recursive call. Each
     * cycle creates new animator objects.
     */
    private void doModeChangeAnimation(ImageView target){
        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(target, "translationY", 0, -ScreenUtil.dpToPx(150))
                .setDuration(1200);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(target, "alpha", 0, 0.5f, 1);
        alphaIn.setDuration(500);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(target, "alpha",1, 0.5f, 0);
        alphaOut.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        mModeChangeAnimatorSet = animatorSet;
        animatorSet.play(alphaIn).before(translationAnimation);
        animatorSet.play(alphaOut).after(translationAnimation);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needLoop){
                    ObjectAnimator moveObjectAnimator = ObjectAnimator.ofFloat(target, "translationY", 0);
                    moveObjectAnimator.setDuration(0);
                    moveObjectAnimator.start();

                    doModeChangeAnimation(target);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * The animator blinks alpha 1 to 0 to 1 every 1000 ms and repeats forever until stopAnimation
     * cancels it; calling start again restarts it from the beginning.
     */
    private void startAnimation(View target){
        if (alphaAnimation == null){
            alphaAnimation = ObjectAnimator.ofFloat(target, "alpha", 1, 0, 1);
        }

        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimation.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimation.start();
    }

    private void stopAnimation(){
        if (alphaAnimation != null){
            alphaAnimation.cancel();
        }
    }

    private void setViewOrientaion(View view) {
        // Views that are not VISIBLE are left unrotated.
        if (view == null || view.getVisibility() != VISIBLE)
            return;

        int orientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean isPortrit = orientation == 0 || orientation == 180;
        view.setRotation(isPortrit ? 270 : 0);
    }

    //设置阴影圈的方向
    private void setCircleShadowOrientaion(View view){
        if (view == null || view.getVisibility() != VISIBLE)
            return;

        int orientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean isPortrit = orientation == 0 || orientation == 180;
        view.setRotation(isPortrit ? 90 : 0);
    }

    /**
     * The caller supplies isPortrit for steps one and three. setTipsViewOrientation reads
     * CameraCache instead, so the cache must already hold the new orientation for the button and
     * its tips to agree. Only the step that is currently visible is updated.
     */
    public void onOrientationChange(boolean isPortrit) {
        if (mGuideModeSelectorLayout != null &&
            mGuideModeSelectorLayout.getVisibility() == VISIBLE){
            mGuideSelectorTipsTv.setRotation(isPortrit ? 270 : 0);
        }

        if (mGuideShortcutLahout != null &&
                mGuideShortcutLahout.getVisibility() == VISIBLE){
            onOrientationChangeAnimation(mGuideShortcutButtonLayout, isPortrit);

            setTipsViewOrientation(mGuideShortcutContentLayout, mShortcutClickTipsLayout, R.id.guide_shortcut_click_tips_layout);
        }

        if (mGuideDrawLineLahout != null &&
            mGuideDrawLineLahout.getVisibility() == VISIBLE &&
            mGuideDrawLineContentLayout != null) {
           setDrawLineViewOritation(isPortrit);
        }
    }

    /**
     * Animates over 500 ms between fixed endpoints: 0 to 90 degrees for portrait and 90 to 0 for
     * landscape, matching the static angles set by setCircleShadowOrientaion.
     */
    private void onOrientationChangeAnimation(View target, boolean isPortrit) {
        if (target == null)
            return;

        ObjectAnimator rotaionAnimatior;
        if (isPortrit) {
            rotaionAnimatior = ObjectAnimator.ofFloat(target, "rotation", 0, 90);
        } else {
            rotaionAnimatior = ObjectAnimator.ofFloat(target, "rotation", 90, 0);
        }

        rotaionAnimatior.setDuration(500);
        rotaionAnimatior.start();
    }
}
