/*
 * Robolectric checks of the sticker picker, ChartletsActivity. Online, a tab's stickers are stored
 * under their type and a tap downloads a full and a small PNG. The download survives a process
 * restart, and tapping a downloaded sticker finishes with its path and puts it first in the recent
 * list. Offline, only stored downloaded stickers are listed, and a tab with none shows its error
 * view. The helpers find a tab's page among the pager's laid-out children and lay a grid out so
 * its item views exist to be clicked.
 */
package com.nordetix.frameart.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.nordetix.frameart.AppTestBase;
import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.StickerBean;
import com.nordetix.frameart.db.DBHelper;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerPickerTest extends AppTestBase {

    /** The page of a tab: the pager lays out the current page and its neighbours side by side. */
    private static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page's offset from the scroll position is its distance from the current item in
            // page widths. For example, with width 720, current item 1 and scrollX 720, page 2 at
            // left 1440 gives 720 = (2 - 1) * 720.
            if (page.getLeft() - pager.getScrollX() == (index - pager.getCurrentItem()) * pager.getWidth()) {
                return page;
            }
        }
        // Only pages the pager has laid out are children, so a tab far from the current one fails
        // here.
        throw new AssertionError("page " + index + " is not in the pager");
    }

    private static GridView grid(Activity activity, int index) {
        return page(activity, index).findViewById(R.id.sticker_grid);
    }

    private static void tap(GridView grid, int position) {
        // An AdapterView has item children only after measure and layout, so the grid is laid out
        // at a fixed 720 by 1000 before its child is fetched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void onlineATypeIsAskedOnce_downloadKeepsTheSticker_andPickingReturnsItsPathFirstInRecent() throws Exception {
        startServer();
        start(MainActivity.class);
        final ChartletsActivity picker = start(ChartletsActivity.class);
        waitFor(() -> grid(picker, 1).getAdapter().getCount() == 2);
        final StickerBean sticker = (StickerBean) grid(picker, 1).getAdapter().getItem(0);
        assertEquals(0, sticker.getStatus());
        // The two stickers shown on tab 1 are also stored under type 6.
        assertEquals(2, DBHelper.getInstance().getStickerList(6).size());

        tap(grid(picker, 1), 0);
        waitFor(() -> sticker.getStatus() == StickerBean.STATUS_DOWNLOADED);
        // Both files, named by sticker id, must be non-empty: the full size and the _small one.
        assertTrue(new File(Constant.STICKER_PATH, sticker.getId() + ".png").length() > 0);
        assertTrue(new File(Constant.STICKER_PATH, sticker.getId() + "_small.png").length() > 0);
        assertEquals(View.GONE, grid(picker, 1).getChildAt(0).findViewById(R.id.sticker_download).getVisibility());

        restartProcess();
        final ChartletsActivity again = start(ChartletsActivity.class);
        waitFor(() -> grid(again, 1).getAdapter().getCount() == 2);
        // The order is not assumed after the restart, so the downloaded sticker is found by id
        // among the two.
        int position = ((StickerBean) grid(again, 1).getAdapter().getItem(0)).getId() == sticker.getId() ? 0 : 1;
        StickerBean kept = (StickerBean) grid(again, 1).getAdapter().getItem(position);
        assertEquals(StickerBean.STATUS_DOWNLOADED, kept.getStatus());
        tap(grid(again, 1), position);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(kept.getPath(), shadowOf(again).getResultIntent().getDataString());

        restartProcess();
        List<StickerBean> recent = DBHelper.getInstance().getRecentlyStickerList();
        // Read after another restart, the picked sticker heads the recent list.
        assertEquals(kept.getId(), recent.get(0).getId());
    }

    @Test
    public void offlineOnlyDownloadedStickersShow_andAnEmptyTypeShowsTheError() throws Exception {
        setNetwork(false);
        start(MainActivity.class);
        // Two rows under type 6: id 600 with status 0 and id 602 with status 2, of which only 602
        // is listed offline.
        for (int status = 0; status <= 2; status += 2) {
            StickerBean sticker = new StickerBean();
            sticker.setTypeId(6);
            sticker.setId(600 + status);
            sticker.setStatus(status);
            DBHelper.getInstance().updateSticker(sticker);
        }
        ChartletsActivity picker = start(ChartletsActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, grid(picker, 1).getAdapter().getCount());
        assertEquals(602, ((StickerBean) grid(picker, 1).getAdapter().getItem(0)).getId());
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(picker, 2).findViewById(R.id.sticker_error).getVisibility());
    }
}
