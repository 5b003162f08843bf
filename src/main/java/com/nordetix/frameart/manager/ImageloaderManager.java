package com.nordetix.frameart.manager;

import android.widget.ImageView;

/**
 * Shows server images (frame and font previews) through ImageLoaderHelper, which keeps the shared
 * image loader in the right configuration.
 */
public class ImageloaderManager {
    private static ImageloaderManager mInstance;

    private ImageloaderManager() {
    }

    public static synchronized ImageloaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageloaderManager();
        }
        return mInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoaderHelper.getInstance().displayImage(url, imageView);
    }

    public void displayImageFont(String url, ImageView imageView) {
        displayImage(url, imageView);
    }
}
