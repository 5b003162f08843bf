/*
 * Rotates Facebook native ads between two inflated copies of one layout, with AdMob native and
 * then SmartBannerLayout as fallbacks. init may hide the view on small screens. After that, initAd
 * either goes to AdMob native when no Facebook id is set, or inflates both containers and calls
 * loadData. loadData requests one ad at a time, chaining the next request from onAdLoaded. The
 * first load fills container 1. From the second load on, a Handler message swaps the visible
 * container every refreshTime ms and refills the hidden one.
 */
package com.nordetix.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.nordetix.ad.R;
import com.nordetix.ad.utils.SystemUtil;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartNativeBannerLayout extends FrameLayout {

	/**
	 * Holds every Facebook ad requested, including one that is still loading; destoryFacebookAd
	 * destroys them and sets the list to null.
	 */
	private List<NativeAd> nativeAds = new ArrayList<NativeAd>();
	/**
	 * Loaded ads, which lead nativeAds since the next ad is asked for only after a load. The
	 * rotation takes only these.
	 */
	private int loadedAdCount;
	/**
	 * Selects which container preparNextAd fills next: 0 means containerView1 and 1 means
	 * containerView2, and it flips on each fill. In showNextAd, 0 therefore means containerView2
	 * was just filled and is brought in.
	 */
	private int preparViewIndex;
	private View containerView1;
	private View containerView2;
	/**
	 * Starts at -1 so the first increment in preparNextAd lands on ad 0.
	 */
	private int preparAdIndex = -1;
	private DisplayImageOptions optIcon;
	private ImageLoader imageLoader;
	private long refreshTime = 15000;
	/**
	 * Caps how many ads loadData requests. The rotation starts only when a second ad loads, so it
	 * needs a value of 2 or more; the default of 1 shows a single ad.
	 */
	private int adSize = 1;
	private long animDuration = 500;
	private Animation animationIn;
	private Animation animationOut;
	/**
	 * Used to shorten the wait before the first swap by the time already spent showing the first
	 * ad.
	 */
	private long firstAdShowtime;
	private Handler mHandler;
	private String facebookNativeBannerAdKey;
	private Context mContext;
	private boolean isReadyLoop;
	private AdView adView;
	private boolean isDestroy;
	private TYPE adType;
	/**
	 * Together with isFacebookErrored, records which Facebook outcome came first. Once one is set,
	 * the other path ignores its events.
	 */
	private boolean isFacebookSucceed;
	private boolean isFacebookErrored;

	private SmartBannerLayout smartBannerLayout; // admob_banner 和广告平台 自己的
	// banner
	private boolean isHideAd;
	private boolean isFbAdshow;

	public SmartNativeBannerLayout(Context context) {
		super(context);
		init(context, null);
	}

	public SmartNativeBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void showNextAd() {
		// view 动画显示
		switch (preparViewIndex) {
		case 0:
			containerView1.startAnimation(animationOut);
			containerView2.startAnimation(animationIn);
			containerView1.setVisibility(View.GONE);
			containerView2.setVisibility(View.VISIBLE);
			break;
		case 1:
			containerView1.startAnimation(animationIn);
			containerView2.startAnimation(animationOut);
			containerView1.setVisibility(View.VISIBLE);
			containerView2.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// The container that just animated out is refilled only after animDuration ms, so its
		// out-animation can finish first.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				preparNextAd();
			}
		}, animDuration);
	}

	private void init(Context ctx, AttributeSet attrs) {
		// 如果高度（竖屏分辨率）不超过320就不显示了
		String[] split = RCAppUtils.getScreenSizeStr(ctx).split("\\*");
		String resolutionStr = split[1];
		if (!TextUtils.isEmpty(resolutionStr)) {
			int resolution = Integer.parseInt(resolutionStr);
			if (resolution <= 320) {
				isHideAd = true;
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
				return;
			}
		}
		mContext = ctx;
		facebookNativeBannerAdKey = RCAppUtils.getMetaDataString(
				mContext, mContext.getString(R.string.facebook_key_native_banner));
		animationIn = AnimationUtils.loadAnimation(mContext,
				R.anim.com_nordetix_ad_sdk_banner_ad_in);
		animationOut = AnimationUtils.loadAnimation(mContext,
				R.anim.com_nordetix_ad_sdk_banner_ad_out);
		setAnimTime();
		imageLoader = ImageLoader.getInstance();
		optIcon = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_nordetix_ad_sdk_native_banner_icon)
				.showImageForEmptyUri(R.drawable.com_nordetix_ad_sdk_native_banner_icon)
				.showImageOnFail(R.drawable.com_nordetix_ad_sdk_native_banner_icon)
				.cacheInMemory(true).considerExifParams(true).build();
	}

	private void setAnimTime() {
		// The in-animation runs 10 ms shorter than the out-animation: with the default 500 they
		// take 490 and 500 ms.
		animationIn.setDuration(animDuration - 10);
		animationOut.setDuration(animDuration);
	}

	private void loadData() {
		if (isDestroy)
			return;
		// Only one request runs at a time. A new ad is created only while fewer than adSize exist,
		// and onAdLoaded calls back here to ask for the next one.
		if (nativeAds.size() < adSize) {
			NativeAd ad = new NativeAd(mContext,
					facebookNativeBannerAdKey);
			nativeAds.add(ad);
			ad.setAdListener(new AdListener() {

				@Override
				public void onError(Ad failedAd, AdError error) {
					// Only the first Facebook outcome counts. The failed ad is destroyed and
					// dropped. TYPE.ALL then tries AdMob native, and other types go to
					// SmartBannerLayout. A later ad that fails only leaves the rotation.
					if (isFacebookSucceed && !isDestroy) {
						failedAd.destroy();
						nativeAds.remove(failedAd);
					}
					if (isFacebookSucceed || isFacebookErrored) {
						return;
					}
					isFacebookErrored = true;
					if (isDestroy)
						return;
					failedAd.destroy();
					nativeAds.remove(failedAd);
					if (adType == TYPE.ALL) {
						showAdmobNativeAd();
					} else {
						showSmartBanner();
					}
				}

				@Override
				public void onAdLoaded(Ad loadedAd) {
					if (isDestroy || isFacebookErrored) {
						return;
					}
					isFacebookSucceed = true;
					// The count is raised before showAd, so the wrap in preparNextAd already
					// includes this ad: with a count of 1, the first fill uses index 0.
					loadedAdCount++;
					// Only the first load fills containerView1 and sets firstAdShowtime.
					if (!isFbAdshow) {
						isFbAdshow = true;
						showAd();
					}
					if (nativeAds.size() == 2) {
						preparNextAd();
						// 是否准备好且循环展示
						isReadyLoop = true;
						// With refreshTime 15000 and the second ad loading 4000 ms after the first
						// was shown, the first swap waits 11000 ms. At 20000 ms, intervalTime is
						// -5000 and the swap is sent at once.
						long intervalTime = refreshTime
								- (System.currentTimeMillis() - firstAdShowtime);
						// Pending swaps are cleared first so that only one timer chain runs.
						mHandler.removeMessages(0);
						if (intervalTime < 0) {
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessageDelayed(0, intervalTime);
						}
					}
					loadData();
				}

				@Override
				public void onAdClicked(Ad clickedAd) {

				}
			});
			ad.loadAd();
		}
	}

	private void showAdmobNativeAd() {
		if (isDestroy)
			return;
		String key = RCAppUtils.getMetaDataString(
				mContext,
				mContext.getString(R.string.admob_key_native_banner));
		// Tablets and an empty AdMob id skip AdMob native and go straight to SmartBannerLayout.
		if (TextUtils.isEmpty(key) || SystemUtil.isTabletDevice(mContext)) {
			showSmartBanner();
		} else {
			adView = new AdView(mContext);
			AdSize size = new AdSize(320, 65);
			adView.setAdSize(size);
			adView.setAdUnitId(key);
			adView
					.setAdListener(new com.google.android.gms.ads.AdListener() {

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							if (isDestroy)
								return;
							// The AdMob view replaces the existing children only once it loads;
							// until then, whatever was shown stays.
							removeAllViews();
							addView(adView);
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							showSmartBanner();
						}
					});
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	private void showSmartBanner() {
		if (isDestroy)
			return;
		// The banner is built with adType, so under FBNATIVE_AND_ADMOBBANNER it goes straight to
		// its AdMob banner. It is attached here only after it reports ready.
		smartBannerLayout = new SmartBannerLayout(mContext, adType);
		smartBannerLayout.setAdReadyListener(new SmartBannerLayout.OnAdReadyListener() {

			@Override
			public void onAdReady() {
				removeAllViews();
				addView(smartBannerLayout);
			}
		});
	}

	private void showAd() {
		// At this point preparViewIndex is 0, so the first ad goes into containerView1, which then
		// turns from INVISIBLE to VISIBLE.
		preparNextAd();
		containerView1.setVisibility(View.VISIBLE);
		firstAdShowtime = System.currentTimeMillis();
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public void setAnimDuration(long animDuration) {
		this.animDuration = animDuration;
		setAnimTime();
	}

	/**
	 * loadData reads this on each call, so it should be set before initAd to take effect from the
	 * first request.
	 */
	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	/**
	 * Fills the container chosen by preparViewIndex with the next ad. preparAdIndex wraps to 0
	 * after the last loaded ad, so 2 ads go 0, 1, 0, and so on.
	 */
	private void preparNextAd() {
		// 准备下一个广告,准备view
		View containerView = null;
		switch (preparViewIndex) {
		case 0:
			containerView = containerView1;
			preparViewIndex = 1;
			break;
		case 1:
			containerView = containerView2;
			preparViewIndex = 0;
			break;
		default:
			break;
		}

		preparAdIndex++;
		if (preparAdIndex >= loadedAdCount) {
			preparAdIndex = 0;
		}
		final NativeAd nextAd = nativeAds.get(preparAdIndex);
		ImageView imageViewIcon = (ImageView) (containerView
				.findViewById(R.id.banner_native_ad_icon));
		TextView tvTitle = (TextView) (containerView
				.findViewById(R.id.banner_native_ad_title));
		TextView tvDesc = (TextView) (containerView.findViewById(R.id.banner_native_ad_desc));
		Button btn = (Button) (containerView.findViewById(R.id.banner_native_ad_btn));
		if (imageViewIcon != null) {
			NativeAd.Image adIcon = nextAd.getAdIcon();
			if (adIcon != null) {
				String url = adIcon.getUrl();
				imageLoader.displayImage(url, imageViewIcon, optIcon);
			}
		}
		if (tvTitle != null) {
			tvTitle.setText(nextAd.getAdTitle());
		}
		if (tvDesc != null) {
			tvDesc.setText(nextAd.getAdBody());
		}
		if (btn != null) {
			btn.setText(nextAd.getAdCallToAction());
		}
		// The container's tag holds the ad last registered on it. That ad is unregistered before
		// the new one registers and takes the tag.
		NativeAd lastAd = (NativeAd) containerView.getTag();
		if (lastAd != null) {
			lastAd.unregisterView();
		}
		nextAd.registerViewForInteraction(containerView);
		containerView.setTag(nextAd);

		// add ad choices
		ViewGroup container = (ViewGroup) containerView
				.findViewById(R.id.facebook_native_ad_choices_container);
		if (container != null) {
			// The choices view is rebuilt on each fill and replaces the one for the previous ad.
			AdChoicesView adChoicesView = new AdChoicesView(containerView.getContext(), nextAd, true);
			container.removeAllViews();
			container.addView(adChoicesView);
		}
	}

	public void initAd() {
		initAd(TYPE.ALL);
	}

	public void initAd(TYPE adType) {
		this.adType = adType;
		initAd(R.layout.com_nordetix_ad_sdk_edit_banner_ad_layout);
	}

	public void initAd(int layoutId) {
		if (isHideAd) return;
		// With no Facebook native id, the two-container setup is skipped and mHandler stays null.
		if (TextUtils.isEmpty(facebookNativeBannerAdKey)) {
			showAdmobNativeAd();
		} else {
			// Each message 0 swaps the containers and queues the next swap refreshTime ms later,
			// so a single message keeps the rotation going.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showNextAd();
					sendEmptyMessageDelayed(0, refreshTime);
				}
			};
			containerView1 = LayoutInflater.from(mContext).inflate(layoutId, null);
			containerView2 = LayoutInflater.from(mContext).inflate(layoutId,
					null);
			addView(containerView1);
			addView(containerView2);
			// INVISIBLE keeps the space for container 1 while it waits for its first ad; container
			// 2 starts out GONE.
			containerView1.setVisibility(View.INVISIBLE);
			containerView2.setVisibility(View.GONE);
			loadData();
		}
	}

	public void onPause() {
		// Pausing cancels the pending swap. onResume restarts it a full refreshTime later rather
		// than at the remaining time.
		if (isReadyLoop) {
			mHandler.removeMessages(0);
		}
		if (smartBannerLayout != null) {
			smartBannerLayout.pause();
		}
	}

	public void onResume() {
		if (isReadyLoop) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, refreshTime);
		}
		if (smartBannerLayout != null) {
			smartBannerLayout.resume();
		}
	}

	public void onDestory() {
		// isDestroy is set first, so listener callbacks that arrive later return without touching
		// the views.
		isDestroy = true;
		destoryFacebookAd();
		if (adView != null) {
			adView.destroy();
		}
		if (smartBannerLayout != null) {
			smartBannerLayout.destroy();
		}
	}

	private void destoryFacebookAd() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler = null;
		}
		if (nativeAds != null && nativeAds.size() > 0) {
			for (int i = 0; i < nativeAds.size(); i++) {
				NativeAd ad = nativeAds.get(i);
				ad.destroy();
			}
			nativeAds.clear();
			nativeAds = null;
		}
	}

	public enum TYPE {
		/**
		 * Under ALL, a Facebook error leads to AdMob native, then to SmartBannerLayout. Under
		 * FBNATIVE_AND_ADMOBBANNER, a Facebook error skips AdMob native, and its SmartBannerLayout
		 * loads the AdMob banner directly.
		 */
		ALL, FBNATIVE_AND_ADMOBBANNER
	}
}
