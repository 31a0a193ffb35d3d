/*
 * Keeps the stroke in one StringBuilder that touch handling and drawing share. Each touch event
 * adds any newly hit cells. onDraw highlights those cells and joins them with lines in stroke
 * order. Lifting the finger hands the string on and clears it.
 */
package com.selravan.kids.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 3x3 pattern pad. The cells touched in one stroke, numbered 0 to 8 row by row, are handed to the
 * listener as a string such as "0125" when the finger lifts.
 */
public class GestureLockView extends View {

	public interface OnGestureListener {
		void onGestureFinished(String pattern);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final StringBuilder pattern = new StringBuilder();
	private OnGestureListener listener;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	private float cellX(int cell) {
		// Column centres sit at 1/6, 3/6 and 5/6 of the width. Cell 4 is in column 4 % 3 = 1, so x
		// = width * 3/6.
		return getWidth() * (cell % 3 * 2 + 1) / 6f;
	}

	private float cellY(int cell) {
		return getHeight() * (cell / 3 * 2 + 1) / 6f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new press always starts an empty stroke, even if the last one never got its UP.
			pattern.setLength(0);
		}
		// A cell is hit within a third of its width or height from its centre.
		for (int i = 0; i < 9; i++) {
			// Each cell joins at most once, so the string never repeats a digit. Cells the finger
			// crosses between two events without landing on are not filled in.
			if (Math.abs(event.getX() - cellX(i)) < getWidth() / 9f && Math.abs(event.getY() - cellY(i)) < getHeight() / 9f
					&& pattern.indexOf(String.valueOf(i)) < 0) {
				pattern.append(i);
			}
		}
		// A stroke that lifts without touching any cell reports nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && pattern.length() > 0) {
			String drawn = pattern.toString();
			// Cleared before the callback, so the pad is blank when invalidate redraws it.
			pattern.setLength(0);
			if (listener != null) {
				listener.onGestureFinished(drawn);
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			paint.setColor(pattern.indexOf(String.valueOf(i)) < 0 ? Color.LTGRAY : Color.rgb(0xFF, 0x8A, 0x00));
			canvas.drawCircle(cellX(i), cellY(i), Math.min(getWidth(), getHeight()) / 12f, paint);
		}
		for (int i = 1; i < pattern.length(); i++) {
			// Turns digits back into cell numbers: '5' - '0' is 5.
			int a = pattern.charAt(i - 1) - '0';
			int b = pattern.charAt(i) - '0';
			canvas.drawLine(cellX(a), cellY(a), cellX(b), cellY(b), paint);
		}
	}
}
