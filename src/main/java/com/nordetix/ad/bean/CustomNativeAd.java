/*
 * Serves a house native ad built from a locally stored app record, with no network request. loadAd
 * reads the app list from DatabaseHelper and takes the share app when the list is not null.
 * onAppLoaded wraps that app in CustomNativeAdData with two callbacks: an apply task that logs an
 * impression, and a click task that logs a click, starts the app through its download URL and
 * tells listeners. If a container was bound first, the data fills it before NativeAdListeners
 * receive the data.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.umeng.EventUtils;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class CustomNativeAd extends Ad {
	private Context mContext;
	private List<AdListener> mAdListeners;
	/**
	 * True for every size except NO_CONTROLL_CUSTOM_NATIVE; it picks between the CNative and
	 * CShare event groups for both impressions and clicks.
	 */
	private boolean mIsHomePage = false;
	private View mAdContainer;

	public CustomNativeAd(Context context, AdSize adSize)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		super(context, adSize);
		mIsHomePage = adSize != AdSize.NO_CONTROLL_CUSTOM_NATIVE;
		mContext = context;
		mAdListeners = new ArrayList<>();
	}
	/**
	 * Takes effect only if called before loadAd, because onAdLoaded reads the field once at load
	 * time; with null, filling the container is left to the listener.
	 */
	public void bindAdContainer(View adContainer) {
		this.mAdContainer = adContainer;
	}

	@Override
	public void loadAd() {
		// Only null is checked for the list; an empty but non-null list still goes on to ask
		// getShareApp.
		List<AndroidApp> apps = DatabaseHelper.getDatabase(mContext).getApps();
		AndroidApp shareApp = null;
		if (apps != null) {
			shareApp = DatabaseHelper.getShareApp(mContext);
		}
		// A null app, from a null list or no share app, ends in onAdLoadFailed.
		onAppLoaded(shareApp);
	}

	/**
	 * Both tasks capture app and read mIsHomePage when they run, not when they are built.
	 */
	public void onAppLoaded(final AndroidApp app) {
		if (app != null) {
			CustomNativeAdData ad = new CustomNativeAdData(app);
			ad.setClickTask(new Runnable() {

				@Override
				public void run() {
					if (mIsHomePage) {
						EventUtils.CNative.click(mContext, app.getAppName());
					} else {
						EventUtils.CShare.click(mContext, app.getAppName());
					}
					RCAppUtils.startApplicationByDownloadUrl(mContext,
							app.getDownloadUrl(), app.getPackageName());
					// Listeners hear onAdOpened only after the click is logged and the launch is
					// requested.
					onAdOpened();
				}
			});
			ad.setApplyTask(new Runnable() {

				@Override
				public void run() {
					if (mIsHomePage) {
						EventUtils.CNative.imp(mContext, app.getAppName());
					} else {
						EventUtils.CShare.imp(mContext, app.getAppName());
					}
				}
			});
			onAdLoaded(ad);
		} else {
			onAdLoadFailed();
		}
	}

	private void onAdLoadFailed() {
		for (AdListener listener : mAdListeners) {
			// Always passes 0 as the error code, with no reason attached.
			listener.onAdFailedToLoad(0);
		}
	}

	private void onAdLoaded(CustomNativeAdData ad) {
		if (mAdContainer != null) {
			// Filling runs the apply task, so the impression is logged here, before any listener
			// is told.
			ad.applyAdView(mAdContainer);
		}
		for (AdListener listener : mAdListeners) {
			// On success plain AdListeners are skipped and only NativeAdListeners get the data,
			// while failures and opens reach every listener.
			if(listener instanceof NativeAdListener){
				((NativeAdListener) listener).onAdLoaded(ad);
			}
		}
	}

	private void onAdOpened() {
		for (AdListener listener : mAdListeners) {
			listener.onAdOpened();
		}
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
		// Clearing listeners leaves filled views in place, and their click listeners still run the
		// click task.
		if (mAdListeners != null) {
			mAdListeners.clear();
		}
	}

	/**
	 * Adapts an AndroidApp to the NativeAd view contract: the text getters map to app name,
	 * category and description, images go through the shared ImageLoader, and the whole container
	 * tree becomes a click target.
	 */
	public static class CustomNativeAdData implements NativeAd,
			View.OnClickListener {
		private AndroidApp mApp;
		private Runnable mClickTask;
		private Runnable mApplyTask;

		public CustomNativeAdData(AndroidApp app) {
			mApp = app;
		}

		public void setClickTask(Runnable clickTask) {
			this.mClickTask = clickTask;
		}

		public void setApplyTask(Runnable applyTask) {
			this.mApplyTask = applyTask;
		}

		@Override
		public String getAdSocialContext() {
			return mApp.getCate();
		}

		@Override
		public String getAdCallToAction() {
			// The button shows the app name, the same text as the title.
			return mApp.getAppName();
		}

		@Override
		public String getAdBody() {
			return mApp.getDesc();
		}

		@Override
		public void showIcon(ImageView iv) {
			ImageLoader.getInstance().displayImage(mApp.getIconUrl(), iv);
		}

		@Override
		public void showImage(ImageView iv) {
			ImageLoader.getInstance().displayImage(mApp.getDetailUrl(), iv);
		}

		@Override
		public void applyAdView(View adContainer) {
			doViewApply(adContainer);
			registerViewForInteraction(adContainer);
		}

		private void doViewApply(View adContainer) {
			// Runs on every fill, so filling several containers or refilling one logs one
			// impression per call.
			if (mApplyTask != null) {
				mApplyTask.run();
			}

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
			// Empties the choices container, which FacebookNativeAdData fills with an
			// AdChoicesView, so nothing from an earlier ad stays visible.
			View adChoiceContainer = adContainer.findViewById(R.id.facebook_native_ad_choices_container);
			if(adChoiceContainer != null && adChoiceContainer instanceof ViewGroup){
				((ViewGroup) adChoiceContainer).removeAllViewsInLayout();
			}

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
				// The image slot may be any view; a view that is not an ImageView is swapped in
				// place for a FIT_XY ImageView with the same id, layout params and child index, so
				// later fills find an ImageView directly.
				if (!(ivAdImage instanceof ImageView)) {
					int viewId = ivAdImage.getId();
					ViewGroup parent = (ViewGroup) ivAdImage.getParent();
					ViewGroup.LayoutParams params = ivAdImage.getLayoutParams();
					int index = getChildIndex(parent, ivAdImage);
					// -1 means the slot was not found among its parent's children; then no swap
					// happens and no image is shown.
					if (index != -1) {
						parent.removeView(ivAdImage);
						ImageView mediaView = new ImageView(
								adContainer.getContext());
						mediaView.setLayoutParams(params);
						mediaView.setId(viewId);
						mediaView.setScaleType(ImageView.ScaleType.FIT_XY);
						parent.addView(mediaView, index);
						ivAdImage = mediaView;
					}
				}
				if (ivAdImage instanceof ImageView) {
					showImage((ImageView) ivAdImage);
				}
			}
			if (ratingBar != null) {
				showRating(ratingBar);
			}
		}

		/**
		 * Linear scan by reference; returns -1 when targetChild is not a direct child.
		 */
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

		private void registerViewForInteraction(View adContainer) {
			registeAd(adContainer);
		}

		private void registerViewForInteraction(View adContainer,
				List<View> others) {
			registeAd(adContainer);
			for (View view : others) {
				view.setOnClickListener(this);
			}
		}

		private void registeAd(View adContainer) {
			// The tag marks the ad that last claimed this container; that ad's listener is removed
			// before this one takes over, even when it is this same object.
			if (adContainer.getTag() != null) {
				NativeAd ad = (NativeAd) adContainer.getTag();
				ad.unregisteView(adContainer);
			}
			adContainer.setTag(this);
			setListener(adContainer);
		}

		/**
		 * Recurses depth first, so the container and every descendant, including text views and
		 * buttons, send clicks to onClick; any click handler a child had before is replaced.
		 */
		private void setListener(View adContainer) {
			if (adContainer instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) adContainer).getChildCount(); i++) {
					View child = ((ViewGroup) adContainer).getChildAt(i);
					setListener(child);
				}
			}
			adContainer.setOnClickListener(this);
		}

		@Override
		public String getAdTitle() {
			return mApp.getAppName();
		}

		@Override
		public void showRating(RatingBar ratingBar) {
			// The level sets both the star count and the rating, so every star is filled: level 4
			// shows four full stars, and level 0 shows a visible bar with no stars.
			int level = mApp.getLevel();
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(level);
			ratingBar.setRating(level);
		}

		@Override
		public void onClick(View v) {
			Log.e("AD","click ad");
			if (mClickTask != null) {
				mClickTask.run();
			}
		}

		@Override
		public void applyAdView(View adContainer, List<View> otherRegisteViews) {
			doViewApply(adContainer);
			registerViewForInteraction(adContainer, otherRegisteViews);
		}

		@Override
		public void unregisteView(View adContainer) {
			// Only the container's own listener is cleared; descendants set by setListener still
			// point at this data.
			adContainer.setOnClickListener(null);
		}

	}
}
