/*
 * Runs circular reveal animations of two kinds. One shows or hides a single view, growing from or
 * shrinking to its centre. The other spreads a cover in the title colour over the whole window,
 * starting from a trigger view. The static methods only create builders, and nothing runs until go
 * is called. When the view is not attached or has no size yet, the change happens at once and the
 * listener still runs, so callers get their callback either way.
 */
package com.zalvafen.daqsoft.agritainment.view.circularanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * 水波纹动画：收起、展开一个控件，或从一个控件铺满整个页面。
 */
public class CircularAnim {
    /**
     * Length in milliseconds of each animation started here.
     */
    public static final long DURATION = 300;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static VisibleBuilder hide(View view) {
        return new VisibleBuilder(view, false);
    }

    public static VisibleBuilder show(View view) {
        return new VisibleBuilder(view, true);
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    private static boolean canAnimate(View view) {
        // A circular reveal needs an attached, measured view; this choice decides between
        // animating and the immediate fallback.
        return view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public static class VisibleBuilder {
        private final View view;
        private final boolean isShow;
        private Float endRadius;

        VisibleBuilder(View view, boolean isShow) {
            this.view = view;
            this.isShow = isShow;
        }

        /**
         * The radius the hiding circle shrinks to.
         */
        public VisibleBuilder endRadius(float endRadius) {
            this.endRadius = endRadius;
            return this;
        }

        public void go() {
            go(null);
        }

        public void go(final OnAnimationEndListener listener) {
            // In the fallback, visibility is set and the listener runs before go returns.
            if (!canAnimate(view)) {
                view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            // The full radius reaches the corners from the centre: a 200 by 100 view gives cx 100,
            // cy 50 and a radius of about 111.8.
            float full = (float) Math.hypot(cx, cy);
            // With no end radius set this is 0, and a show starts from this same radius.
            float small = endRadius == null ? 0 : endRadius;
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, isShow ? small : full, isShow ? full : small);
            // The view is made visible before the animation starts, so both a hide and a show are
            // drawn while they run.
            view.setVisibility(View.VISIBLE);
            anim.setDuration(DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A hide ends INVISIBLE, which keeps the view's place in the layout.
                    view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            anim.start();
        }
    }

    public static class FullActivityBuilder {
        private final Activity activity;
        private final View triggerView;

        FullActivityBuilder(Activity activity, View triggerView) {
            this.activity = activity;
            this.triggerView = triggerView;
        }

        public void go(final OnAnimationEndListener listener) {
            // The listener is called without a null check on both paths, so it must not be null
            // here.
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            if (!canAnimate(decor)) {
                listener.onAnimationEnd();
                return;
            }
            final View cover = new View(activity);
            cover.setBackgroundColor(ContextCompat.getColor(activity, R.color.title_main));
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int[] location = new int[2];
            triggerView.getLocationInWindow(location);
            int cx = location[0] + triggerView.getWidth() / 2;
            int cy = location[1] + triggerView.getHeight() / 2;
            // The radius reaches the window corner farthest from the trigger's centre: in a 1080
            // by 1920 window with the centre at (100, 200) it is hypot(980, 1720), about 1979.6.
            float radius = (float) Math.hypot(Math.max(cx, decor.getWidth() - cx), Math.max(cy, decor.getHeight() - cy));
            // Posted so the reveal starts after the newly added cover has been attached and laid
            // out.
            cover.post(new Runnable() {
                @Override
                public void run() {
                    Animator anim = ViewAnimationUtils.createCircularReveal(cover, cx, cy, 0, radius);
                    anim.setDuration(DURATION);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener runs while the cover still fills the window, and the
                            // cover is removed only after it returns.
                            listener.onAnimationEnd();
                            decor.removeView(cover);
                        }
                    });
                    anim.start();
                }
            });
        }
    }
}
