// Stand-in for the A-Z letter side bar used with StickyListHeaders, written from this app's callers.
package com.ender.android.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener mListener;
	private int mChoose = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mChoose >= 0) {
			canvas.drawColor(0x22000000);
		}
		float slot = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(slot * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x99, 0xFF) : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + (slot + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
		} else {
			int c = (int) (event.getY() / getHeight() * LETTERS.length);
			c = Math.max(0, Math.min(c, LETTERS.length - 1));
			if (c != mChoose) {
				mChoose = c;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
		}
		invalidate();
		return true;
	}
}
