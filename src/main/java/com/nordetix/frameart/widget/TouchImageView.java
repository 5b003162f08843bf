/*
 * Draws one bitmap through a Matrix and lets the user pan with one finger and pinch-zoom with two.
 * Callers first seed the matrix, scale and translation totals with the six-argument setImageBitmap
 * or with setTranslateAndScale. Touch handling then only updates currentStatus, pending move
 * distances and the zoom ratio and calls invalidate. onDraw picks zoom, move or a plain draw from
 * currentStatus, and those methods write the resulting translation and size back into the shared
 * totals. On release the zoom is clamped to between initRatio and BIGGER times it, and the pan is
 * snapped back inside the target edges; single taps reach SingleTapImageViewListener in raw screen
 * coordinates.
 */
package com.nordetix.frameart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.frameart.utils.CommonUtil;

/**
 * A customized view that keeps the original source image and draws all the
 * operations directly on the canvas.
 */
public class TouchImageView extends View {
	/**
	 * Spreading two fingers sets STATUS_ZOOM_OUT, while closing them or putting down a second
	 * finger sets STATUS_ZOOM_IN; both make onDraw call zoom.
	 */
	public static final int STATUS_INIT = 1;
	public static final int STATUS_ZOOM_OUT = 2;
	public static final int STATUS_ZOOM_IN = 3;
	public static final int STATUS_MOVE = 4;

	static final int OPENSCALE = 1;

	static final int OPENTRANS = 2;

	/**
	 * Upper zoom factor: totalRatio is capped at initRatio * BIGGER, so an initRatio of 0.5 allows
	 * at most 1.5.
	 */
	static final float BIGGER = 3;
	private final Matrix matrix = new Matrix();
	private int currentStatus;
	/**
	 * Non-zero only after a pinch overshoots the cap, when it holds the uncapped ratio; zoom uses
	 * it to rescale the translation, and ACTION_DOWN clears it.
	 */
	private float currentRatio = 0;
	private int width;
	private float currentBitmapWidth, currentBitmapHeight;
	private int height;

	/**
	 * A value of -1 in both lastXMove and lastYMove means no previous finger position, so the
	 * first move after a reset records the position and moves by zero.
	 */
	private float lastXMove = -1; // 上次移动手指的X
	/**
	 * Multiplies the bitmap size in the ACTION_UP edge checks; the setters set it to initRatio,
	 * and the first move-status draw sets it to 1.
	 */
	private float tmpScale = 1;
	private float lastYMove = -1; // 上次移动手指的Y
	private double lastFingerDis;
	private float centerPointX, centerPointY;
	private boolean firstFlag = true, moveFlag = false;
	/**
	 * Factor of the last applied pinch step; zoom scales the translation by it around the finger
	 * centre.
	 */
	private float scaledRatio;

	/**
	 * The translation and scale currently held in the matrix; zoom and move overwrite them after
	 * each draw.
	 */
	private float totalTranslateX, totalTranslateY, totalRatio, initRatio;

	/**
	 * compareTranslate is the initial translation floored at 0 and marks the furthest right or
	 * down the image may rest after a release.
	 */
	private float initTranslateX, initTranslateY, compareTranslateX, compareTranslateY;
	private Bitmap sourceBitmap;
	/**
	 * Right and bottom edges that the image's far edges must still reach after a release.
	 */
	private int rectRight, rectBottom;
	/**
	 * Offset not yet applied; move adds it to the totals and then zeroes it.
	 */
	private float movedDistanceX, movedDistanceY;
	private final Context mContext;
	PointF mid = new PointF();
	private int startX = 0, startY = 0;
	/** 画布的高 和宽 */
	private int screenH = 0, screenW = 0;
	private int bmWidth;
	private int bmHeight;
	private GestureDetector mGestureDetector = null;
	private SingleTapImageViewListener mListener;

	public TouchImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void setSingleTapImageViewListener(SingleTapImageViewListener l) {
		this.mListener = l;
	}

