/*
 * Draws a crop overlay over whatever lies beneath it. A square window is inset BORDERDISTANCE
 * pixels from the left and right edges and centred vertically. Four translucent black rectangles
 * shade the area around it, and four white two-pixel lines outline it. The square's side is the
 * view width minus twice the inset, so its size follows the width only.
 */
package com.lantebex.android.ClipImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	public static final int BORDERDISTANCE = 50;
	private Paint mPaint = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取控件的宽和高
		int width = getWidth();
		int height = getHeight();
		// For a 600×800 view, borderlength is 500, so the window spans x 50..550 and y 150..650.
		int borderlength = width - 2 * BORDERDISTANCE;
		// mPaint is shared between the shading and outline passes, so its colour is set again
		// before each pass on every draw.
		mPaint.setColor(0xaa000000);// 设置画笔的颜色为阴影色
		// 画上下两个矩形阴影
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		// 画左右两个矩形阴影
		canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		// The right-hand shade starts at borderlength + BORDERDISTANCE, which equals width -
		// BORDERDISTANCE, the window's right edge.
		canvas.drawRect(borderlength + BORDERDISTANCE,
				(height - borderlength) / 2, width,
				(height + borderlength) / 2, mPaint);
		mPaint.setColor(0xffffffff);// 设置画笔的颜色为白色
		mPaint.setStrokeWidth(2);
		// 画四个边框线
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width
				- BORDERDISTANCE, (height - borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2, width
				- BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
				BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE,
				(height - borderlength) / 2, width - BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
	}
}
