/*
 * Lets the user recolour the text watermark currently selected in CustomeWatermarkController,
 * switching between fill ("inner") and stroke ("outer") mode with a radio group and setting
 * opacity with a seek bar. Grid drags preview the colour in sampleView and report it with
 * confirm=false; a grid release applies colour then opacity to every text view of the watermark,
 * persists the result through CustomPrefManager and marks it in the adapter. The seek bar is
 * inverted: progress 0 means opaque, its max means fully transparent. colorMode and the two alpha
 * fields are the shared state that every handler reads, and they survive recreation through the
 * saved-state bundle.
 */
package com.nordetix.frameart.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.FrameArtOperActivity;
import com.nordetix.frameart.manager.CustomPrefManager;
import com.nordetix.frameart.manager.CustomeWatermarkController;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface;
import com.nordetix.frameart.manager.WatermarkWrapperInterface;
import com.nordetix.frameart.widget.ColorPickerGrid;
import com.nordetix.frameart.widget.MagicTextView;

public class ColorPickerFragment extends FragmentBase implements ColorPickerGrid.OnGridCallback,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener {
	public interface OnColorPickerCallback {
		
		/**
		 * confirm is false while a finger is still moving over the grid and true once a colour is
		 * picked.
		 */
		void onColorSelected(int color, boolean confirm);
	}
	
	/**
	 * Set in onAttach and later cast to FrameArtOperActivity, so the host must be that activity.
	 */
	private Context context;

	private static final int COLOR_MODE_INNER = 1;
	private static final int COLOR_MODE_OUTTER = 2;

	private OnColorPickerCallback callback;
	private ColorGridAdapter colorGridAdapter;

	protected ColorPickerGrid gridView;
	protected View sampleView;
	protected RadioGroup colorTypeRadioGroup;
	protected SeekBar colorSeekBar;
	protected ImageButton mButtonStrokeColorClear;

	/**
	 * Picks which pair of alpha/colour fields, views and preferences every handler reads and
	 * writes.
	 */
	private int colorMode = COLOR_MODE_INNER; // 1 inner,2 outer

	/**
	 * Opacity 0–255 last applied in each mode; onCreateView and onCheckedChanged turn it into seek
	 * bar progress.
	 */
	private int textColorAlpha = 255;
	private int strokeColorAlpha = 0;

	/**
	 * Last colour applied per mode by applyColor, kept only so it survives in the saved-state
	 * bundle.
	 */
	private int textColor = 0;
	private int strokeColor = Color.WHITE;

