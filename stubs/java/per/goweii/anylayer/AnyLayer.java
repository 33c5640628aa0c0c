// Stand-in for AnyLayer (not served by any registry): only the members this app calls.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A layer drawn over a screen. show() inflates the content layout into a fresh overlay each time:
 * over the activity's decor view (with(Context)), inside the given ViewGroup (with(ViewGroup)), or
 * over the part of the decor view below the target view (target(View)). The overlay is a
 * FrameLayout tagged "per.goweii.anylayer.AnyLayer" with two children: the dim background (index
 * 0; a click on it dismisses when cancelableOnTouchOutside) and the content placed by gravity
 * (index 1). onClick ids are wired first, then inAnim runs, so listeners that inAnim sets on the
 * same views win. Back dismisses when cancelableOnClickKeyBack, through the key event reaching the
 * focused overlay. dismiss() runs outAnim and removes the overlay after the duration it returns
 * (a Number in milliseconds), or when the Animator it returns ends; it does nothing when the layer
 * is not showing.
 */
public class AnyLayer {

    /** Both methods return a duration in milliseconds (a Number) or an Animator. */
    public interface IAnim {
        Object inAnim(View content);

        Object outAnim(View content);
    }

    /** Builds the content's in-animation; the layer then has no out-animation. */
    public interface AnimatorCreator {
        Animator create(View content);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View v);
    }

    /** Where the layer sits relative to the target view. */
    public enum Direction {
        BOTTOM
    }

    private static final String TAG = "per.goweii.anylayer.AnyLayer";

    private final Context context;
    private final ViewGroup container;
    private final View target;
    private Direction direction = Direction.BOTTOM;
    private int contentLayoutId;
    private int backgroundColorRes;
    private int gravity = -1;
    private boolean cancelableOnTouchOutside;
    private boolean cancelableOnClickKeyBack;
    private IAnim contentAnim;
    private final SparseArray<OnLayerClickListener> clickListeners = new SparseArray<>();

    private LayerView layerView;
    private View contentView;

    private AnyLayer(Context context, ViewGroup container, View target) {
        this.context = context;
        this.container = container;
        this.target = target;
    }

    public static AnyLayer with(Context context) {
        return new AnyLayer(context, null, null);
    }

    public static AnyLayer with(ViewGroup container) {
        return new AnyLayer(container.getContext(), container, null);
    }

    public static AnyLayer target(View target) {
        return new AnyLayer(target.getContext(), null, target);
    }

    public AnyLayer direction(Direction direction) {
        this.direction = direction;
        return this;
    }

    public AnyLayer contentView(int layoutId) {
        this.contentLayoutId = layoutId;
        return this;
    }

    public AnyLayer backgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(IAnim anim) {
        this.contentAnim = anim;
        return this;
    }

    public AnyLayer contentAnim(final AnimatorCreator creator) {
        this.contentAnim = new IAnim() {
            @Override
            public Object inAnim(View content) {
                return creator.create(content);
            }

            @Override
            public Object outAnim(View content) {
                return null;
            }
        };
        return this;
    }

    public AnyLayer onClick(int viewId, OnLayerClickListener listener) {
        clickListeners.put(viewId, listener);
        return this;
    }

    /** Does nothing while this layer is already showing. */
    public void show() {
        if (layerView != null && layerView.getParent() != null && !layerView.dismissing) {
            return;
        }
        if (contentLayoutId == 0) {
            throw new IllegalStateException("contentView must be set before show");
        }
        ViewGroup parent = findParent();
        // Inflated with the caller's context (not the decor's), so the activity's theme and
        // inflater factory apply.
        final LayerView root = new LayerView(context);
        root.setTag(TAG);
        View background = new View(context);
        background.setBackgroundColor(backgroundColorRes != 0
                ? ContextCompat.getColor(context, backgroundColorRes) : Color.TRANSPARENT);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        root.addView(background, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View content = LayoutInflater.from(context).inflate(contentLayoutId, root, false);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (gravity != -1) {
            contentParams.gravity = gravity;
        }
        // Taps on the content must not fall through to the background and dismiss the layer.
        if (!content.isClickable()) {
            content.setClickable(true);
        }
        root.addView(content, contentParams);

        for (int i = 0; i < clickListeners.size(); i++) {
            final OnLayerClickListener listener = clickListeners.valueAt(i);
            View view = content.findViewById(clickListeners.keyAt(i));
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(AnyLayer.this, v);
                    }
                });
            }
        }

        parent.addView(root, overlayParams(parent));
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        layerView = root;
        contentView = content;

        if (contentAnim != null) {
            Object result = contentAnim.inAnim(content);
            if (result instanceof Animator && !((Animator) result).isStarted()) {
                ((Animator) result).start();
            }
        }
    }

    /** Safe to call when the layer is not showing. */
    public void dismiss() {
        final LayerView root = layerView;
        if (root == null || root.dismissing) {
            return;
        }
        root.dismissing = true;
        View content = contentView;
        contentView = null;
        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                ViewParent parent = root.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(root);
                }
                if (layerView == root) {
                    layerView = null;
                }
            }
        };
        Object result = contentAnim != null ? contentAnim.outAnim(content) : null;
        if (result instanceof Animator) {
            Animator animator = (Animator) result;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remove.run();
                }
            });
            if (!animator.isStarted()) {
                animator.start();
            }
        } else if (result instanceof Number && ((Number) result).longValue() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(remove, ((Number) result).longValue());
        } else {
            remove.run();
        }
    }

    private ViewGroup findParent() {
        if (container != null) {
            return container;
        }
        if (target != null && target.getRootView() instanceof ViewGroup) {
            return (ViewGroup) target.getRootView();
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            throw new IllegalStateException("AnyLayer needs an Activity context");
        }
        return (ViewGroup) ((Activity) c).getWindow().getDecorView();
    }

    private ViewGroup.MarginLayoutParams overlayParams(ViewGroup parent) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (target != null && container == null && direction == Direction.BOTTOM) {
            int[] targetLocation = new int[2];
            int[] parentLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            parent.getLocationInWindow(parentLocation);
            params.topMargin = targetLocation[1] + target.getHeight() - parentLocation[1];
        }
        return params;
    }

    /** The overlay root: it handles Back while it has focus. */
    private class LayerView extends FrameLayout {

        boolean dismissing;

        LayerView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // While the out-animation runs, touches go to the views below.
            return !dismissing && super.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && cancelableOnClickKeyBack && !dismissing) {
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dismiss();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
