/*
 * Draws one dot per ViewPager page, centred in the view, and follows the pager by registering
 * itself as the pager's page-change listener. A listener given to setOnPageChangeListener receives
 * every pager event after the indicator has handled it. Until setViewPager is called, onDraw draws
 * nothing, and setCurrentItem needs the pager already set.
 */
package com.lantebex.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页为实心白点
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4dp; dots are spaced three radii apart, centre to centre.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		// 0x66FFFFFF is white at alpha 0x66 (102 of 255), used for pages that are not current.
		mPaintPage.setColor(0x66FFFFFF);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float gap = mRadius * 3;
		// Centres the row of dots; e.g. width 300, radius 8, 3 pages: gap 24, x = (300-48)/2 =
		// 126, so dots sit at 126, 150 and 174.
		float x = (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + gap * i, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Takes over the pager's listener slot, so other code must listen through this indicator.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Moves the pager as well as the dot.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// A redraw is enough, because onDraw rereads the page count from the adapter.
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updated only on selection, so the dots jump rather than slide while paging.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
