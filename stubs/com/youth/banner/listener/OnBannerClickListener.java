// Stand-in for com.youth.banner.listener.OnBannerClickListener (banner 1.4): tap on a banner page.
package com.youth.banner.listener;

/**
 * Called when a banner page is tapped; position counts from 1 (first image = 1).
 */
public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
