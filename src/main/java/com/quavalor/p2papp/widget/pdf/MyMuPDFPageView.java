/*
 * Renders one PDF page in a view whose width follows its parent and whose height follows the
 * page's aspect ratio. blank and setPage switch the page, drop the cached bitmap and ask for a new
 * layout. onDraw then renders the page once into a bitmap of the view's size and keeps drawing
 * that bitmap until the size or page changes.
 */
package com.quavalor.p2papp.widget.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.artifex.mupdf.MuPDFCore;

/**
 * 合同PDF的一页：按控件宽度缩放，由 MuPDFCore 画到 Bitmap 上再显示
 */
public class MyMuPDFPageView extends View {

	private final MuPDFCore mCore;
	/** 父控件大小：宽度未知时的页面宽度，页面大小未知时的宽高比 */
	private final Point mParentSize;
	/** 当前显示的页（从0开始），-1 表示没有 */
	private int mPageNumber = -1;
	/** 页面大小（点），未知时为 null */
	private PointF mPageSize;
	/** 已画好的页面 */
	private Bitmap mBitmap;

	public MyMuPDFPageView(Context context, MuPDFCore core, Point parentSize) {
		super(context);
		mCore = core;
		mParentSize = parentSize;
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * 页面大小还未知：清空显示，等待 setPage
	 */
	public void blank(int page) {
		mPageNumber = page;
		mPageSize = null;
		releaseBitmap();
		requestLayout();
		invalidate();
	}

	/**
	 * 显示第 page 页，页面大小为 pageSize
	 */
	public void setPage(int page, PointF pageSize) {
		mPageNumber = page;
		mPageSize = pageSize;
		releaseBitmap();
		requestLayout();
		invalidate();
	}

	public int getCurPageNum() {
		return mPageNumber;
	}

	private void releaseBitmap() {
		if (mBitmap != null) {
			// Recycling frees the pixel memory at once, and clearing the field keeps onDraw from
			// drawing a recycled bitmap.
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = mParentSize.x;
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height;
		if (mPageSize != null && mPageSize.x > 0) {
			// Example: width 1080 and a page of 595 x 842 points give height 1080*842/595 = 1528.
			height = (int) (width * mPageSize.y / mPageSize.x);
		} else {
			// Without a page size, the parent's aspect ratio sets the height.
			height = width * mParentSize.y / mParentSize.x;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCore == null || mPageSize == null || mPageNumber < 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		// The page is rendered again only when there is no bitmap or the view size no longer
		// matches it.
		if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
			releaseBitmap();
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Draws the whole page scaled to width x height into the full bitmap.
			mCore.drawPage(mBitmap, mPageNumber, width, height, 0, 0, width, height);
		}
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}
}
