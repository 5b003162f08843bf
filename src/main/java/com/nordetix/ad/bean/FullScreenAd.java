/*
 * Wraps the Google Mobile Ads interstitial behind the Ad interface, with the ad unit id read from
 * app metadata named by a string resource. Each load sends a default AdRequest. AdmobAdListener
 * lets the base class handle the closed, failed, loaded and opened callbacks, then forwards them
 * unchanged to the wrapped AdListener. SDK exceptions in load, show and listener setup are printed
 * and swallowed, and release does nothing.
 */
package com.nordetix.ad.bean;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;

public class FullScreenAd extends Ad {

	private InterstitialAd mAd;

	public FullScreenAd(Context context) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		super(context, AdSize.INTERSTITIAL);
		String adMobKey = RCAppUtils.getMetaDataString(context,
				context.getString(R.string.admob_key_interstitial));
		mAd = new InterstitialAd(context);
		mAd.setAdUnitId(adMobKey);
	}

	@Override
	public void loadAd() {
		try {
			mAd.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try {
			// Until a load has completed, show does nothing.
			if (mAd.isLoaded()) {
				mAd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdListener(AdListener listener) {
		try {
			// Each call installs a new wrapper, replacing the previous listener.
			mAd.setAdListener(new AdmobAdListener(listener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class AdmobAdListener extends com.google.android.gms.ads.AdListener {
		private AdListener mListener;

		public AdmobAdListener(AdListener listener) {
			super();
			this.mListener = listener;
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			mListener.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			mListener.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			mListener.onAdLoaded();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			mListener.onAdOpened();
		}
	}

	@Override
	public void release() {
	}

}
