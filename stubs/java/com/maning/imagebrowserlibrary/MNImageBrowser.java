// Stand-in for MNImageBrowser (not served by any registry): only the members this app calls.
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * show() opens a full-screen Dialog holding a ViewPager with one page per url, at the current
 * position. Each page is a FrameLayout with an ImageView and a ProgressBar, filled through the
 * ImageEngine. Tapping a page closes the browser; so does Back.
 */
public class MNImageBrowser {

    private final Context context;
    private int currentPosition;
    private ImageEngine imageEngine;
    private ArrayList<String> imageList = new ArrayList<>();
    private boolean fullScreenMode;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> imageList) {
        this.imageList = imageList != null ? imageList : new ArrayList<String>();
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
        return this;
    }

    /** view is the view the browser opens from; it is not used. Does nothing for an empty list. */
    public void show(View view) {
        if (imageEngine == null) {
            throw new IllegalStateException("setImageEngine must be called before show");
        }
        if (imageList.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, fullScreenMode
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        final ArrayList<String> urls = new ArrayList<>(imageList);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.addView(imageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ProgressBar progressBar = new ProgressBar(container.getContext());
                page.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(page);
                imageEngine.loadImage(container.getContext(), urls.get(position), imageView, progressBar);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(currentPosition, urls.size() - 1)), false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
