// Stand-in for the youth banner library 1.x (not served by any registry): only the members this app calls.
package com.youth.banner.listener;

/** Called with the index (into the images list) of the tapped page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
