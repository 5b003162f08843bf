package com.nordetix.frameart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nordetix.frameart.R;

/**
 * The palette of the colour panels, one cell per colour. The cell of the current colour has a
 * border in black or white, whichever stands out from it.
 */
public class ColorGridAdapter extends BaseAdapter {

	private static final int[] PALETTE = {
			0xFFFFFFFF, 0xFFBDBDBD, 0xFF757575, 0xFF424242, 0xFF000000, 0xFF5D4037,
			0xFFA1887F, 0xFFFFCCBC, 0xFFFF5722, 0xFFF44336, 0xFFB71C1C, 0xFFE91E63,
			0xFFF48FB1, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF81D4FA,
			0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800,
	};

	private final Context context;
	private int cellHeight;
	private final int borderWidth;
	private int currentColor;

	public ColorGridAdapter(Context context) {
		this.context = context;
		cellHeight = context.getResources().getDimensionPixelSize(R.dimen.color_grid_cell_height);
		borderWidth = context.getResources().getDimensionPixelSize(R.dimen.color_grid_cell_border);
	}

	/**
	 * In landscape the panel has less height, so the cells are lower.
	 */
	public void setLandType(boolean land) {
		cellHeight = context.getResources().getDimensionPixelSize(
				land ? R.dimen.color_grid_cell_height_land : R.dimen.color_grid_cell_height);
	}

	/**
	 * Marks the cell of this colour; call notifyDataSetChanged to show it.
	 */
	public void setCurrentColor(int color) {
		currentColor = color;
	}

	@Override
	public int getCount() {
		return PALETTE.length;
	}

	@Override
	public Integer getItem(int position) {
		return PALETTE[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = new View(context);
		}
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
		int color = PALETTE[position];
		GradientDrawable swatch = new GradientDrawable();
		swatch.setColor(color);
		if (color == currentColor) {
			boolean light = Color.red(color) + Color.green(color) + Color.blue(color) > 3 * 128;
			swatch.setStroke(borderWidth, light ? Color.BLACK : Color.WHITE);
		}
		cell.setBackground(swatch);
		return cell;
	}
}
