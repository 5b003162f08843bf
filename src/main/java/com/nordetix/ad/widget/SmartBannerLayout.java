/*
 * A banner container that shows a Facebook banner and falls back to an AdMob smart banner. init
 * reads the backup mode from XML attributes, then adds no ads at all if the "consum_data"
 * preference is above zero. The FBNATIVE_AND_ADMOBBANNER type, or an empty Facebook id, goes
 * straight to AdMob. Otherwise a Facebook banner loads, and its first error switches to AdMob when
 * the backup mode is BACKUP_ADMOB. The owner forwards pause, resume and destroy.
 */
package com.nordetix.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.nordetix.ad.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class SmartBannerLayout extends LinearLayout {

	private static final int BACKUP_NONE = 0; // 不显示备用广告（FB失败后）
	private static final int BACKUP_ADMOB = 1; // 显示ADMOB备用广告（默认）
	private static final int BACKUP_MOPUB = 2; // 显示MOPUB
	/**
	 * This is the backup mode used after a Facebook error. It is read from the SmartBanner_backup
	 * attribute, and stays BACKUP_ADMOB when no attributes are given.
	 */
	private int mBackup = BACKUP_ADMOB;

	private com.facebook.ads.AdView mFacebookAd; // fb banner

	private SmartNativeBannerLayout.TYPE adType = SmartNativeBannerLayout.TYPE.ALL;

	public SmartBannerLayout(Context context) {
		super(context);
		init(context, null);
	}

	public SmartBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SmartBannerLayout(Context context, SmartNativeBannerLayout.TYPE adType) {
		super(context);
		this.adType = adType;
		init(context, null);
	}

	private AdView mAdmobAd; // admob banner

	private OnAdReadyListener adReadyListener;

	public void setAdReadyListener(OnAdReadyListener listener) {
		this.adReadyListener = listener;
	}

	private void init(Context ctx, AttributeSet attrs) {
		analyzeAttrs(ctx, attrs);

		SharedPreferences sp = ctx.getSharedPreferences("nocrop_addata",
				Context.MODE_PRIVATE);
		// Any positive stored value turns ads off; a missing key reads as 0.
		int flag = sp.getInt("consum_data", 0);
		boolean isNocropApp = flag > 0;
		if (isNocropApp) {
			return;
		}
		if (adType == SmartNativeBannerLayout.TYPE.FBNATIVE_AND_ADMOBBANNER) {
			showAdmobAd();
		} else {
			// ADD banner FB 广告的ID
			String fbBanner = RCAppUtils
					.getMetaDataString(ctx, ctx.getString(R.string.facebook_key_banner));
			if (!TextUtils.isEmpty(fbBanner)) {
				if (!isDestroy) {
					mFacebookAd = new com.facebook.ads.AdView(ctx, fbBanner, AdSize.BANNER_HEIGHT_50);
					mFacebookAd.setAdListener(new AdListener() {

						// isHandled lets only the first Facebook result count. After a switch to
						// AdMob, a later load won't call onAdReady. After a load, a later error
						// won't switch under BACKUP_ADMOB.
						boolean isHandled;

						@Override
						public void onError(Ad ad, AdError error) {
							if (!isHandled && mBackup == BACKUP_ADMOB) {
								isHandled = true;
								showAdmobAd();
							} else if (mBackup == BACKUP_MOPUB) {
								// TODO show Mopub Banner
							}
						}

						@Override
						public void onAdLoaded(Ad ad) {
							if (!isHandled && adReadyListener != null) {
								isHandled = true;
								adReadyListener.onAdReady();
							}
						}

						@Override
						public void onAdClicked(Ad ad) {

						}
					});
					addView(mFacebookAd);
					mFacebookAd.loadAd();
				}
			} else {
				showAdmobAd();
			}
		}
	}

	private void analyzeAttrs(Context context, AttributeSet attrs) {
		if (attrs == null)
			return;
		TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.SmartBanner);
		mBackup = arrays.getInt(R.styleable.SmartBanner_backup, BACKUP_ADMOB);
		arrays.recycle();
	}

	private boolean isDestroy;

	private void showAdmobAd() {
		if (isDestroy)
			return;
		// These guards make repeat calls harmless: after destroy, or once an AdMob view exists,
		// nothing changes.
		if (mAdmobAd != null)
			return;
		// The Facebook banner is destroyed and all children are removed, so only the AdMob view
		// remains.
		if (mFacebookAd != null) {
			mFacebookAd.destroy();
			mFacebookAd = null;
		}
		removeAllViews();
		String admobBanner = RCAppUtils.getMetaDataString(
				getContext(), getContext().getString(R.string.admob_key_banner));
		// With an empty AdMob id, the layout is left with no children.
		if (!TextUtils.isEmpty(admobBanner)) {
			if (adViewBuilder == null) {
				adViewBuilder = new AdViewBuilder();
			}
			mAdmobAd = adViewBuilder.createAdView(getContext(), admobBanner);
			addView(mAdmobAd);
			mAdmobAd.loadAd(new AdRequest.Builder().build());
		}
	}

	private AdViewBuilder adViewBuilder;

	public class AdViewBuilder {
		public AdView createAdView(Context context, String adUnitId) {
			// The context is cast to Activity, so building the layout with any other context kind
			// throws ClassCastException here.
			AdView ad = new AdView((Activity) context);
			ad.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			ad.setAdUnitId(adUnitId);
			ad.setAdListener(new com.google.android.gms.ads.AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Unlike the Facebook path, nothing here limits this to once; onAdReady runs
					// each time AdMob reports a load.
					if (adReadyListener != null) {
						adReadyListener.onAdReady();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

			});
			return ad;
		}
	}

	/**
	 * pause and resume act only on the AdMob view; the Facebook banner is touched only by destroy.
	 */
	public void pause() {
		if (mAdmobAd != null) {
			mAdmobAd.pause();
		}
	}

	public void destroy() {
		// isDestroy is set first so that a later showAdmobAd call, for instance from a Facebook
		// error arriving afterwards, returns at once.
		isDestroy = true;
		if (mAdmobAd != null) {
			mAdmobAd.destroy();
		}
		if (mFacebookAd != null) {
			mFacebookAd.destroy();
		}
	}

	public void resume() {
		if (mAdmobAd != null) {
			mAdmobAd.resume();
		}
	}

	public interface OnAdReadyListener {
		public void onAdReady();
	}
}
