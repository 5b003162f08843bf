package com.nordetix.frameart.manager;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows server images through the image loader that FrameArtApplication sets up, cached in
 * memory and on disc.
 */
public class ImageloaderManager {
    private static ImageloaderManager mInstance;
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private ImageloaderManager() {
    }

    public static synchronized ImageloaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageloaderManager();
        }
        return mInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }

    public void displayImageFont(String url, ImageView imageView) {
        displayImage(url, imageView);
    }
}
