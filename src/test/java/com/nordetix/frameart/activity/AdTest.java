/*
 * Checks which requests each ad class makes and what it reports when nothing is filled. adRequests
 * is the common probe: it runs the main looper so pending work finishes, returns in order the
 * messages logged under the tag Ads, and clears the log, so each assertion sees only what happened
 * since the previous call. FailureListener keeps the error codes a listener hears, so no-fill
 * reports can be compared.
 */
package com.nordetix.frameart.activity;

import android.content.Intent;
import android.os.Looper;

import com.nordetix.ad.RCAd;
import com.nordetix.ad.banner.SoSmartBanner;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.FacebookFullScreenAd;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.bean.FullScreenAd;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.ad.widget.SmartBannerLayout;
import com.nordetix.ad.widget.SmartNativeBannerLayout;
import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.R;
import com.google.android.gms.ads.AdRequest;
import com.facebook.ads.AdError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppTestBase {

    /** What the ad networks' stand-ins were asked, in order, since the last call. */
    private static List<String> adRequests() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            requests.add(item.msg);
        }
        // ShadowLog.clear drops the logs of every tag, not only those of Ads.
        ShadowLog.clear();
        return requests;
    }

    /** Remembers the error codes it hears. */
    static class FailureListener extends SimpleNativeAdStateChangeListener {
        /**
         * Codes are appended in the order the callbacks arrive; one instance shared by several ads
         * gives one merged sequence.
         */
        final List<Integer> errorCodes = new ArrayList<>();

        @Override
        public void onAdFailedToLoad(int errorCode) {
            errorCodes.add(errorCode);
        }
    }

    @Test
    public void bannersAskForAnAdAtStart_fallBackOnNoFill_andFollowTheScreen() {
        // The network is off before any activity starts and stays off for every screen this test
        // opens.
        setNetwork(false);
        // The Facebook native banner gets no fill, so the AdMob banner is asked next.
        List<String> bannerRequests = asList("NativeAd placeholder-facebook-native-banner loadAd",
                "AdView placeholder-admob-banner loadAd");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(bannerRequests, adRequests());
        MainActivity main = home.get();
        shadowOf(main).getNextStartedActivity(); // the logo screen of the first start
        main.findViewById(R.id.layout_frameart).performClick();
        assertEquals(FrameArtChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the AdMob view logs lifecycle calls, and stop logs nothing, so five transitions
        // give four entries.
        home.pause().resume().pause().stop().destroy();
        assertEquals(asList("AdView placeholder-admob-banner pause", "AdView placeholder-admob-banner resume",
                "AdView placeholder-admob-banner pause", "AdView placeholder-admob-banner destroy"), adRequests());

        // Each of these screens logs the same two requests of its own when it starts.
        start(FrameArtChooseActivity.class);
        assertEquals(bannerRequests, adRequests());
        start(FrameArtManagerActivity.class);
        assertEquals(bannerRequests, adRequests());

        ActivityController<FontActivity> font = Robolectric.buildActivity(FontActivity.class).setup();
        // The font screen's AdView logs null where the other screens log a unit name, and it also
        // logs resume as the activity resumes.
        assertEquals(asList("AdView null loadAd", "AdView null resume"), adRequests());
        font.pause().stop().destroy();
        assertEquals(asList("AdView null pause", "AdView null destroy"), adRequests());
    }

    @Test
    public void theShareScreenAsksForItsTwoNativeAds_andStaysUsable() {
        ShareActivity share = start(ShareActivity.class);
        // Only the first two entries are compared; anything the share screen logs after them is
        // not checked.
        assertEquals(asList("DatabaseHelper getShareApp", "NativeAd placeholder-facebook-native-share loadAd"),
                adRequests().subList(0, 2));
        assertFalse(share.isFinishing());
        assertTrue(share.findViewById(R.id.share_save).isEnabled());
    }

    @Test
    public void aSmartBannerAsksItsNetworksInTurn_andStopsOnceReleased() {
        MainActivity main = start(MainActivity.class);
        adRequests();
        // Networks are asked in the order the attribute lists them, split at the bar; the expected
        // lines also show an AdMob view being destroyed during the same construction.
        new SoSmartBanner(main, bannerAttribute("facebook_native|admob"));
        assertEquals(asList("NativeAd placeholder-facebook-native-banner loadAd", "AdView placeholder-admob-banner loadAd",
                "AdView placeholder-admob-banner destroy"), adRequests());
        new SoSmartBanner(main, bannerAttribute("admob_native|facebook"));
        assertEquals(asList("AdView placeholder-admob-native-banner loadAd", "AdView placeholder-admob-native-banner destroy",
                "AdView placeholder-facebook-banner loadAd"), adRequests());
        // Released straight after construction, the banner logs only its first request, and no
        // fallback follows.
        new SoSmartBanner(main, bannerAttribute("facebook_native|admob")).release();
        assertEquals(asList("NativeAd placeholder-facebook-native-banner loadAd"), adRequests());
        // The layout that follows a failed native banner asks Facebook's banner, then AdMob's.
        new SmartBannerLayout(main, SmartNativeBannerLayout.TYPE.ALL);
        assertEquals(asList("AdView placeholder-facebook-banner loadAd", "AdView placeholder-admob-banner loadAd"), adRequests());
    }

    private static android.util.AttributeSet bannerAttribute(String value) {
        // buildAttributeSet lets the constructor read the attribute as it would when inflated from
        // a layout.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.banner, value).build();
    }

    @Test
    public void nativeAndFullScreenAdsReportNoFillToTheirListeners_andRelease() throws Exception {
        MainActivity main = start(MainActivity.class);
        FailureListener houseAd = new FailureListener();
        FailureListener facebookAd = new FailureListener();
        RCAd shareAd = RCAd.buildSharePageNativeAd(main, houseAd, facebookAd);
        shareAd.show();
        // adRequests is called here only to run the main looper, so the failure callbacks arrive
        // before the listeners are checked; its lines are discarded.
        adRequests();
        // No app of the maker is known to promote, and Facebook has no fill.
        assertEquals(asList(0), houseAd.errorCodes);
        assertEquals(asList(AdError.NO_FILL.getErrorCode()), facebookAd.errorCodes);
        shareAd.release();

        FailureListener interstitials = new FailureListener();
        FullScreenAd admob = new FullScreenAd(main);
        FacebookFullScreenAd facebook = new FacebookFullScreenAd(main);
        FacebookNativeAd homeAd = new FacebookNativeAd(main, AdSize.FACEBOOK_NATIVE_HOME);
        admob.setAdListener(interstitials);
        facebook.setAdListener(interstitials);
        homeAd.setAdListener(interstitials);
        admob.loadAd();
        facebook.loadAd();
        homeAd.loadAd();
        assertEquals(asList("InterstitialAd placeholder-admob-interstitial loadAd",
                "InterstitialAd placeholder-facebook-interstitial loadAd",
                "NativeAd placeholder-facebook-native-home loadAd"), adRequests());
        // One listener serves all three ads, so its codes follow the order of the loads: AdMob's
        // own no-fill constant first, then Facebook's twice.
        assertEquals(asList(AdRequest.ERROR_CODE_NO_FILL, AdError.NO_FILL.getErrorCode(), AdError.NO_FILL.getErrorCode()),
                interstitials.errorCodes);
        // show and release come after failed loads; the test needs them only to return without
        // throwing.
        admob.show();
        facebook.show();
        admob.release();
        facebook.release();

        // A released ad tells its listeners nothing more.
        FailureListener released = new FailureListener();
        homeAd.setAdListener(released);
        homeAd.loadAd();
        homeAd.release();
        adRequests();
        // The load's failure would be delivered when the looper runs, which is after release, and
        // the empty list shows that it is dropped.
        assertTrue(released.errorCodes.isEmpty());
    }

    @Test
    public void exitDialogCancelsOrExits_andTheHomeListenersOpenTheAppListOrExit() {
        MainActivity main = start(MainActivity.class);
        // The logo screen's intent is taken off first, so the next call returns the one the
        // listener started.
        shadowOf(main).getNextStartedActivity();
        new AndroidAppsOpenListener(main).onClick(null);
        Intent apps = shadowOf(main).getNextStartedActivity();
        assertEquals(AndroidApplicationsActivity.class.getName(), apps.getComponent().getClassName());

        RCExitAdDialog dialog = new RCExitAdDialog(main, RCExitAdDialog.STYLE_UNFULLSCREEN);
        dialog.setExitClickListener(new MainActivityExitClickListener(main));
        // No app of the maker is known to promote, so the dialog has no ad to show.
        assertFalse(dialog.isReadyToShow());
        dialog.show();
        // The buttons' clicks go straight to the dialog's onClick with no touch event; exit
        // finishes the activity through MainActivityExitClickListener.
        dialog.onClick(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        dialog.onClick(dialog.findViewById(R.id.tv_exit));
        assertTrue(main.isFinishing());
        dialog.release();
        // Once released, the dialog no longer goes on screen when show is called.
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