	private void init() {
		currentStatus = STATUS_INIT;
		// Only single taps are handled; the listener gets raw screen coordinates truncated to int,
		// and the boolean returned is ignored because onTouchEvent discards the detector's result.
		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mListener != null) {
					mListener.onSingleTap((int) e.getRawX(), (int) e.getRawY());
				}
				return false;
			}
		});
	}

	/**
	 * Set a bitmap as the image.
	 * 
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		// Flags and status are reset on every call, but the bitmap is swapped only for a
		// different, non-null, unrecycled one; the matrix is kept, so a new bitmap is drawn with
		// the previous transform.
		firstFlag = true;
		moveFlag = false;
		currentStatus = STATUS_INIT;
		tmpScale = initRatio;
		if (bitmap != sourceBitmap && bitmap != null && !bitmap.isRecycled()) {
			sourceBitmap = bitmap;
			movedDistanceX = 0;
			movedDistanceY = 0;
			invalidate();
		}
	}

	/**
	 * Recycle the bitmap. The bitmap will be replaced empty and the recycled
	 * one WILL BE NO LONGER AVAILABLE
	 */
	public void recycleBitmap() {
		// Afterwards onDraw draws nothing until a new bitmap is set.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		sourceBitmap = null;
	}

	public int getScreenH() {
		return screenH;
	}

	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}

	public int getScreenW() {
		return screenW;
	}

	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}

	/**
	 * Set a bitmap as the image, with specified scales and translations.
	 * 
	 * @param bitmap
	 * @param initRatio
	 * @param initTranslateX
	 *            setting translate on the left right side
	 * @param initTranslateY
	 *            setting translate on the upper bottom sie
	 * @param right
	 * @param bottom
	 */
	public void setImageBitmap(Bitmap bitmap, float initRatio, float initTranslateX, float initTranslateY, int right, int bottom) {
		// Calls with the bitmap already shown are ignored entirely; setTranslateAndScale re-seeds
		// the same bitmap. For a ratio of 0.5 and a translation of (-20,30), the matrix scales by
		// 0.5 and then shifts by (-20,30), and compareTranslate becomes (0,30).
		if (sourceBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
			firstFlag = true;
			moveFlag = false;
			currentStatus = STATUS_INIT;
			sourceBitmap = bitmap;
			matrix.reset();
			matrix.postScale(initRatio, initRatio);
			matrix.postTranslate((int) initTranslateX, (int) initTranslateY);
			rectRight = right;
			rectBottom = bottom;
			totalTranslateX = initTranslateX;
			totalTranslateY = initTranslateY;
			this.initTranslateX = initTranslateX;
			this.initTranslateY = initTranslateY;
			this.initRatio = initRatio;
			totalRatio = initRatio;
			tmpScale = initRatio;
			currentBitmapWidth = sourceBitmap.getWidth();
			currentBitmapHeight = sourceBitmap.getHeight();
			bmWidth = sourceBitmap.getWidth();
			bmHeight = sourceBitmap.getHeight();
			compareTranslateX = initTranslateX < 0 ? 0 : initTranslateX;
			compareTranslateY = initTranslateY < 0 ? 0 : initTranslateY;
			movedDistanceX = 0;
			movedDistanceY = 0;
			lastXMove = -1;
			lastYMove = -1;
			invalidate();
		}
	}

	/**
	 * Requires a bitmap already set, because the bitmap's size is read below.
	 */
	public void setTranslateAndScale(float initRatio, float initTranslateX, float initTranslateY, int right, int bottom) {
		matrix.reset();
		matrix.postScale(initRatio, initRatio);
		matrix.postTranslate(initTranslateX, initTranslateY);
		totalTranslateX = initTranslateX;
		totalTranslateY = initTranslateY;
		this.rectRight = right;
		this.rectBottom = bottom;
		this.initTranslateX = initTranslateX;
		this.initTranslateY = initTranslateY;
		this.initRatio = initRatio;
		totalRatio = initRatio;
		tmpScale = initRatio;
		currentBitmapWidth = sourceBitmap.getWidth();
		currentBitmapHeight = sourceBitmap.getHeight();
		bmWidth = sourceBitmap.getWidth();
		bmHeight = sourceBitmap.getHeight();
		compareTranslateX = initTranslateX < 0 ? 0 : initTranslateX;
		compareTranslateY = initTranslateY < 0 ? 0 : initTranslateY;
		firstFlag = true;
		moveFlag = false;
		currentStatus = STATUS_INIT;
		lastXMove = -1;
		lastYMove = -1;
		movedDistanceX = 0;
		movedDistanceY = 0;
		invalidate();

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// width and height are cached only when the bounds change; zoom uses them for centring and
		// clamping.
		if (changed) {
			width = getWidth();
			height = getHeight();
		}
	}

	public void setRect() {
		// Resizes the view to the bitmap's aspect at the fit scale: a 1000x1600 view and a
		// 2000x1000 bitmap give a scale of 0.5 and a new size of 1001x501. The int cast truncates,
		// and one pixel is added. bmWidth and bmHeight come from the last bitmap setter that seeds
		// them.
		float widthScale = (float) getWidth() / bmWidth;
		float heightScale = (float) getHeight() / bmHeight;
		float scale = Math.min(widthScale, heightScale);
		int tmpBmWidth = (int) (bmWidth * scale) + 1;
		int tmpBmHeight = (int) (bmHeight * scale) + 1;
		int top = getTop();
		int left = getLeft();
		layout(left, top, left + tmpBmWidth, top + tmpBmHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the tap detector first; returning true keeps the rest of the gesture
		// coming to this view.
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:

			currentStatus = STATUS_ZOOM_IN;
			// Records the baseline distance for pinch ratios only when exactly two pointers are
			// down.
			if (event.getPointerCount() == 2) {
				// 有两个手指按在屏幕上

				lastFingerDis = distanceBetweenFingers(event);
				midPoint(mid, event);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			currentStatus = STATUS_MOVE;
			currentRatio = 0;
			startX = (int) event.getX();
			startY = (int) event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// One finger: last (100,200) and now (112,195) give a pending distance of (12,-5),
			// which move applies on the next draw.
			if (event.getPointerCount() == 1) {
				float xMove = event.getX();
				float yMove = event.getY();

				if (lastXMove == -1 && lastYMove == -1) {
					lastXMove = xMove;
					lastYMove = yMove;
				}

				currentStatus = STATUS_MOVE;
				movedDistanceX = xMove - lastXMove;
				movedDistanceY = yMove - lastYMove;
				invalidate();
				lastXMove = xMove;
				lastYMove = yMove;
			} else if (event.getPointerCount() == 2) {

				// Stores the pivot that zoom scales the translation around.
				centerPointBetweenFingers(event);

				double fingerDis = distanceBetweenFingers(event);

				if (fingerDis > lastFingerDis) {
					currentStatus = STATUS_ZOOM_OUT;
				} else {
					currentStatus = STATUS_ZOOM_IN;
				}
				// Spreading is applied only below the cap. For example, with initRatio 1,
				// totalRatio 2.8 and a distance going from 200 to 240, the step is 1.2 and the
				// product is about 3.36; that value goes into currentRatio and totalRatio is cut
				// to 3. The baseline distance advances only when a step is applied.
				if (currentStatus == STATUS_ZOOM_OUT && totalRatio < initRatio * BIGGER) {

					scaledRatio = (float) (fingerDis / lastFingerDis);
					totalRatio = totalRatio * scaledRatio;
					if (totalRatio > initRatio * BIGGER) {
						currentRatio = totalRatio;
						totalRatio = initRatio * BIGGER;
					}
					invalidate();
					lastFingerDis = fingerDis;
				} else if (currentStatus == STATUS_ZOOM_IN) {
					scaledRatio = (float) (fingerDis / lastFingerDis);
					totalRatio = totalRatio * scaledRatio;
					invalidate();
					lastFingerDis = fingerDis;
				}

			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the lifting pointer, so 2 means going from two fingers to
			// one. The ratio is clamped into range and the move sentinel is reset so the remaining
			// finger does not jump.
			if (event.getPointerCount() == 2) {
				currentStatus = STATUS_MOVE;
				lastXMove = -1;
				lastYMove = -1;
				if (totalRatio > initRatio * BIGGER) {
					currentRatio = totalRatio;
					totalRatio = initRatio * BIGGER;
					currentBitmapWidth = sourceBitmap.getWidth() * totalRatio;
					currentBitmapHeight = sourceBitmap.getHeight() * totalRatio;
				} else if (totalRatio < initRatio) {
					totalRatio = initRatio;
					currentBitmapWidth = sourceBitmap.getWidth() * totalRatio;
					currentBitmapHeight = sourceBitmap.getHeight() * totalRatio;
				}

				invalidate();
			}

			break;
		case MotionEvent.ACTION_UP:
			if (event.getPointerCount() == 1) {

				if (currentStatus == STATUS_MOVE) {
					// If the left edge would sit past compareTranslateX, the next move draw lands
					// on it exactly: init -40 and compare 0 give a total of -40 plus a pending 40.
					// Otherwise, if a gap opens at rectRight, the image is realigned: init 0,
					// bitmap width 1200, tmpScale 1 and screenW 1000 give a total of -200.
					if (!(totalTranslateX + movedDistanceX > compareTranslateX)) {
						if (!(rectRight - (totalTranslateX + movedDistanceX) > currentBitmapWidth * tmpScale)) {
							// 表示中
						} else {
							movedDistanceX = 0;
							if (screenW == 0) {
								totalTranslateX = initTranslateX;
							} else {
								totalTranslateX = initTranslateX - (currentBitmapWidth * tmpScale - screenW);
							}
							currentStatus = STATUS_MOVE;

						}
					} else {
						// 表示左中右
						totalTranslateX = initTranslateX;
						movedDistanceX = -initTranslateX + compareTranslateX;
						currentStatus = STATUS_MOVE;
					}

					// Vertical counterpart of the check above, using compareTranslateY, rectBottom
					// and screenH.
					if (!(totalTranslateY + movedDistanceY > compareTranslateY)) {
						if (!(rectBottom - (totalTranslateY + movedDistanceY) > currentBitmapHeight * tmpScale)) {
							// 表示中

						} else {
							movedDistanceY = 0;
							if (screenH == 0) {
								totalTranslateY = initTranslateY;
							} else {
								totalTranslateY = initTranslateY - (currentBitmapHeight * tmpScale - screenH);
							}
							currentStatus = STATUS_MOVE;
						}
					} else {
						// 表示上中下
						totalTranslateY = initTranslateY;
						movedDistanceY = -initTranslateY + compareTranslateY;
						currentStatus = STATUS_MOVE;
					}

					invalidate();
				}

			}
			// Cleared after any release, so the next gesture starts without a stale position.
			lastXMove = -1;
			lastYMove = -1;
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CommonUtil.setCustomSaveHintFlag(true);
		// zoom and move read the bitmap's size, so nothing is drawn before a bitmap is set or
		// after recycleBitmap.
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			return;
		}

		switch (currentStatus) {
		case STATUS_ZOOM_OUT:
		case STATUS_ZOOM_IN:
			zoom(canvas);
			break;
		case STATUS_MOVE:
			// The first move-status draw after a seed draws the seeded matrix unchanged and sets
			// tmpScale to 1; later move-status draws apply the pending distance.
			if (!firstFlag) {
				move(canvas);
				break;
			}
			initBitmap(canvas);
			tmpScale = 1;
			firstFlag = false;
			break;
		case STATUS_INIT:
			initBitmap(canvas);
			// falls through
		default:
			initBitmap(canvas);
			break;
		}
	}

	/**
	 * Draws the source bitmap with the current matrix.
	 * 
	 * @param canvas
	 */
	private void initBitmap(Canvas canvas) {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

			canvas.drawBitmap(sourceBitmap, matrix, null);
		}
	}

	/**
	 * Draws the bitmap scaled by the current total ratio.
	 * 
	 * @param canvas
	 */
	private void zoom(Canvas canvas) {
		// The centring decision uses the size from the previous draw. If the bitmap is narrower
		// than the view, it is centred: a width of 1000 and a scaled width of 800 give 100.
		// Otherwise the translation scales around the pinch centre: -100 with a step of 1.1 and a
		// centre of 500 gives -160, clamped to between width minus scaledWidth and 0.
		matrix.reset();
		matrix.postScale(totalRatio, totalRatio);
		float scaledWidth = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight = sourceBitmap.getHeight() * totalRatio;
		float translateX = 0f;
		float translateY = 0f;
		// 如果宽度小于屏宽，则让其居中
		if (currentBitmapWidth < width) {
			translateX = (width - scaledWidth) / 2f;
		} else {
			translateX = totalTranslateX * scaledRatio + centerPointX * (1 - scaledRatio);
			// 进行边界检查，保证图片不会在横向上超出边界
			if (translateX > 0) {
				translateX = 0;
			} else if (width - translateX > scaledWidth) {
				translateX = width - scaledWidth;
			}
		}
		// 如果高度小于屏高，则让其居中
		if (currentBitmapHeight < height) {
			translateY = (height - scaledHeight) / 2f;
		} else {
			translateY = totalTranslateY * scaledRatio + centerPointY * (1 - scaledRatio);
			// 进行边界检查，保证图片不会在纵向上超出边界
			if (translateY > 0) {
				translateY = 0;
			} else if (height - translateY > scaledHeight) {
				translateY = height - scaledHeight;
			}
		}
		// After a capped pinch, the translation is scaled by totalRatio over currentRatio: -300
		// with a ratio of 3 over 3.36 becomes about -268.
		if (currentRatio != 0) {
			translateX = translateX / currentRatio * totalRatio;
			translateY = translateY / currentRatio * totalRatio;
		}
		matrix.postTranslate(translateX, translateY);
		// The results are written back so that move and the next zoom step continue from this
		// position.
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			canvas.drawBitmap(sourceBitmap, matrix, null);
		}
	}

	/**
	 * Draws the bitmap shifted by the distance moved since the last event.
	 * 
	 * @param canvas
	 */
	private void move(Canvas canvas) {
		matrix.reset();
		// Applies the pending distance on top of the stored translation, at the current ratio.
		float translateX = totalTranslateX + movedDistanceX;
		float translateY = totalTranslateY + movedDistanceY;

		matrix.postScale(totalRatio, totalRatio);
		matrix.postTranslate(translateX, translateY);

		totalTranslateX = translateX;
		totalTranslateY = translateY;
		// The distance is now applied; a later draw must not move the image by it again.
		movedDistanceX = 0;
		movedDistanceY = 0;
		// The size is refreshed here because the ACTION_UP edge checks read it.
		currentBitmapWidth = sourceBitmap.getWidth() * totalRatio;
		currentBitmapHeight = sourceBitmap.getHeight() * totalRatio;
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

			canvas.drawBitmap(sourceBitmap, matrix, null);
		}
	}

	/**
	 * Distance between the first two pointers.
	 * 
	 * @param event
	 * @return
	 */
	private double distanceBetweenFingers(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1; requires at least two pointers.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * Stores the center point between the first two pointers.
	 * 
	 * @param event
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
		centerPointX = (xPoint0 + xPoint1) / 2;
		centerPointY = (yPoint0 + yPoint1) / 2;
	}

	/**
	 * Same centre as centerPointBetweenFingers, written into the given PointF instead.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Receives raw screen coordinates of a single tap, truncated to int.
	 */
	public static interface SingleTapImageViewListener {
		void onSingleTap(int x, int y);
	}
}
