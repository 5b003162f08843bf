/*
 * Sticker picker with one tab per sticker category. When a sticker is chosen, it returns the
 * sticker's path as the result data with RESULT_OK and closes with a slide-down animation. It
 * reuses the base tab setup but then swaps the pager adapter for StickerPageAdapter, whose pages
 * are sticker list views, not fragments. The shared StickerDownloadManager gets the network state
 * and this activity as its listener in onCreate, fresh network state on each tab change, and is
 * cleared in onDestroy.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.frameart.R;
import com.nordetix.frameart.analytics.EventUtil;
import com.nordetix.frameart.bean.FragmentInfo;
import com.nordetix.frameart.sticker.OnStickerSelectedListener;
import com.nordetix.frameart.sticker.StickerDownloadManager;
import com.nordetix.frameart.sticker.StickerListView;
import com.nordetix.moreapp.util.RCAppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChartletsActivity extends BaseFragmentActivity implements OnStickerSelectedListener {

    /**
     * Category ids passed to each sticker list view; their order in initFragment sets the tab
     * order.
     */
    public static final int TYPE_RECENTLY = 0;
	private static final int TYPE_WORDART_ID = 6;
	private static final int TYPE_TEXTBOX_ID = 7;
	private static final int TYPE_MOOD_ID = 8;
	private static final int TYPE_FESTIVAL_ID = 9;
	private static final int TYPE_STAMP_ID = 10;


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ChartletsActivity.this);
		// Asks for an interstitial on every resume, including a return from another screen.
		GdtView.getInstance().openInterstitial(ChartletsActivity.this, GdtView.PositionID_Interstitial_03);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ChartletsActivity.this);
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(R.string.page_charlet_title);

		initFragment();
		// initFragment must run first, because initTabPager hands mFragmentInfos to its adapter.
		initTabPager();

		StickerPageAdapter adapter = new StickerPageAdapter();
		// Replaces the fragment adapter that initTabPager set with one built from views, which is
		// why newInstanceFragment can return null.
		mTabPager.setAdapter(adapter);
		// Opens on the second tab, the word-art category, not the recently used one.
		mTabPager.setCurrentItem(1);

		boolean isNetworkActived = RCAppUtils.isNetworkActived(this);
		StickerDownloadManager.getInstance().setNetworkIsAvailable(isNetworkActived);
		StickerDownloadManager.getInstance().setOnStickerSelectedListener(this);
	}

	private void initFragment() {
		mFragmentInfos = new ArrayList<>();
		mFragmentInfos.add(new FragmentInfo(TYPE_RECENTLY, getString(R.string.sticker_tab_recently)));
		mFragmentInfos.add(new FragmentInfo(TYPE_WORDART_ID, getString(R.string.sticker_tab_wordart)));
		mFragmentInfos.add(new FragmentInfo(TYPE_TEXTBOX_ID, getString(R.string.sticker_tab_textbox)));
		mFragmentInfos.add(new FragmentInfo(TYPE_MOOD_ID, getString(R.string.sticker_tab_mood)));
		mFragmentInfos.add(new FragmentInfo(TYPE_FESTIVAL_ID, getString(R.string.sticker_tab_festival)));
		mFragmentInfos.add(new FragmentInfo(TYPE_STAMP_ID, getString(R.string.sticker_tab_stamp)));
	}


	@Override
	public Fragment newInstanceFragment(final int position) {
		return null;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:// it will call when the logo of the application
			// of mean icon selected
			finishPage();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		finishPage();
	}


	private void finishPage() {
		// overridePendingTransition must come right after finish to replace the exit animation.
		finish();
		showPageFinishAnim();
	}


	private void returnChartlet(String path) {
		// The caller reads the chosen sticker's path from the result's data Uri.
		Intent result = new Intent();
		result.setData(Uri.parse(path));
		setResult(RESULT_OK, result);
		finishPage();
	}

	private void showPageFinishAnim() {
		overridePendingTransition(0, R.anim.share_activity_down);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager is a shared instance that outlives this activity, so its listener, flag and
		// handler are cleared to stop callbacks into the finished screen.
		StickerDownloadManager.getInstance().setOnStickerSelectedListener(null);
        StickerDownloadManager.getInstance().clearUpdateFlag();
        StickerDownloadManager.getInstance().clearHandler();
	}


	@Override
	public void onStickerSeleced(String path) {
		returnChartlet(path);
	}

    @Override
    protected void pageSelected(int position) {
        super.pageSelected(position);
        boolean isNetworkActived = RCAppUtils.isNetworkActived(this);
        StickerDownloadManager.getInstance().setNetworkIsAvailable(isNetworkActived);
        // The position indexes mFragmentInfos directly, so the logged title matches the tab shown.
        EventUtil.Sticker.clickTab(getApplicationContext(), mFragmentInfos.get(position).title);
    }

    /**
     * Builds one sticker list view per category up front and keeps all of them for the adapter's
     * life. destroyItem does nothing, so the pager never releases a view.
     */
    private class StickerPageAdapter extends PagerAdapter {

		ArrayList<StickerListView> stickerViewList;

		StickerPageAdapter() {
			stickerViewList = new ArrayList<>();
            int columns;
            // Landscape gives 6 columns and anything else 4; the count is fixed when the adapter
            // is built.
            if (isScreenLandscape()) {
                 columns = 6;
            } else {
                 columns = 4;
            }
			for (int i = 0; i < mFragmentInfos.size(); i++) {
				FragmentInfo fragmentInfo = mFragmentInfos.get(i);
                StickerListView stickerView = new StickerListView(ChartletsActivity.this, fragmentInfo.id, true,columns);
				stickerView.setCleanViewFlag(true);
				stickerViewList.add(stickerView);
			}

		}

		@Override
		public int getCount() {
			return mFragmentInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			StickerListView sticker = stickerViewList.get(position);

			int curIndex = getCurrentPostion();
			int size = stickerViewList.size();
			for (int i = 0; i < stickerViewList.size(); i++) {
				StickerListView tempSticker = stickerViewList.get(i);
				// Only the current page gets the flag false, plus the first page when the second
				// is current and the last page when the second-to-last is current. With 6 pages:
				// current 1 clears 0 and 1, current 4 clears 4 and 5, and current 2 clears only 2;
				// every other page gets true.
				if (i == curIndex || (i == 0 && curIndex == 1) || (i == (size - 1) && curIndex == (size - 2))) {
					tempSticker.setCleanViewFlag(false);
				} else {
					tempSticker.setCleanViewFlag(true);
				}
			}
			// A view is added once. Later calls remove it and add it again at index 0, so the same
			// view is never attached twice.
			if (!sticker.getAddedParent()) {
				((ViewPager) collection).addView(sticker.getView(), 0);
				sticker.setAddedParent(true);
			} else {
				((ViewPager) collection).removeView(sticker.getView());
				((ViewPager) collection).addView(sticker.getView(), 0);
			}
			return sticker.getView();
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {

		}
	}

}
