package com.lorrovio.shuffling.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the carousel's pages.
 */
public class ViewFactory {

    /** An image view showing the picture at that address, through the configured image loader. */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ImageLoader must already be configured. The view is returned at once and filled when the
        // image arrives.
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
