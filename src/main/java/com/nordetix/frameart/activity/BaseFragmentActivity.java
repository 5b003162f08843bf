/*
 * Base fragment activity with the same phone-portrait rule, ad lifecycle, waiting dialog, alert
 * and screen-change hooks as the plain base activity, plus a tab pager. A subclass fills
 * mFragmentInfos and then calls initTabPager, which gives the list and this activity to the pager
 * adapter and links the tab strip to the pager. Page events then reach the pageSelected,
 * pageScrolled and pageScrollStateChanged hooks through mPageChangeListener. newInstanceFragment
 * returns null here, and subclasses that use the adapter override it.
 */
package com.nordetix.frameart.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nordetix.frameart.R;
import com.nordetix.frameart.adapter.TabPagerAdapter;
import com.nordetix.frameart.bean.FragmentInfo;
import com.nordetix.frameart.interfaces.TabFragmentActivityInterface;
import com.nordetix.frameart.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class BaseFragmentActivity extends FragmentActivity implements
        TabFragmentActivityInterface {

    /**
     * True from onCreate until onDestroy.
     */
    protected boolean running;
    /**
     * Set to 1 in onCreate and changed nowhere in this class.
     */
    protected int versionCode;

	// tab pager
	protected ViewPager mTabPager;
	protected TabPagerAdapter mTabPagerAdapter;
	protected PagerSlidingTabStrip mTabStrip;
	/**
	 * Must be filled before initTabPager, which passes it to the adapter; its order is the tab
	 * order.
	 */
	protected ArrayList<FragmentInfo> mFragmentInfos;
    private AdView mAdView;
    private boolean supportScreenChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
		versionCode = 1;
        // Phones get the portrait request here, after super.onCreate; tablets may rotate.
        if (!isTable()) {
            setScreenPortrait();
        }
    }

    /**
     * Expects a ViewGroup whose first child is an AdView, and asks for its ad. Any other layout
     * throws here, and a null view leaves the ad unset.
     */
    public void setAdmobLayout(View admobLayout) {
        if (admobLayout != null) {
            mAdView = (AdView) ((ViewGroup) admobLayout).getChildAt(0);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Runs one hook at once for the present state and enables onConfigurationChanged to pass later
     * tablet rotations on.
     */
    protected void startScreenChangeSupport() {
        supportScreenChange = true;
        if (!isTable()) {
            //phones are locked to portrait
            onScreenChangePortrait();
        } else {
            if (isScreenLandscape()) {
                onScreenChangeLandscape();
            } else {
                onScreenChangePortrait();
            }
        }
    }

    private void setScreenPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdView is set only by setAdmobLayout, so activities without an ad layout skip the ad
        // calls here, in onPause and in onDestroy.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        dismissWaitingDialog();
        running = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
        }
        // Reports every item as not handled and skips the default handling, even after running
        // back for the home item.
        return false;
    }

    protected void back() {
    }

    /**
     * Size class LARGE and above counts as a tablet, SMALL and NORMAL as a phone.
     */
    private boolean isTable() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones, and activities that never called startScreenChangeSupport, ignore rotations.
        if (supportScreenChange && isTable()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                onScreenChangePortrait();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onScreenChangeLandscape();
            }
        }
    }

    protected void onScreenChangePortrait() {
    }

    protected void onScreenChangeLandscape() {
    }


    private Dialog mWaitingDialog;

    public void showWaitingDialog() {
        // Created once and not cancelable. Its content is swapped for the custom layout after the
        // first show, and later calls reuse the same dialog.
        if (mWaitingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            dialog.setCancelable(false);
            mWaitingDialog = dialog;
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting, null));
        }
        mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public boolean isScreenLandscape() {
        // There is no tablet test here, so any device in landscape returns true.
        return getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected AlertDialog mAlertDialog;

    /**
     * Dismisses an earlier alert first so that only one is shown; its buttons call posClick and
     * negClick.
     */
    protected void showAlertDialog(String message, String pos, String neg) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        initAlertDialog(message, pos, neg);
        mAlertDialog.show();
    }

    private void initAlertDialog(String message, String pos, String neg) {
        mAlertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                posClick();
            }
        }).setNegativeButton(neg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                negClick();
            }
        }).create();
    }

    protected void posClick() {
    }

    protected void negClick() {
    }

	protected void pageSelected(int position) {
	}

	protected void pageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
	}

	protected void pageScrollStateChanged(int state) {
	}

	/**
	 * Passes every pager event to the matching protected hook, so subclasses override a hook
	 * instead of registering their own listener. initTabPager attaches this listener to the tab
	 * strip.
	 */
	protected ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			pageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			pageScrollStateChanged(state);
		}
	};

	/**
	 * set up the tab strip and the tab pager
	 */
	protected void initTabPager() {
		// Needs views with the ids tabs and pager in the content view, so setContentView must run
		// first; without them findViewById returns null and the calls below throw.
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTabStrip.setTextSize(getResources().getDimensionPixelOffset(
				R.dimen.tab_text_size));
		mTabStrip.setIndicatorColorResource(R.color.tab_indicator);
		mTabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(
				R.dimen.tab_indicator_height));
		mTabStrip.setShouldExpand(true);
		mTabStrip.setUnderlineHeight(0);
		mTabStrip.setTextColor(getResources().getColor(R.color.tab_txt_pressed));
		mTabPager = (ViewPager) findViewById(R.id.pager);
		// The adapter receives mFragmentInfos and this activity, which implements the interface
		// that declares newInstanceFragment.
		mTabPagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
		mTabPagerAdapter.setData(mFragmentInfos, this);
		mTabPager.setAdapter(mTabPagerAdapter);
		// The strip is linked after the adapter is set, and page events then reach
		// mPageChangeListener through the strip.
		mTabStrip.setViewPager(mTabPager);
		mTabStrip.setOnPageChangeListener(mPageChangeListener);
	}

	@Override
	public Fragment newInstanceFragment(int position) {
		return null;
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * get current position
	 * 
	 * @return position of tab pager
	 */
	protected int getCurrentPostion() {
		// Requires initTabPager to have set mTabPager first; otherwise this throws.
		return mTabPager.getCurrentItem();
	}

	/**
	 * check network is connected
	 *
	 * @return true if network is connected
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// With no active network this returns false; otherwise the network's availability decides.
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

}
