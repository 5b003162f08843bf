/*
 * Serves Facebook native ads to any number of listeners through one SDK NativeAd. The constructor
 * picks the placement key by size, home or share, and gives the SDK ad a FacebookAdListener that
 * shares this class's listener list. On load, each NativeAdListener gets its own
 * FacebookNativeAdData, which fills the bound container, registers it for clicks and adds an
 * AdChoices view; other listeners only hear onAdLoaded. A click reports onAdOpened, then destroys
 * the SDK ad and loads a new one, and the next onAdLoaded refills the container.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd extends Ad {

	/**
	 * Stays null for any size other than FACEBOOK_NATIVE_HOME and FACEBOOK_NATIVE_SHARE.
	 */
	private String mAdKey;
	private com.facebook.ads.NativeAd nativeAd;
	private List<AdListener> mAdListeners;
	private Context mContext;
	/**
	 * Set on the first successful load and never reset, so later errors, such as from a reload
	 * after a click, are not passed on.
	 */
	private boolean mLoadedAd = false;
	private View mAdContainer;

	public FacebookNativeAd(Context context, AdSize adSize)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		super(context, adSize);
		mContext = context;
		if (adSize == AdSize.FACEBOOK_NATIVE_HOME) {
			mAdKey = RCAppUtils.getMetaDataString(context,
					context.getString(R.string.facebook_key_native_home));
		} else if (adSize == AdSize.FACEBOOK_NATIVE_SHARE) {
			mAdKey = RCAppUtils.getMetaDataString(context,
					context.getString(R.string.facebook_key_native_share));
		}
		mAdListeners = new ArrayList<>();
		refreshAd(context);
	}

	/**
	 * Destroys the old SDK ad before replacing it; the new listener wraps the same list object, so
	 * listeners added earlier or later stay attached.
	 */
	private void refreshAd(Context context) {
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		nativeAd = new com.facebook.ads.NativeAd(context, mAdKey);
		nativeAd.setAdListener(new FacebookAdListener(mAdListeners));
	}

	public void bindAdContainer(View adContainer) {
		this.mAdContainer = adContainer;
	}

	@Override
	public void loadAd() {
		nativeAd.loadAd();
	}

	@Override
	public synchronized void setAdListener(AdListener listener) {
		mAdListeners.add(listener);
	}

	@Override
	public void show() {

	}

	@Override
	public synchronized void release() {
		if (mAdListeners != null) {
			mAdListeners.clear();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	class FacebookAdListener implements com.facebook.ads.AdListener {
		private List<AdListener> mAdListeners;

		public FacebookAdListener(List<AdListener> adListeners) {
			super();
			this.mAdListeners = adListeners;
		}

		@Override
		public void onAdClicked(com.facebook.ads.Ad ad) {
			for (AdListener listener : mAdListeners) {
				listener.onAdOpened();
			}
			// Reloading after the click gets a new ad for the bound container; listeners hear
			// onAdLoaded again when it arrives.
			refreshAd(mContext);
			loadAd();
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad ad) {
			mLoadedAd = true;
			for (AdListener listener : mAdListeners) {
				if (listener instanceof NativeAdListener) {
					// Each NativeAdListener gets a new data object; with a bound container and two
					// such listeners, the container is filled and registered twice, and the second
					// fill unregisters the first.
					FacebookNativeAdData data = new FacebookNativeAdData(
							(com.facebook.ads.NativeAd) ad);
					if (mAdContainer != null) {
						data.applyAdView(mAdContainer);
					}
					((NativeAdListener) listener).onAdLoaded(data);
				} else {
					listener.onAdLoaded();
				}
			}
		}

		@Override
		public void onError(com.facebook.ads.Ad ad, AdError error) {
			if (!mLoadedAd) {
				for (AdListener listener : mAdListeners) {
					listener.onAdFailedToLoad(error.getErrorCode());
				}
			}
		}
	}

	/**
	 * Maps the SDK native ad onto the NativeAd view contract; filling follows CustomNativeAdData
	 * but uses the SDK's MediaView, star rating and interaction registration.
	 */
	public static class FacebookNativeAdData implements NativeAd {
		private com.facebook.ads.NativeAd mAd;

		public FacebookNativeAdData(com.facebook.ads.NativeAd ad) {
			this.mAd = ad;
		}

		/**
		 * @return 分类
		 */
		@Override
		public String getAdSocialContext() {
			return mAd.getAdSocialContext();
		}

		/**
		 * @return 按钮文字
		 */
		@Override
		public String getAdCallToAction() {
			return mAd.getAdCallToAction();
		}

		/**
		 * @return 简单描述
		 */
		@Override
		public String getAdBody() {
			return mAd.getAdBody();
		}

		@Override
		public void showIcon(ImageView iv) {
			com.facebook.ads.NativeAd.Image iconForAd = mAd.getAdIcon();
			// A missing icon is skipped, and the ImageView keeps whatever it showed before.
			if (iconForAd != null) {
				com.facebook.ads.NativeAd.downloadAndDisplayImage(iconForAd, iv);
			}
		}

		@Override
		public void showImage(ImageView iv) {
			com.facebook.ads.NativeAd.Image coverImage = mAd.getAdCoverImage();
			if (coverImage != null) {
				com.facebook.ads.NativeAd.downloadAndDisplayImage(coverImage, iv);
			}
		}

		@Override
		public void applyAdView(View adContainer) {
			doViewApply(adContainer);
			// Views are filled and tagged first, then the SDK registers the container, then the
			// choices view is added.
			mAd.registerViewForInteraction(adContainer);
			addAdChoicesView(adContainer);
		}

		private void addAdChoicesView(View adContainer) {
			ViewGroup adChoicesContainer = (ViewGroup) adContainer
					.findViewById(R.id.facebook_native_ad_choices_container);
			if (adChoicesContainer != null) {
				AdChoicesView adChoicesView = new AdChoicesView(
						adContainer.getContext(), mAd, true);
				// Cleared first so repeated fills never stack more than one AdChoices view.
				adChoicesContainer.removeAllViews();
				adChoicesContainer.addView(adChoicesView);
			}
		}

		private void doViewApply(View adContainer) {
			if (adContainer.getTag() != null) {
				NativeAd ad = (NativeAd) adContainer.getTag();
				// The previous owner is unregistered only if it is a different data object;
				// refilling with the same data skips this step.
				if (this != ad) {
					ad.unregisteView(adContainer);
				}
			}
			adContainer.setTag(this);
			String titleForAd = getAdTitle();
			String socialContextForAd = getAdSocialContext();
			String titleForAdButton = getAdCallToAction();
			String textForAdBody = getAdBody();
			adContainer.setVisibility(View.VISIBLE);
			ImageView ivAdIcon = (ImageView) adContainer
					.findViewById(R.id.facebook_native_ad_icon);
			View ivAdImage = adContainer
					.findViewById(R.id.facebook_native_ad_image);
			TextView tvAdTitle = (TextView) adContainer
					.findViewById(R.id.facebook_native_ad_title);
			TextView tvAdDesc = (TextView) adContainer
					.findViewById(R.id.facebook_native_ad_desc);
			TextView tvSocical = (TextView) adContainer
					.findViewById(R.id.facebook_native_ad_social);
			Button btnAd = (Button) adContainer
					.findViewById(R.id.facebook_native_ad_btn);
			RatingBar ratingBar = (RatingBar) adContainer
					.findViewById(R.id.facebook_native_ad_rating);
			if (tvAdTitle != null) {
				tvAdTitle.setText(titleForAd);
			}
			if (tvAdDesc != null) {
				tvAdDesc.setText(textForAdBody);
			}
			if (tvSocical != null) {
				tvSocical.setText(socialContextForAd);
			}
			if (btnAd != null) {
				btnAd.setText(titleForAdButton);
			}
			if (ivAdIcon != null) {
				showIcon(ivAdIcon);
			}
			if (ivAdImage != null) {
				// The image slot becomes an SDK MediaView with the same id, layout params and
				// position, so later fills reuse it; if the slot is not found among its parent's
				// children it stays as it is and gets no media.
				if (!(ivAdImage instanceof MediaView)) {
					int viewId = ivAdImage.getId();
					ViewGroup.LayoutParams params = ivAdImage.getLayoutParams();
					ViewGroup parent = (ViewGroup) ivAdImage.getParent();
					int index = getChildIndex(parent, ivAdImage);
					if (index != -1) {
						parent.removeView(ivAdImage);
						MediaView mediaView = new MediaView(
								adContainer.getContext());
						mediaView.setLayoutParams(params);
						mediaView.setId(viewId);
						parent.addView(mediaView, index);
						ivAdImage = mediaView;
					}
				}
				if (ivAdImage instanceof MediaView) {
					((MediaView) ivAdImage).setNativeAd(mAd);
				}
			}
			if (ratingBar != null) {
				showRating(ratingBar);
			}
		}

		private int getChildIndex(ViewGroup adContainer, View targetChild) {
			int result = -1;
			for (int i = 0; i < adContainer.getChildCount(); i++) {
				View child = adContainer.getChildAt(i);
				if (child == targetChild) {
					result = i;
					break;
				}
			}
			return result;
		}

		/**
		 * @return 标题
		 */
		@Override
		public String getAdTitle() {
			return mAd.getAdTitle();
		}

		@Override
		public void showRating(RatingBar ratingBar) {
			com.facebook.ads.NativeAd.Rating rating = mAd.getAdStarRating();
			if (rating != null) {
				ratingBar.setVisibility(View.VISIBLE);
				// The SDK scale sets the star count and the value is shown as given: a rating of
				// 4.5 on a scale of 5 shows five stars with four and a half filled. Without a
				// rating the bar is hidden.
				ratingBar.setNumStars((int) rating.getScale());
				ratingBar.setRating((float) rating.getValue());
			} else {
				ratingBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void applyAdView(View adContainer, List<View> otherRegisteViews) {
			doViewApply(adContainer);
			mAd.registerViewForInteraction(adContainer, otherRegisteViews);
			addAdChoicesView(adContainer);
		}

		@Override
		public void unregisteView(View adContainer) {
			// The container argument is not used; the SDK ad drops its own registration.
			mAd.unregisterView();
		}

	}
}