	/**
	 * Hands the container view id to the base class through the arguments bundle before it is
	 * attached.
	 */
	public static ColorPickerFragment newInstance(int containerViewId) {
		ColorPickerFragment f = new ColorPickerFragment();
		Bundle args = new Bundle();
		f.passArgs(args, containerViewId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated first, because it assigns gridView, the radio group and the
		// seek bar used below.
		View root = inflateLayout(inflater, container);
		colorGridAdapter = new ColorGridAdapter(context);
		boolean isLand = ((FrameArtOperActivity)context).isScreenLandscape();
		colorGridAdapter.setLandType(isLand);
		gridView.setAdapter(colorGridAdapter);
		gridView.setOnGridCallback(this);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_MODE)) {
				colorMode = savedInstanceState.getInt(KEY_MODE);
			}
			if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
				textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
			}
			if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
				strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
			}
			if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
				textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
			}
			if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
				strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
			}
		} else {
			// On a fresh start the opacity comes from the selected watermark itself; colorMode
			// keeps its default, fill.
			textColorAlpha = getCurrentTextColorAlpha();
			strokeColorAlpha = getCurrentStrokeColorAlpha();
		}
		int currentColor;
		if (colorMode == COLOR_MODE_INNER) {
			currentColor = getCurrentTextColor(true);
			
			colorTypeRadioGroup.check(R.id.text_color_inner);
			// Opacity maps inversely onto a 0–100 scale, e.g. alpha 255 gives progress 0, alpha 0
			// gives 100 and alpha 128 gives (127*100)/255 = 49.
			int p = (int) ((255 - textColorAlpha) * 100 / 255f);

			// The seek bar listener is not attached yet, so this setProgress does not call back
			// into applyAlpha.
			colorSeekBar.setProgress(p);
			// The transparency button is only offered for the stroke.
			mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
		} else {
			currentColor = getCurrentTextStrokeColor(true);
			colorTypeRadioGroup.check(R.id.text_color_outter);
			int p = (int) ((255 - strokeColorAlpha) * 100 / 255f);
			colorSeekBar.setProgress(p);
			mButtonStrokeColorClear.setVisibility(View.VISIBLE);
		}
		
		// Attached only after the initial progress is set, so restoring the UI does not rewrite
		// the watermark's opacity.
		colorSeekBar.setOnSeekBarChangeListener(this);
		setCurrentColor(currentColor);
		root.setOnClickListener(this);
		return root;
	}

	protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		View root = inflater.inflate(R.layout.fragment_text_tool_color, container, false);
		mButtonStrokeColorClear = (ImageButton) root.findViewById(R.id.btn_transparent);
		mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving to max fires onProgressChanged, which applies alpha 0 in stroke mode (the
				// only mode showing this button); the stroke colour is then persisted.
				colorSeekBar.setProgress(colorSeekBar.getMax());
				saveStrokeColor();
			}
		});
		colorTypeRadioGroup = (RadioGroup) root.findViewById(R.id.text_color_type);
		colorTypeRadioGroup.setOnCheckedChangeListener(this);
		colorSeekBar = (SeekBar) root.findViewById(R.id.color_seekbar);
		gridView = (ColorPickerGrid) root.findViewById(R.id.color_picker_grid_panel);
		sampleView = root.findViewById(R.id.color_selected);
		// Hidden until a drag over the grid starts previewing a colour.
		sampleView.setVisibility(View.GONE);
		return root;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_MODE)) {
				colorMode = savedInstanceState.getInt(KEY_MODE);
			}
			if (savedInstanceState.containsKey(KEY_COLOR_ALPHA)) {
				textColorAlpha = savedInstanceState.getInt(KEY_COLOR_ALPHA);
			}
			if (savedInstanceState.containsKey(KEY_STROKE_ALPHA)) {
				strokeColorAlpha = savedInstanceState.getInt(KEY_STROKE_ALPHA);
			}
			if (savedInstanceState.containsKey(KEY_TEXT_COLOR)) {
				textColor = savedInstanceState.getInt(KEY_TEXT_COLOR);
			}
			if (savedInstanceState.containsKey(KEY_STROKE_COLOR)) {
				strokeColor = savedInstanceState.getInt(KEY_STROKE_COLOR);
			}
		}
	}

	private final String KEY_MODE = "mode";
	private final String KEY_COLOR_ALPHA = "color_alpha";
	private final String KEY_STROKE_ALPHA = "stroke_alpha";
	private final String KEY_HAS_STROKE = "has_stroke";
	private final String KEY_TEXT_COLOR = "text_color";
	private final String KEY_STROKE_COLOR = "stroke_color";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_MODE, colorMode);
		outState.putInt(KEY_COLOR_ALPHA, textColorAlpha);
		outState.putInt(KEY_STROKE_ALPHA, strokeColorAlpha);
		outState.putInt(KEY_TEXT_COLOR, textColor);
		outState.putInt(KEY_STROKE_COLOR, strokeColor);

		super.onSaveInstanceState(outState);
	}

	public void setOnGridCallback(OnColorPickerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Translates a grid cell position into its colour through the adapter.
	 */
	private int getColor(int position) {
		return colorGridAdapter.getItem(position);
	}

	@Override
	public void onGridColorMove(int position) {
		if (callback != null) {
			callback.onColorSelected(getColor(position), false);
		}
		if (sampleView.getVisibility() != View.VISIBLE) {
			sampleView.setVisibility(View.VISIBLE);
		}
		sampleView.setBackgroundColor(getColor(position));
	}

	@Override
	public void onGridColorSelected(int position) {
		sampleView.setVisibility(View.GONE);
		int color = getColor(position);
		if (callback != null) {
			callback.onColorSelected(color, true);
		}
		// A fully transparent bar is reset to opaque before a new colour is applied; this
		// setProgress fires onProgressChanged, which sets the current mode's alpha to 255 before
		// it is read below.
		if (colorSeekBar.getProgress() == colorSeekBar.getMax()) {
			colorSeekBar.setProgress(0);
		}
		// Convert the stored 0–255 alpha to the 0–1 fraction applyAlpha expects, e.g. 204 gives
		// 0.8.
		float ap = 0;
		if (colorMode == COLOR_MODE_INNER) {
			ap = (float) (textColorAlpha / 255.00);
		} else {
			ap = (float) (strokeColorAlpha / 255.00);
		}
		// The colour is set first and the stored opacity re-imposed afterwards, so the grid colour
		// does not replace the alpha the user chose.
		applyColor(color, position);
		applyAlpha(ap);
		saveColor();
		setCurrentColor(color);
	}

	private void saveColor() {
		if (colorMode == COLOR_MODE_INNER) {
			saveTextColor();
		} else {
			saveStrokeColor();
		}
	}

	/**
	 * Does nothing when the selection is not a text watermark; the stroke branch requires every
	 * text view to be a MagicTextView.
	 */
	private void applyColor(int color, int position) {
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			if (colorMode == COLOR_MODE_INNER) {
				for (TextView c : toolViews) {
					c.setTextColor(color);
				}
				textColor = color;
			} else {
				for (TextView c : toolViews) {
					((MagicTextView) c).setStrokeColor(color);
				}
				strokeColor = color;
			}
		}
	}

	private void clearStrokeColor() {
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			for (TextView c : toolViews) {
				((MagicTextView) c).clearStrokeColor();

			}
		}
	}

	private void restoreStokeColor() {
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			for (TextView c : toolViews) {
				((MagicTextView) c).enableStrokeColor();
			}
		}
	}

	/**
	 * Scales the fraction to 0–255 and clamps it, e.g. 0.5 gives 127, then writes it to every text
	 * view and records it in the current mode's field only if a text watermark is selected.
	 */
	private void applyAlpha(float p) {// alpha in 0 ~ 1
		int alphaI = (int) (255 * p);
		if (alphaI > 255) {
			alphaI = 255;
		}else if (alphaI < 0) {
			alphaI = 0;
		}
		Log.e("","alphaInt="+alphaI);
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			if (colorMode == COLOR_MODE_INNER) {
				for (TextView c : toolViews) {
					Log.e("","alphaInt="+alphaI);
					((MagicTextView) c).setColorAlpha(alphaI);
				}
				textColorAlpha = alphaI;
			} else {
				for (TextView c : toolViews) {
					Log.e("","alphaInt="+alphaI);
					((MagicTextView) c).setStrokeColorAlpha(alphaI);
				}
				strokeColorAlpha = alphaI;
			}
		}
	}

	/**
	 * Reads the first text view only, treating it as representative; returns 0 when no text
	 * watermark is selected.
	 */
	private int getCurrentTextColorAlpha() {
		int a = 0;
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			a = ((MagicTextView) toolViews[0]).getTextColorAlpha();
		}
		return a;
	}

	private int getCurrentStrokeColorAlpha() {
		int a = 0;
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			a = ((MagicTextView) toolViews[0]).getStrokeColorAlpha();
		}
		return a;
	}

	/**
	 * Falls back to black when no text watermark is selected; removeAlpha strips opacity so the
	 * grid can match the plain colour.
	 */
	private int getCurrentTextColor(boolean removeAlpha) {
		int c = Color.BLACK;
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			c = ((MagicTextView) toolViews[0]).getCurrentTextColor();
			if(removeAlpha) {
				c = removeColorAlpha(c);
			}
		}
		return c;
	}
	
	/**
	 * Falls back to transparent when no text watermark is selected.
	 */
	private int getCurrentTextStrokeColor(boolean removeAlpha) {
		int c = Color.TRANSPARENT;
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			c = ((MagicTextView) toolViews[0]).getStrokeColor();
			if(removeAlpha) {
				c = removeColorAlpha(c);
			}
		}
		return c;
	}
	
	/**
	 * Forces full opacity while keeping the RGB channels, e.g. 0x80FF0000 becomes 0xFFFF0000.
	 */
	protected int removeColorAlpha(int color) {
		int r = Color.red(color);
		int gr = Color.green(color);
		int b = Color.blue(color);
		return Color.rgb(r, gr, b);
	}

	private boolean isCurrentStrokeEnable() {
		boolean s = false;
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			s = ((MagicTextView) toolViews[0]).isStrokeEnable();
		}
		return s;
	}

	/**
	 * Persists the colour of the last text view in the array, or 0 if the array is empty.
	 */
	private void saveTextColor() {
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			int c = 0;
			for (TextView a : toolViews) {
				c = ((MagicTextView) a).getCurrentTextColor();
			}
			CustomPrefManager.getInstance().saveTextColor(c);
		}
	}

	/**
	 * Same as saveTextColor but for the stroke colour, saved under the stroke preference.
	 */
	private void saveStrokeColor() {
		CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
		WatermarkWrapperInterface w = mgr.getCurrentSelect();
		if (w != null && w instanceof TextWatermarkWrapperInterface) {
			TextWatermarkWrapperInterface tw = (TextWatermarkWrapperInterface) w;
			TextView[] toolViews = tw.getTextViews();
			int c = 0;
			for (TextView a : toolViews) {
				c = ((MagicTextView) a).getStrokeColor();
			}
			CustomPrefManager.getInstance().saveTextStrokeColor(c);
		}
	}

	private void saveHasStrokeColor(boolean c) {
		CustomPrefManager.getInstance().saveApplyStrokeColor(c);
	}

	@Override
	public void onGridMoveCancelled() {
		sampleView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int currentColor = Color.WHITE;
		// Detached so the setProgress calls below do not run applyAlpha in the new mode and
		// overwrite its alpha with a value rounded from progress.
		colorSeekBar.setOnSeekBarChangeListener(null);
		switch (checkedId) {
		case R.id.text_color_inner:
			currentColor = getCurrentTextColor(true);
			mButtonStrokeColorClear.setVisibility(View.INVISIBLE);
			colorSeekBar.setEnabled(true);
			colorMode = COLOR_MODE_INNER;
			int ip = (int) ((255 - textColorAlpha) * 100 / 255f);
			colorSeekBar.setProgress(ip);
			break;
		case R.id.text_color_outter:
			currentColor = getCurrentTextStrokeColor(true);
			mButtonStrokeColorClear.setVisibility(View.VISIBLE);
			colorMode = COLOR_MODE_OUTTER;
			int op = (int) ((255 - strokeColorAlpha) * 100 / 255f);
			colorSeekBar.setProgress(op);

			break;
		default:
			break;
		}
		setCurrentColor(currentColor);
		colorSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int max = seekBar.getMax();
		float p = (max - progress) * 1.f / max;
		applyAlpha(p);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (colorMode == COLOR_MODE_INNER) {
			saveTextColor();
		} else {
			saveStrokeColor();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			restoreStokeColor();
			colorSeekBar.setEnabled(true);
		} else {
			clearStrokeColor();
			colorSeekBar.setEnabled(false);
		}
	}
	
	/**
	 * Marks the given colour as current in the grid and redraws it.
	 */
	protected void setCurrentColor(int currentColor) {
		colorGridAdapter.setCurrentColor(currentColor);
		colorGridAdapter.notifyDataSetChanged();
	}
}
