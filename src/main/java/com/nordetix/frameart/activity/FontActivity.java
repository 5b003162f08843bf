/*
 * Font store screen with two tabs, one for fonts not yet downloaded and one for fonts already
 * downloaded. Fragments are registered through addFragment under their tab id; addFontAlreadyDown
 * and addFontUnDown then reach them by id and mark the result as changed. Back and the home item
 * (the latter through the base class) both go to back. If downloads are running, back cancels them
 * and stays; otherwise it clears the download status, sets RESULT_OK if any font changed lists,
 * and finishes.
 */
package com.nordetix.frameart.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.kukio.pretty.ad.GdtView;
import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.bean.FragmentInfo;
import com.nordetix.frameart.fragment.FontAlreadyDownFragment;
import com.nordetix.frameart.fragment.FontUnDownloadFragment;
import com.nordetix.frameart.manager.MDownloadKeeping;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FontActivity extends BaseFragmentActivity {

    public static final int FONT_UN_DOWNLOAD_FRAGMENT = 0;
    public static final int FONT_DOWNLOAD_FRAGMENT = 1;
    /**
     * Filled only through addFragment. The add methods and hasDownTask cast the entry for their
     * id, so that fragment must be registered before they run or they throw.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Set when a font is added to either list; back turns it into RESULT_OK.
     */
    private boolean isChange = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(FontActivity.this);
        GdtView.getInstance().openInterstitial(FontActivity.this, GdtView.PositionID_Interstitial_05);
    }

    public void addFragment(final int fragmentId, final Fragment fragment) {
        fragments.put(fragmentId, fragment);
    }

    public void addFontAlreadyDown(FontBean fontBean) {
        FontAlreadyDownFragment fontAlreadyDownFragment = (FontAlreadyDownFragment) fragments.get(FONT_DOWNLOAD_FRAGMENT);
        fontAlreadyDownFragment.addFontBean(fontBean);
        isChange = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(FontActivity.this);
    }

    public void addFontUnDown(FontBean fontBean) {
        FontUnDownloadFragment fontUnDownloadFragment = (FontUnDownloadFragment) fragments.get(FONT_UN_DOWNLOAD_FRAGMENT);
        fontUnDownloadFragment.addFontBean(fontBean);
        isChange = true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        // The layout's admob view must be a ViewGroup whose first child is the ad view.
        setAdmobLayout(findViewById(R.id.admob));
        // initFragment fills the tab list that initTabPager hands to the adapter, so it must run
        // first.
        initFragment();
        initTabPager();
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.font);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    private void initFragment() {
        mFragmentInfos = new ArrayList<>();
        mFragmentInfos.add(new FragmentInfo(FONT_UN_DOWNLOAD_FRAGMENT, getString(R.string.store_unDownload)));
        mFragmentInfos.add(new FragmentInfo(FONT_DOWNLOAD_FRAGMENT, getString(R.string.store_download)));
    }

    @Override
    public Fragment newInstanceFragment(final int position) {
        // The id, not the position, picks the fragment type, so reordering mFragmentInfos keeps
        // each tab's content.
        FragmentInfo fragmentInfo = mFragmentInfos.get(position);
        // Id FONT_UN_DOWNLOAD_FRAGMENT gives the not-downloaded list; any other id gives the
        // downloaded list.
        return fragmentInfo.id == FONT_UN_DOWNLOAD_FRAGMENT ? new FontUnDownloadFragment() : new FontAlreadyDownFragment();
    }


    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void back() {
        // While downloads run, this press only cancels them and the activity stays open; a later
        // press finishes once none are reported.
        if (!hasDownTask()) {
            MDownloadKeeping.getInstance().clearItemStatus();
            if (isChange) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * When it finds a running download, it also cancels all of them, so asking the question has
     * that side effect.
     */
    private boolean hasDownTask() {
        boolean isDownloading = false;
        FontUnDownloadFragment fontUnDownloadFragment = (FontUnDownloadFragment) fragments.get(FONT_UN_DOWNLOAD_FRAGMENT);
        if (fontUnDownloadFragment.hasDownTask()) {
            isDownloading = true;
            fontUnDownloadFragment.cancelAllDownTask();
        }
        return isDownloading;
    }
}
