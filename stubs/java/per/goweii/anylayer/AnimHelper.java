// Stand-in for AnyLayer (not served by any registry): only the members this app calls.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Content animations. The start* methods start at once; the create* ones return an Animator that
 * is not started yet. Slides read the view's size on every frame, so they also work on a view
 * that is not laid out yet when the animation starts.
 */
public final class AnimHelper {

    private static final long DEFAULT_DURATION = 300L;

    /** Applies a state between hidden (0) and fully shown (1). */
    private interface Step {
        void apply(View view, float shown);
    }

    private static final Step ZOOM = new Step() {
        @Override
        public void apply(View view, float shown) {
            view.setScaleX(shown);
            view.setScaleY(shown);
        }
    };

    private static final Step ZOOM_ALPHA = new Step() {
        @Override
        public void apply(View view, float shown) {
            float scale = 0.8f + 0.2f * shown;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(shown);
        }
    };

    private static final Step FROM_BOTTOM = new Step() {
        @Override
        public void apply(View view, float shown) {
            view.setTranslationY((1f - shown) * view.getHeight());
        }
    };

    private static final Step FROM_TOP = new Step() {
        @Override
        public void apply(View view, float shown) {
            view.setTranslationY(-(1f - shown) * view.getHeight());
        }
    };

    private static final Step FROM_RIGHT = new Step() {
        @Override
        public void apply(View view, float shown) {
            view.setTranslationX((1f - shown) * view.getWidth());
        }
    };

    private AnimHelper() {
    }

    public static void startZoomInAnim(View view, long duration) {
        create(view, duration, true, ZOOM).start();
    }

    public static void startZoomOutAnim(View view, long duration) {
        create(view, duration, false, ZOOM).start();
    }

    public static void startZoomAlphaInAnim(View view, long duration) {
        create(view, duration, true, ZOOM_ALPHA).start();
    }

    public static void startZoomAlphaOutAnim(View view, long duration) {
        create(view, duration, false, ZOOM_ALPHA).start();
    }

    public static void startBottomInAnim(View view, long duration) {
        create(view, duration, true, FROM_BOTTOM).start();
    }

    public static void startBottomOutAnim(View view, long duration) {
        create(view, duration, false, FROM_BOTTOM).start();
    }

    public static void startTopInAnim(View view, long duration) {
        create(view, duration, true, FROM_TOP).start();
    }

    public static void startTopOutAnim(View view, long duration) {
        create(view, duration, false, FROM_TOP).start();
    }

    public static void startRightInAnim(View view, long duration) {
        create(view, duration, true, FROM_RIGHT).start();
    }

    public static void startRightOutAnim(View view, long duration) {
        create(view, duration, false, FROM_RIGHT).start();
    }

    /** Not started; runs for 300 ms. */
    public static Animator createZoomAlphaInAnim(View view) {
        return create(view, DEFAULT_DURATION, true, ZOOM_ALPHA);
    }

    /** Not started; runs for 300 ms. */
    public static Animator createZoomAlphaOutAnim(View view) {
        return create(view, DEFAULT_DURATION, false, ZOOM_ALPHA);
    }

    private static Animator create(final View view, long duration, final boolean in, final Step step) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(in ? new DecelerateInterpolator() : new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                step.apply(view, in ? fraction : 1f - fraction);
            }
        });
        return animator;
    }
}
