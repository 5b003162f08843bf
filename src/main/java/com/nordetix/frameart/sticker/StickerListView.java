/*
 * Shows the stickers of one type as a grid page with three exclusive states: loading, error and
 * the grid. The constructor registers mHandler with StickerDownloadManager for the type, and its
 * load start, error and complete messages switch the visible view. setCleanViewFlag empties the
 * adapter as the page leaves view, or refills it from the manager's list as it enters. A grid tap
 * hands a downloaded sticker to the manager for use, or on a downloadable page starts its
 * download. mDownloadHandler goes with that download and, on a DOWNLOADED message, updates the
 * data manager and redraws the grid.
 */
package com.nordetix.frameart.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordetix.frameart.R;
import com.nordetix.frameart.adapter.AbstractListAdapter;
import com.nordetix.frameart.bean.StickerBean;
import com.nordetix.frameart.manager.ImageLoaderHelper;

/**
 * One page of the sticker picker: the stickers of one type in a grid, with a loading and an
 * error state. A tap on a downloaded sticker picks it; a tap on another downloads it.
 */
public class StickerListView {
    private final int mTypeId;
    private final boolean mIsDownloadable;
    private final View mView;
    private final GridView mGridView;
    private final View mLoadingView;
    private final View mErrorView;
    private final StickerAdapter mAdapter;
    private boolean mAddedParent;

    /**
     * Made with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * builds this object; the manager posts load progress for mTypeId here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case StickerDownloadManager.STICKER_LOAD_START:
                    showState(mLoadingView);
                    break;
                case StickerDownloadManager.STICKER_LOAD_ERROR:
                    showState(mErrorView);
                    break;
                case StickerDownloadManager.STICKER_LOAD_COMPLETE:
                    showState(mGridView);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /** Told when a sticker has been fetched. */
    private final Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored. msg.obj must be a StickerBean, or the cast throws.
            if (msg.what == StickerDownloadManager.DOWNLOADED) {
                StickerDataManager.getInstance().updateSitcker((StickerBean) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public StickerListView(Context context, int typeId, boolean isDownloadable, int columns) {
        mTypeId = typeId;
        mIsDownloadable = isDownloadable;
        mAdapter = new StickerAdapter(context);
        mView = LayoutInflater.from(context).inflate(R.layout.sticker_list_view, null);
        mGridView = (GridView) mView.findViewById(R.id.sticker_grid);
        mLoadingView = mView.findViewById(R.id.sticker_loading);
        mErrorView = mView.findViewById(R.id.sticker_error);
        mGridView.setNumColumns(columns);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStickerClick(mAdapter.getItem(position));
            }
        });
        // Registered at once, so load messages for typeId reach this page before setCleanViewFlag
        // is ever called.
        StickerDownloadManager.getInstance().setHandler(typeId, mHandler);
    }

    /**
     * A page away from the shown ones drops its grid to free the thumbnails; a page coming into
     * view loads its stickers again.
     */
    public void setCleanViewFlag(boolean cleanView) {
        if (cleanView) {
            mAdapter.setData(null);
        } else {
            // The handler is registered again before the list is read, so a load the manager
            // starts next reports to this page.
            StickerDownloadManager.getInstance().setHandler(mTypeId, mHandler);
            // The grid is shown at once, even if the list is empty; a later load message can still
            // switch to loading or error.
            showState(mGridView);
            mAdapter.setData(StickerDownloadManager.getInstance().getStickerList(mTypeId));
        }
    }

    public boolean getAddedParent() {
        return mAddedParent;
    }

    public void setAddedParent(boolean addedParent) {
        mAddedParent = addedParent;
    }

    public View getView() {
        return mView;
    }

    /**
     * Exactly one of the three views is visible afterwards; passing any other view hides all
     * three.
     */
    private void showState(View shown) {
        mGridView.setVisibility(shown == mGridView ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(shown == mLoadingView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(shown == mErrorView ? View.VISIBLE : View.GONE);
    }

    /**
     * A sticker that is not downloaded is ignored on a page built with isDownloadable false. The
     * download's reply comes on mDownloadHandler.
     */
    private void onStickerClick(StickerBean sticker) {
        if (sticker.getStatus() == StickerBean.STATUS_DOWNLOADED) {
            StickerDownloadManager.getInstance().useSticker(sticker);
        } else if (mIsDownloadable) {
            StickerDownloadManager.getInstance().downloadSticker(sticker, mDownloadHandler);
        }
    }

    private class StickerAdapter extends AbstractListAdapter<StickerBean> {
        StickerAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every per-row view is set again below; a reused row may still
            // show another sticker's state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sticker_grid_item, parent, false);
            }
            StickerBean sticker = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.sticker_image);
            View download = convertView.findViewById(R.id.sticker_download);
            boolean downloaded = sticker.getStatus() == StickerBean.STATUS_DOWNLOADED;
            download.setVisibility(downloaded ? View.GONE : View.VISIBLE);
            String thumbnail = sticker.getThumbnailsPath() != null ? sticker.getThumbnailsPath() : sticker.getPath();
            String uri = downloaded ? "file://" + thumbnail : sticker.getUrl();
            // Each bind makes a new listener holding this row's mark and status, so a recycled
            // row's mark follows its current sticker.
            ImageLoaderHelper.getInstance().displaySticker(uri, image, null, new StickerLoadListener(download, downloaded));
            return convertView;
        }
    }

    /**
     * Hides a sticker's download mark while its picture loads, and shows it again unless the
     * sticker is downloaded.
     */
    public static class StickerLoadListener extends SimpleImageLoadingListener {
        private final View mDownloadMark;
        private final boolean mDownloaded;

        public StickerLoadListener(View downloadMark, boolean downloaded) {
            mDownloadMark = downloadMark;
            mDownloaded = downloaded;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mDownloadMark.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mDownloadMark.setVisibility(mDownloaded ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mDownloadMark.setVisibility(mDownloaded ? View.GONE : View.VISIBLE);
        }
    }
}
