/*
 * Wraps the Facebook Audience Network interstitial behind the Ad interface, with the placement key
 * read from app metadata named by a string resource. FacebookAdListener turns SDK callbacks into
 * AdListener calls: clicks and displays both become onAdOpened, dismissal becomes onAdClosed and
 * errors become onAdFailedToLoad with the SDK code. Exceptions from load, show and listener setup
 * are printed and swallowed.
 */
package com.nordetix.ad.bean;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;

public class FacebookFullScreenAd extends Ad {
	private static final String OPTIMIZE_PREF_NAME = "facebook_fullscreen_optimize";
	private InterstitialAd mAd;
	/**
	 * Replaced on each setAdListener call, so only the latest AdListener is wrapped.
	 */
	private FacebookAdListener mAdListener;

	public FacebookFullScreenAd(Context context)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		super(context, AdSize.FACEBOOK_FULL_SCREEN);
		String facebookKey = RCAppUtils.getMetaDataString(context,
				context.getString(R.string.facebook_key_interstitial));
		mAd = new InterstitialAd(context, facebookKey);
	}

	@Override
	public void loadAd() {
		try {
			mAd.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void invokePendedOverTimeError() {
		mAdListener.onError(mAd, new AdError(1112,
				"Pended Time Over Max Time In One Month"));
	}

	@Override
	public void show() {
		try {
			// Until the SDK reports a loaded ad, show does nothing and gives no sign of it.
			if (mAd.isAdLoaded()) {
				mAd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdListener(AdListener listener) {
		mAdListener = new FacebookAdListener(listener);
		try {
			mAd.setAdListener(mAdListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		mAd.destroy();
	}

	class FacebookAdListener implements InterstitialAdListener {
		private AdListener mListener;

		public FacebookAdListener(AdListener listener) {
			this.mListener = listener;
		}

		@Override
		public void onAdClicked(com.facebook.ads.Ad ad) {
			// A click is reported as onAdOpened, the same as a display, so listeners cannot tell
			// the two apart.
			mListener.onAdOpened();
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad ad) {
			mListener.onAdLoaded();
		}

		@Override
		public void onError(com.facebook.ads.Ad ad, AdError error) {
			mListener.onAdFailedToLoad(error.getErrorCode());
		}

		@Override
		public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
			mListener.onAdClosed();
		}

		@Override
		public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
			mListener.onAdOpened();
		}

	}
}
