/*
 * Draws page flips from two bitmaps supplied through setBitmaps. doTouchEvent records where a
 * press started. While dragging, onDraw puts the next page underneath and shifts the current page
 * by the finger's horizontal travel. Release or cancel switches to the next page until the next
 * press. calcCornerXY records which half of the view was pressed, and DragToRight reports this to
 * the caller; the drawing itself does not use it.
 */
package com.cysanor.beeeye.activity.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页控件。翻页时当前页随手指滑开，露出下面的下一页；松手后显示下一页，直到下次按下。
 */
public class PageWidget extends View {
	private int mWidth;
	private int mHeight;
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	// 按下点在左半边时为0，表示向右拖动翻到上一页
	private float mCornerX;
	private float mStartX;
	private float mTouchX;
	private boolean mDragging = false;
	private boolean mShowNext = false;

	public PageWidget(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
	}

	public void calcCornerXY(float x, float y) {
		// mWidth / 2 is integer division, so on a 480-wide view any x up to 240 counts as the left
		// half.
		mCornerX = (x <= mWidth / 2) ? 0 : mWidth;
	}

	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public void abortAnimation() {
		mDragging = false;
	}

	public boolean doTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press restarts the offset from the press point and goes back to showing the
			// current page.
			mStartX = mTouchX;
			mDragging = true;
			mShowNext = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mShowNext = true;
			break;
		}
		// Every event, moves included, requests a redraw; postInvalidate may be called from any
		// thread.
		postInvalidate();
		return true;
	}

	/**
	 * 下一页位图已重画，显示它
	 */
	public void repaintView() {
		mShowNext = true;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null || mNextPageBitmap == null) {
			return;
		}
		if (mDragging) {
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			// Example: a press at 400 followed by a move to 250 draws the current page 150 px to
			// the left, which reveals the next page on the right.
			canvas.drawBitmap(mCurPageBitmap, mTouchX - mStartX, 0, null);
		} else {
			canvas.drawBitmap(mShowNext ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed by the constructor, and the parent's measure specs are ignored.
		setMeasuredDimension(mWidth, mHeight);
	}
}
