/*
 * Base adapter for cells that show an icon over a background image, with a name that is hidden
 * unless turned on. getView picks the icon source in a fixed order: the subclass's bitmap, then
 * its drawable, then the required resource id. The background, layout, scale type and text
 * visibility come from setters and are read again on every getView call. Changes therefore reach
 * rows that are bound afterwards.
 */
package com.nordetix.frameart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.frameart.R;

public abstract class AbsNameIconAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER;
	/**
	 * GONE by default, so names from getName are not shown until setTextVisibility makes them
	 * visible.
	 */
	private int textVisibility = View.GONE;
	private int backgroundResId;
	private int layoutId = R.layout.listitem_name_icon;
	
	/**
	 * Fallback icon size used before the ImageView has been measured: the item dimension minus the
	 * padding on both sides. For example, 60px with 5px padding gives 50px.
	 */
	private final int mIconImageViewWidth;
	private final int mIconImageViewHeight;

	public AbsNameIconAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		int iconPadding = context.getResources().getDimensionPixelSize(R.dimen.list_operation_padding_ver);
		mIconImageViewWidth = context.getResources().getDimensionPixelSize(R.dimen.listitem_name_icon_width) - iconPadding * 2;
		mIconImageViewHeight = context.getResources().getDimensionPixelSize(R.dimen.listitem_name_icon_height) - iconPadding * 2;
	}
	
	
	
	public int getBackgroundResId() {
		return backgroundResId;
	}



	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}



	/**
	 * The layout must contain layout_bg, iv_icon and tv_name, because getView looks up all three
	 * in every cell.
	 */
	public void setViewContentLayout(int layoutId){
		this.layoutId = layoutId;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views still show the previous row, which is why every view below is reset on
		// each call.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent,false);
		}
		
		ImageView view=(ImageView)convertView.findViewById(R.id.layout_bg);
		view.setImageResource(backgroundResId);
		
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon);
		iv.setScaleType(mScaleType);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
		tv.setVisibility(textVisibility);

		Bitmap iconBitmap = getIconBitmap(position);
        Drawable iconDrawable = getIconDrawable(position);
        if (iconBitmap != null) {
            iv.setImageBitmap(iconBitmap);
        } else if (iconDrawable != null) {
            if (iconDrawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) iconDrawable;
                // A bitmap larger than the view in both width and height has tiling turned off
                // before display.
                if (bd.getBitmap().getWidth() > getIconImageViewWidth(iv)
                        && bd.getBitmap().getHeight() > getIconImageViewHeight(iv))
                    bd.setTileModeXY(null, null);
            }
            iv.setImageDrawable(iconDrawable);
        } else {
            // Last fallback, so subclasses must return a usable resource id whenever they supply
            // no bitmap or drawable.
            iv.setImageResource(getIconResId(position));
        }
		tv.setText(getName(position));

		return convertView;
	}

	/**
	 * getMeasuredWidth is 0 before the first layout pass, so the precomputed size from the
	 * constructor stands in until then.
	 */
	private int getIconImageViewWidth(ImageView iconImageView) {
        int width = iconImageView.getMeasuredWidth();
        if (width == 0)
            width = mIconImageViewWidth;
        return width;
    }

    private int getIconImageViewHeight(ImageView iconImageView) {
        int height = iconImageView.getMeasuredHeight();
        if (height == 0)
            height = mIconImageViewHeight;
        return height;
    }

    public void setIconScaleType(ImageView.ScaleType scaleType) {
		mScaleType = scaleType;
	}
	

	/**
	 * The default null name leaves the TextView empty.
	 */
	public String getName(int position) {
		return null;
	}

	public abstract int getIconResId(int position);
	
	public Bitmap getIconBitmap(int position){
		return null;
	}
	
	public Drawable getIconDrawable(int position){
		return null;
	}
	
	/**
	 * @param textVisibility the textVisibility to set
	 */
	public void setTextVisibility(int textVisibility) {
		this.textVisibility = textVisibility;
	}

}
