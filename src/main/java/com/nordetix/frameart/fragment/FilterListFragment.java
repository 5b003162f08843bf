/*
 * Shows a horizontal list of the default filters, each with a thumbnail made by running that
 * filter over a small copy of the host activity's preview bitmap. The host activity must implement
 * OnFilterSelectedListener: it supplies the preview bitmap in onCreate and receives the clicked
 * Filter. Thumbnails are rendered on demand, cached by list position, and recycled with the scaled
 * source when the view is destroyed.
 */
package com.nordetix.frameart.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.filter.bean.Filter;
import com.nordetix.frameart.R;
import com.nordetix.frameart.adapter.AbsNameIconAdapter;
import com.nordetix.moreapp.util.RCImageUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class FilterListFragment extends Fragment {
	public interface OnFilterSelectedListener {

		public void onFilterSelected(Filter filter);

		public Bitmap getFilterPreviewBitmap();
	}

	private final int PREVIEW_IMAGE_SIZE = 150;

	private Bitmap mPreviewSource;
	private HListView listView;
	private FilterAdapter mAdapter;
	public final static String PARAM_KEY_SOURCE_IMAGE_PATH = "source_image_path";

	/**
	 * Thumbnails keyed by list position so each filter is rendered at most once while the view
	 * exists.
	 */
	private final SparseArray<Bitmap> mPreviewBitmap = new SparseArray<Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPreviewBitmap();
	}

	private void initPreviewBitmap() {
		// Read once in onCreate; a null bitmap leaves mPreviewSource null, so no thumbnails are
		// rendered.
		Bitmap largePre = ((OnFilterSelectedListener) getActivity())
				.getFilterPreviewBitmap();
		Log.e("","PREVIEW_IMAGE_SIZE=" + PREVIEW_IMAGE_SIZE);
		if (largePre != null) {
			// Fits the preview inside a 150-pixel square while keeping its aspect ratio, e.g.
			// 300x200 gives 150x100 and 200x400 gives 75x150.
			float ratio = largePre.getWidth() * 1.0f / largePre.getHeight();
			int w = PREVIEW_IMAGE_SIZE;
			if (ratio > 1) {
				w = PREVIEW_IMAGE_SIZE;
			} else {
				w = (int) (PREVIEW_IMAGE_SIZE * ratio);
			}
			int h = PREVIEW_IMAGE_SIZE;
			if (ratio > 1) {
				// landscape: keep full width, shrink height
				h = (int) (w / ratio);
			}
			mPreviewSource = Bitmap.createScaledBitmap(largePre, w, h, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		listView = (HListView) inflater.inflate(R.layout.listview_operation,
				container, false);
		initListView(listView);
		return listView;
	}

	private void initListView(HListView listView) {
		mAdapter = new FilterAdapter(getActivity(), Filter.getDefaultFilters());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Filter filter = (Filter) parent.getAdapter().getItem(position);
				((OnFilterSelectedListener) getActivity())
						.onFilterSelected(filter);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recyle();
	}

	/**
	 * Releases every cached thumbnail and the scaled source; a later view gets no thumbnails
	 * unless mPreviewSource is set again.
	 */
	private void recyle() {
		Log.e("filter", "recyled");
		for (int i = 0; i < mPreviewBitmap.size(); i++) {
			Bitmap b = mPreviewBitmap.valueAt(i);
			RCImageUtils.recyleBitmap(b);
		}
		mPreviewBitmap.clear();
		RCImageUtils.recyleBitmap(mPreviewSource);
		mPreviewSource = null;
	}

	class FilterAdapter extends AbsNameIconAdapter {
		private final Filter[] filters;

		public FilterAdapter(Context context, Filter[] filters) {
			super(context);
			this.filters = filters;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.CENTER_CROP);
			setTextVisibility(View.VISIBLE);
		}

		@Override
		public int getCount() {
			return filters.length;
		}

		@Override
		public Filter getItem(int position) {
			return filters[position];
		}

		@Override
		public long getItemId(int position) {
			// Uses the filter's own index as the row id rather than its position.
			return filters[position].getFilterIndex();
		}

		@Override
		public String getName(int position) {
			return FilterListFragment.this.getResources().getString(
					filters[position].getFilterNameResId());
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			Bitmap dst = null;
			if (mPreviewSource != null) {
				dst = mPreviewBitmap.get(position);
				if (dst == null) {
					try {
						dst = getItem(position).filterBitmap(FilterListFragment.this.getActivity(),
								mPreviewSource, false);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					if (dst != null) {
						mPreviewBitmap.put(position, dst);
					}
				}
			}
			return dst;
		}

		@Override
		public int getIconResId(int position) {
			return filters[position].getFilterPreviewResId();
		}

	}
}
