// A small stand-in for the verticalslidevar library's VerticalSeekBar, written for this project:
// only the members the app calls.
package com.tokaracamara.android.verticalslidevar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain vertical seek bar: 0 at the bottom, max at the top. It draws a track, the filled part
 * below the thumb and a round thumb. A touch fires start, progress (fromUser true) and stop;
 * setProgress from code fires progress with fromUser false. Progress is told only when it changes.
 */
public class VerticalSeekBar extends View {
	private int max = 100;
	private int progress;
	private OnSeekBarChangeListener listener;
	private final float density;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		// The bar uses these fixed colours and ignores attrs and defStyle, unlike the library's
		// bar, which takes its progress and thumb drawables from styled attributes and the theme.
		trackPaint.setColor(0xFF888888);
		fillPaint.setColor(0xFF33B5E5);
		thumbPaint.setColor(0xFF0099CC);
	}

	public void setMax(int newMax) {
		max = Math.max(0, newMax);
		if (progress > max) {
			progress = max;
		}
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int newProgress) {
		changeProgress(newProgress, false);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarListener) {
		listener = seekBarListener;
	}

	private void changeProgress(int newProgress, boolean fromUser) {
		int value = Math.max(0, Math.min(max, newProgress));
		if (value == progress) {
			return;
		}
		progress = value;
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	private float thumbRadius() {
		return 12 * density;
	}

	// the y of the thumb's centre at 0 and at max
	private float bottomY() {
		return getHeight() - getPaddingBottom() - thumbRadius();
	}

	private float topY() {
		return getPaddingTop() + thumbRadius();
	}

	/**
	 * The size asked for comes from the fixed 12 dp thumb and a 160 dp height, where the library's
	 * bar measures itself from its drawables.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (2 * thumbRadius() + 16 * density) + getPaddingLeft() + getPaddingRight();
		int height = (int) (160 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float half = 3 * density;
		float top = topY();
		float bottom = bottomY();
		float fraction = max > 0 ? (float) progress / max : 0f;
		float thumbY = bottom - fraction * (bottom - top);
		canvas.drawRect(centerX - half, top, centerX + half, bottom, trackPaint);
		canvas.drawRect(centerX - half, thumbY, centerX + half, bottom, fillPaint);
		canvas.drawCircle(centerX, thumbY, isPressed() ? thumbRadius() * 1.2f : thumbRadius(),
				thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			trackTouch(event.getY());
			stopTracking();
			return true;
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			return true;
		default:
			return true;
		}
	}

	// the progress under y: bottom is 0, top is max
	private void trackTouch(float y) {
		float top = topY();
		float bottom = bottomY();
		float fraction = bottom > top ? (bottom - y) / (bottom - top) : 0f;
		fraction = Math.max(0f, Math.min(1f, fraction));
		changeProgress(Math.round(fraction * max), true);
	}

	private void stopTracking() {
		setPressed(false);
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}
}
