package com.nordetix.frameart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid of colour cells picked by touch: a finger moving over the cells previews each colour,
 * lifting it on a cell selects that colour, and leaving the grid cancels the preview.
 */
public class ColorPickerGrid extends GridView {

	public interface OnGridCallback {

		/**
		 * The finger is over the cell at position.
		 */
		void onGridColorMove(int position);

		/**
		 * The finger was lifted on the cell at position.
		 */
		void onGridColorSelected(int position);

		/**
		 * The finger left the grid, or was lifted or cancelled away from every cell.
		 */
		void onGridMoveCancelled();
	}

	private OnGridCallback onGridCallback;

	public ColorPickerGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGridCallback(OnGridCallback callback) {
		this.onGridCallback = callback;
	}

	/**
	 * Every touch is kept here, so the grid does not scroll while a colour is picked.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onGridCallback == null) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean inside = x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
		int position = inside ? pointToPosition(x, y) : INVALID_POSITION;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (position != INVALID_POSITION) {
				onGridCallback.onGridColorMove(position);
			} else if (!inside) {
				onGridCallback.onGridMoveCancelled();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (position != INVALID_POSITION) {
				onGridCallback.onGridColorSelected(position);
			} else {
				onGridCallback.onGridMoveCancelled();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onGridCallback.onGridMoveCancelled();
			break;
		}
		return true;
	}
}
