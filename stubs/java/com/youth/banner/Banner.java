// Stand-in for the youth banner library 1.x (not served by any registry): only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ViewPager with one ImageView per entry of setImages, filled by the ImageLoader when start()
 * runs. Page i shows image i, so every position reported (OnBannerClick, onPageSelected) is an
 * index into the images list. With autoplay on, the page advances every delay while the banner is
 * attached to a window, wrapping from the last page to the first. start() also reports the first
 * page to the page-change listener.
 *
 * <p>Tests: {@link #getImageView(int)} returns the page views (a click on one calls
 * OnBannerClick), {@link #getViewPager()} the pager; {@link #getCurrentItem()} the page shown.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> imageViews = new ArrayList<>();
    private List<?> images = Collections.emptyList();
    private ImageLoader imageLoader;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;
    private boolean started;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            scheduleAdvance();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Kept for reference; the stand-in draws no indicator or title. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /** Kept for reference; the stand-in draws no indicator. */
    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images == null ? Collections.emptyList() : new ArrayList<Object>(images);
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Milliseconds between automatic page turns. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    /** Receives page events with image indices. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Builds one page per image, fills each through the ImageLoader, and starts autoplay. */
    public Banner start() {
        handler.removeCallbacks(advance);
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (imageView == null) {
                imageView = new ImageView(getContext());
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(index);
                    }
                }
            });
            Object path = images.get(i);
            if (imageLoader != null && path != null) {
                imageLoader.displayImage(getContext(), path, imageView);
            }
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(0, false);
        started = true;
        if (!imageViews.isEmpty() && pageChangeListener != null) {
            pageChangeListener.onPageSelected(0);
        }
        scheduleAdvance();
        return this;
    }

    private void scheduleAdvance() {
        handler.removeCallbacks(advance);
        if (started && autoPlay && imageViews.size() > 1 && delayTime > 0 && isAttachedToWindow()) {
            handler.postDelayed(advance, delayTime);
        }
    }

    /** Restarts autoplay with the current settings. */
    public void startAutoPlay() {
        scheduleAdvance();
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(advance);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAdvance();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The index of the page shown. */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** The number of pages built by the last start(). */
    public int getCount() {
        return imageViews.size();
    }

    /** The page view for this image index (after start()). */
    public ImageView getImageView(int index) {
        return imageViews.get(index);
    }

    public int getBannerStyle() {
        return bannerStyle;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public int getDelayTime() {
        return delayTime;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = imageViews.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
