/*
 * A dialog that can't be cancelled by the user. Its constructor inflates the ad layout and starts
 * loading an exit ad, and the layout is filled once the ad arrives. The view is inflated in
 * initView before loadAd runs, because the load listener binds into it; setContentView waits until
 * onCreate. The exit and cancel buttons get click handlers only after an ad has loaded. Cancel
 * dismisses the dialog, and exit is passed to the ExitClickListener. After release, show does
 * nothing and the RCExitAd is released.
 */
package com.nordetix.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordetix.ad.R;
import com.nordetix.ad.RCExitAd;
import com.nordetix.ad.bean.CustomNativeAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.exception.ExitAdCloseException;
import com.nordetix.ad.inf.NativeAdListener;

public class RCExitAdDialog extends Dialog implements View.OnClickListener {

	protected boolean isAdLoaded;
	private Context mContext;
	private static String TAG = "ExitAd";

	private View view;

	public static final int STYLE_FULLSCREEN = R.style.com_nordetix_ad_sdk_exit_dialog_fullscreen;
	public static final int STYLE_UNFULLSCREEN = R.style.com_nordetix_ad_sdk_exit_dialog_unfullscreen;
	private View mLinearAdContainer;
	private RoundImageView ivIcon;
	private ImageView ivImage;

	public RCExitAdDialog(Context context, int style) {
		super(context, style);
		mContext = context;
		// Neither the back key nor a touch outside the dialog closes it, so it closes only through
		// dismiss, which the cancel button calls.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// initView must run before loadAd, because the load listener writes into view, ivIcon and
		// ivImage.
		initView();
		loadAd();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.com_nordetix_ad_sdk_exit_ad_layout, null);
		mLinearAdContainer = view.findViewById(R.id.linear_ad_container);
		ivIcon = (RoundImageView) view.findViewById(R.id.facebook_native_ad_icon);
		ivImage = (ImageView) view.findViewById(R.id.facebook_native_ad_image);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
	}

	private void loadAd() {
		try {
			// If the RCExitAd constructor throws ExitAdCloseException, mExitAd stays null. In that
			// case isReadyToShow returns false and release skips it.
			mExitAd = new RCExitAd(getContext());
			mExitAd.setAdStateChangeListener(new NativeAdListener() {

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int error) {
				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdLoaded(NativeAd ad) {
					isAdLoaded = true;
					// Old bitmaps are cleared before applyAdView binds the new ad into
					// mLinearAdContainer.
					ivIcon.setImageBitmap(null);
					ivImage.setImageBitmap(null);
					ad.applyAdView(mLinearAdContainer);
					// Only CustomNativeAdData ads get the install label on the action button; for
					// other kinds this code leaves the button text as it is.
					if (ad instanceof CustomNativeAd.CustomNativeAdData) {
						Button button = (Button) view
								.findViewById(R.id.facebook_native_ad_btn);
						button.setText(R.string.com_nordetix_ad_sdk_exit_install);
					}
					// The exit and cancel handlers are attached only here, so before the first
					// load, taps on these views do nothing.
					view.findViewById(R.id.tv_exit).setOnClickListener(RCExitAdDialog.this);
					view.findViewById(R.id.tv_cancel).setOnClickListener(RCExitAdDialog.this);
				}
			});
		} catch (ExitAdCloseException e) {
			e.printStackTrace();
		}
	}

	private RCExitAd mExitAd;

	@Override
	public void show() {
		// Once release has set isRealse, show is a no-op.
		if (!isRealse) {
			super.show();
		}
	}

	private ExitClickListener mExitClickListener;
	private boolean isRealse;

	public void setExitClickListener(ExitClickListener exitClickListener) {
		this.mExitClickListener = exitClickListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			Log.i(TAG, "cancel");
			dismiss();
		} else if (v.getId() == R.id.tv_exit) {
			if (mExitClickListener != null) {
				mExitClickListener.onClick(this);
			}
		}
	}

	public static interface ExitClickListener {
		void onClick(RCExitAdDialog exitDialog);
	}

	public void release() {
		isRealse = true;
		if (mExitAd != null) {
			mExitAd.release();
		}
	}

	public boolean isReadyToShow() {
		// Returns true only after onAdLoaded(NativeAd) has run, the RCExitAd exists and it reports
		// an exit ad.
		return isAdLoaded && mExitAd != null && mExitAd.isHasExitAd();
	}
}
