/*
 * Edits the background colour of the text watermark currently selected in the
 * CustomeWatermarkController singleton. It reuses the base colour-picker layout, hiding the
 * colour-type group and showing the clear button. The seek bar sets transparency: progress 0 is
 * opaque and the maximum is fully transparent. Dragging across the grid only previews the colour
 * in sampleView. A grid tap, a released drag of the bar or the clear button writes the watermark's
 * colour to CustomPrefManager. Every change is ignored unless the current selection is a
 * TextWatermarkWrapperInterface.
 */
package com.nordetix.frameart.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.FrameArtOperActivity;
import com.nordetix.frameart.manager.CustomPrefManager;
import com.nordetix.frameart.manager.CustomeWatermarkController;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;
import com.nordetix.frameart.utils.CommonUtil;
import com.nordetix.frameart.widget.ColorPickerGrid;

public final class TextBgColorPickerFragment extends ColorPickerFragment
		implements ColorPickerGrid.OnGridCallback,
		View.OnClickListener {

	/**
	 * Builds the fragment with the container id put into its argument bundle by the base class's
	 * passArgs.
	 */
	public static TextBgColorPickerFragment newInstance(final int containerId) {
		TextBgColorPickerFragment fragment = new TextBgColorPickerFragment();
		Bundle arguments = new Bundle();
		fragment.passArgs(arguments, containerId);
		fragment.setArguments(arguments);
		return fragment;
	}
	private static final String TAG = "TextBgColorPickerFragment";
	/**
	 * Hosting activity captured in onAttach; onCreateView casts it to FrameArtOperActivity.
	 */
	private Context context;

	private ColorGridAdapter colorGridAdapter;
	/**
	 * Optional listener for grid colours; it may stay null, and each use checks it.
	 */
	private OnColorPickerCallback callback;
	
	private final String KEY_HAS_BACKGROUND = "has_backgorund";
	
	public TextBgColorPickerFragment() {
	}

	@Override
	public final void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Must run before the base-class view fields below, such as gridView and colorSeekBar, are
		// used.
		View contentView = super.inflateLayout(inflater, parent);
		contentView.findViewById(R.id.text_color_seprator).setVisibility(View.INVISIBLE);
		mButtonStrokeColorClear.setVisibility(View.VISIBLE);
		colorTypeRadioGroup.setVisibility(View.GONE);
		colorGridAdapter = new ColorGridAdapter(this.context);
		// The cast requires the host to be FrameArtOperActivity; the grid adapter is told the
		// screen orientation.
		boolean isLand = ((FrameArtOperActivity) context).isScreenLandscape();// 是否为横屏
		colorGridAdapter.setLandType(isLand);
		gridView.setAdapter(colorGridAdapter);
		gridView.setOnGridCallback(this);
		int alpha = 255;
		boolean backgroudEnable = true;
		// On a fresh start the bar reflects the selected watermark. After recreation it starts at
		// alpha 255 and enabled.
		if (savedInstanceState == null) {
			alpha = getCurrentBackgroudAlpha();
			backgroudEnable = isCurrentBackgroudEnable();
		}
		// Turns alpha into percent transparency: alpha 255 gives 0, alpha 0 gives 100, and alpha
		// 128 gives (127*100/255.0) = 49.8, truncated to 49.
		int progress = (int) ((255 - alpha) * 100 / 255.0f);
		colorSeekBar.setProgress(progress);
		colorSeekBar.setEnabled(backgroudEnable);
		mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting the bar to its maximum fires onProgressChanged, which applies alpha 0,
				// before the colour is saved.
				colorSeekBar.setProgress(colorSeekBar.getMax());
				saveBackgroundColor();
			}
		});

		contentView.setOnClickListener(this);
		// Highlights the selected watermark's background colour, passed through removeColorAlpha,
		// or 0 when no text watermark is selected.
		setCurrentColor(getCurrentBackgroundColor(true));
		// Attached after the initial setProgress, so opening the view does not rewrite the
		// watermark's alpha.
		colorSeekBar.setOnSeekBarChangeListener(this);
		return contentView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressInt,
			boolean fromUser) {

		// Inverts progress into an opacity fraction. With max 100, progress 25 gives 0.75, which
		// applyAlpha turns into alpha 191.
		int max = seekBar.getMax();
		float progress = progressInt * 1.0f;
		float alpha = (max - progress) / max;
		applyAlpha(alpha);
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	    // Only releasing the bar saves the colour; changes during a drag only update the
	    // watermark.
	    saveBackgroundColor();
	}
	/**
	 * 是否透明背景
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Turning the background on restores the watermark's earlier background and enables the
		// bar. Turning it off clears it and disables the bar, which also makes onGridColorSelected
		// ignore taps. The choice is saved in both cases.
		if(isChecked){
			restoreBackgroundColor();//恢复颜色
			colorSeekBar.setEnabled(true);
		}else{
			clearBackgroundColor();
			colorSeekBar.setEnabled(false);
		}
		saveHasBackgroundColor(isChecked);
	}
	/**
	 * Returns 255 when nothing, or a watermark that is not text, is selected.
	 */
	private int getCurrentBackgroudAlpha() {
		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();
		int alpha = 255;
		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			int backgroudColor = textWatermark.getWatermarkBackgroud();
			alpha = Color.alpha(backgroudColor);
			
		}
		return alpha;
	}

	private int getCurrentBackgroundColor(boolean transparent) {
		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();

		int color = 0;
		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			int backgroudColor = textWatermark.getWatermarkBackgroud();

			if (transparent) {
				color = removeColorAlpha(backgroudColor);
			} else {
				color = backgroudColor;
			}
		} else {
			color = 0;
		}
		return color;
	}
	
	/**
	 * Always true, so a fresh view starts with the bar enabled.
	 */
	private boolean isCurrentBackgroudEnable() {
		return true;
	}
	
	private void restoreBackgroundColor(){
		
		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();

		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			textWatermark.restoreWatermarkBackgroud();
		} 
	}
	
	private void clearBackgroundColor(){
		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();

		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			textWatermark.clearWatermarkBackgroud();
		} 
	}

	/**
	 * 应用不透明度
	 * 
	 * @param alphaFloat
	 */
	private void applyAlpha(float alphaFloat) {
		// Clamped to 0..255, so a fraction outside 0..1 still gives a valid channel.
		int alpha = (int) (255 * alphaFloat);
		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 0) {
			alpha = 0;
		}

		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();

		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			int backgroudColor = textWatermark.getWatermarkBackgroud();
			// Only the alpha channel changes; the red, green and blue of the current background
			// are kept.
			backgroudColor = Color.argb(alpha, Color.red(backgroudColor),
					Color.green(backgroudColor), Color.blue(backgroudColor));
			textWatermark.setWatermarkBackgroud(backgroudColor);
		}
	}

	/**
	 * Writes nothing to the bundle, so a recreated view falls back to the defaults in
	 * onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public interface OnColorPickerCallback {
		void onColorSelected(int color, boolean saveState);
	}

	public void setOnGridCallback(OnColorPickerCallback onGridCallback) {
		this.callback = onGridCallback;
	}

	private int getColor(int position) {
		return colorGridAdapter.getItem(position);
	}

	@Override
	protected void setCurrentColor(int color) {
		colorGridAdapter.setCurrentColor(color);
		colorGridAdapter.notifyDataSetChanged();
	}

	/**
	 * move 过程中，实时预览选中的颜色。
	 */
	@Override
	public void onGridColorMove(int position) {
		// Live preview: the callback gets saveState false and sampleView shows the colour, while
		// the watermark itself is left unchanged.
		if (callback != null) {
			callback.onColorSelected(getColor(position), false);
		}
		if (sampleView.getVisibility() != View.VISIBLE) {
			sampleView.setVisibility(View.VISIBLE);
		}
		sampleView.setBackgroundColor(getColor(position));
	}

	/**
	 * 颜色点击
	 */
	@Override
	public void onGridColorSelected(int position) {
		// The hint flag is set before the enabled check, so it is set even when the tap is then
		// ignored.
		CommonUtil.setCustomSaveHintFlag(true);
		sampleView.setVisibility(View.GONE);
		
		if(!colorSeekBar.isEnabled()){
			return;
		}
		
		int color = getColor(position);
		if (callback != null) {
			callback.onColorSelected(color, true);
		}
		// If the background is fully transparent, the bar is reset to 0. The onProgressChanged
		// call that follows makes the watermark opaque before its alpha is read below, so the new
		// colour shows.
		if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
			colorSeekBar.setProgress(0);
		}
		
		int alpha = getCurrentBackgroudAlpha();
		// The new colour keeps the watermark's current alpha; for example, with alpha 128 a tapped
		// pure red becomes argb(128, 255, 0, 0).
		int colorAlpha = Color.argb(alpha, Color.red(color),
				 Color.green(color), Color.blue(color));
		
		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();

		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			textWatermark.setWatermarkBackgroud(colorAlpha);
			
			saveBackgroundColor();
			setCurrentColor(color);
		
		}
	}

	/**
	 * 取消选择。
	 */
	@Override
	public void onGridMoveCancelled() {
		sampleView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Saves the selected text watermark's full ARGB background, alpha included, and does nothing
	 * for other selections.
	 */
	private void saveBackgroundColor(){
		CustomeWatermarkController controller = CustomeWatermarkController
				.getInstance();
		WatermarkWrapperInterface watermark = controller.getCurrentSelect();

		if (watermark != null && watermark instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface textWatermark = (TextWatermarkWrapperInterface) watermark;
			int color = textWatermark.getWatermarkBackgroud();
			CustomPrefManager prefManager = CustomPrefManager.getInstance();
			prefManager.saveTextBackgroundColor(color);
		}
	} 
	
	/**
	 * Saves whether the text background is switched on.
	 */
	private void saveHasBackgroundColor(boolean hasBackground){
		CustomPrefManager prefManager = CustomPrefManager.getInstance();
		prefManager.saveHasTextBackground(hasBackground);
	}
}
