package com.nordetix.ad.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.nordetix.ad.exception.CouldNotFindAdKeyException;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.moreapp.util.RCAppUtils;

/**
 * One network's banner shown in a root view. Its ad key is the manifest meta-data named by the
 * key string, so a banner is built only when the app has a key for it.
 */
public abstract class Banner {
    private final ViewGroup mRoot;
    private final String mAdKey;
    private boolean mIsReleased;

    public Banner(ViewGroup root, int adKeyNameResId) throws CouldNotFindAdKeyException {
        mRoot = root;
        Context context = root.getContext();
        String metaDataName = context.getString(adKeyNameResId);
        mAdKey = RCAppUtils.getMetaDataString(context, metaDataName);
        if (TextUtils.isEmpty(mAdKey)) {
            throw new CouldNotFindAdKeyException(metaDataName);
        }
    }

    protected ViewGroup getRoot() {
        return mRoot;
    }

    protected String getAdKey() {
        return mAdKey;
    }

    protected boolean isReleased() {
        return mIsReleased;
    }

    public abstract void buildBanner();

    public abstract void loadAd();

    protected abstract void destroy();

    public abstract void setOnAdStateChangeListener(OnAdStateChangeListener listener);

    public void resume() {
    }

    public void pause() {
    }

    public void release() {
        mIsReleased = true;
        destroy();
    }
}
