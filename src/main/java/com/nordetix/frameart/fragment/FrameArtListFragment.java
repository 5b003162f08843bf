/*
 * Shows the downloaded frames as a horizontal list and reports a tapped frame to the hosting
 * activity. The list holds every FrameInfo with status 1, ordered by downloadTimestamp through
 * FrameInfoService. The inner adapter takes names and ids from each FrameInfo. It builds each
 * thumbnail from the frame's preview.png only when first asked for it, and keeps it in a
 * position-keyed cache that the fragment empties when its view is destroyed. The hosting activity
 * must implement onFramrartSelectedListener to receive taps.
 */
package com.nordetix.frameart.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.adapter.AbsNameIconAdapter;
import com.nordetix.frameart.database.bean.FrameInfo;
import com.nordetix.frameart.database.dao.DaoException;
import com.nordetix.frameart.database.service.FrameInfoService;
import com.nordetix.moreapp.util.RCImageUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class FrameArtListFragment extends Fragment  {
	/**
	 * Thumbnail cache keyed by list position. getIconBitmap fills it lazily and recyle empties it,
	 * so a rebuilt view decodes its previews again.
	 */
	private final SparseArray<Bitmap> mPreviewBitmap = new SparseArray<>();
	/**
	 * Length in pixels of the longer side of each cached thumbnail.
	 */
	private final int THUMB_SIZE = 150;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		HListView listView = (HListView)inflater.inflate(R.layout.listview_operation, container, false);
		initListView(listView);
		return listView;
	}
	private void initListView(HListView listView){
		List<FrameInfo> list = new ArrayList<FrameInfo>();
		try {
			// If the query throws, the empty list made above stays, so the view shows no items
			// instead of failing.
			list = FrameInfoService.getInstance(getActivity()).getAllWithCondition("status", 1, "downloadTimestamp" , true);
		} catch (DaoException e) {
			e.printStackTrace();
		}
		
		FrameArtAdapter adapter = new FrameArtAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires the hosting activity to implement onFramrartSelectedListener;
				// if it does not, a tap throws ClassCastException.
				FrameInfo fi = (FrameInfo) parent.getAdapter().getItem(position);
				((onFramrartSelectedListener)getActivity()).onFrameartSelected(fi);
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		recyle();
	}
	/**
	 * Passes each cached thumbnail to RCImageUtils.recyleBitmap and then empties the cache, so
	 * later getIconBitmap calls decode from the file again.
	 */
	private void recyle(){
		for(int i = 0 ; i < mPreviewBitmap.size();i++){
			Bitmap bitmap = mPreviewBitmap.valueAt(i);
			RCImageUtils.recyleBitmap(bitmap);
		}
		mPreviewBitmap.clear();
	}

	class FrameArtAdapter extends AbsNameIconAdapter{
		private final List<FrameInfo> list;
		public FrameArtAdapter(Context context, List<FrameInfo> list) {
			super(context);
			this.list = list;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public FrameInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the FrameInfo's database id, not the position.
			return getItem(position).getId();
		}

		@Override
		public String getName(int position) {
			return getItem(position).getName();
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			// A cache hit returns at once. On a miss the preview is decoded, scaled so its longer
			// side is THUMB_SIZE, cached, and returned. If anything throws, the catch leaves the
			// result null and nothing is cached, so the next call tries again.
			Bitmap bitmap = mPreviewBitmap.get(position);
			if (bitmap == null) {
				try {
					FrameInfo frameinfo = getItem(position);
					String resPath = frameinfo.getPath() + "/preview.png";

					// 生成预览图
					Bitmap temp = BitmapFactory.decodeFile(resPath);
					// Example: a 600x400 preview gives ratio 1.5, so w=150 and h=100; a 300x600
					// preview gives ratio 0.5, so h=150 and w=75.
					float ratio = temp.getWidth() * 1.0f / temp.getHeight();
					int w = THUMB_SIZE;
					int h = THUMB_SIZE;
					if (ratio > 1) {
						w = THUMB_SIZE;
						h = (int) (w / ratio);
					} else {
						h = THUMB_SIZE;
						w = (int) (h * ratio);
					}
					bitmap = Bitmap.createScaledBitmap(temp, w, h, true);
					// createScaledBitmap can return its source when no scaling is needed, so the
					// full-size decode is recycled only when it is a different bitmap.
					if (temp != null && temp != bitmap && !temp.isRecycled()) {
						temp.recycle();
					}
					if (bitmap != null) {
						mPreviewBitmap.put(position, bitmap);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
	
			return bitmap;
		}
		@Override
		public int getIconResId(int position) {
			// No resource id is given for any position; this adapter's icons are built in
			// getIconBitmap.
			return 0;
		}
	}
	/**
	 * Implemented by the hosting activity to receive the FrameInfo of the tapped item.
	 */
	public interface onFramrartSelectedListener{
		public void onFrameartSelected(FrameInfo frameinfo);
	}
}
