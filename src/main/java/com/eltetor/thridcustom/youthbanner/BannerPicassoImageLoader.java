package com.eltetor.thridcustom.youthbanner;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner page image loader: Picasso loads the page's address into its ImageView.
 */
public class BannerPicassoImageLoader extends ImageLoader {
    /**
     * A non-String path, such as a resource id, makes the cast throw ClassCastException.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner is given String addresses; a null one shows nothing.
        Picasso.with(context).load((String) path).into(imageView);
    }
}
