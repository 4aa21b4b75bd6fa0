/*
 * Splits a chapter's text into lines that fit the view width and pages that fit its height, then
 * draws the current page. setContent decodes UTF-8, rebuilds lines and lineStarts, and returns to
 * page 0. prePage and nextPage move within the chapter; at either end they ask the ContentHolder
 * to change chapter and reload from its current content. lineStarts keeps each line's character
 * offset in the chapter so that resetFontSize can find the same text after re-layout, and
 * setFontSize must run before layoutLines because linesPerPage depends on it.
 */
package com.cysanor.beeeye.activity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 把章节正文排成适合宽度的行、适合高度的页，并画出当前页。翻过章节首尾时由ContentHolder换章。
 */
public class BookPageFactory {
	private int mWidth;
	private int mHeight;
	/**
	 * The margin is taken from both sides of the width and both ends of the height; with width 480
	 * the visible text width is 450.
	 */
	private int mMargin = 15;
	private int mFontSize;
	private Paint mPaint;
	private Bitmap mBgBitmap;
	private ContentHolder contentHolder;
	private String content = "";
	// 每行的文字和它在正文中的起始位置
	private List<String> lines = new ArrayList<String>();
	private List<Integer> lineStarts = new ArrayList<Integer>();
	private int linesPerPage;
	private int pageIndex = 0;

	public BookPageFactory(int width, int height, int fontSize) {
		mWidth = width;
		mHeight = height;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		setFontSize(fontSize);
	}

	private void setFontSize(int fontSize) {
		mFontSize = fontSize;
		mPaint.setTextSize(fontSize);
		// Example: height 800 and font 20 give a line height of 30 and (800 - 30) / 30 = 25 lines
		// per page. The max keeps at least one line when the font is taller than the page, so
		// getPageCount never divides by zero.
		linesPerPage = Math.max(1, (mHeight - mMargin * 2) / getLineHeight());
	}

	private int getLineHeight() {
		// 1.5 times the font size with integer division; for example, 25 gives 25 + 12 = 37.
		return mFontSize + mFontSize / 2;
	}

	public void setBgBitmap(Bitmap bgBitmap) {
		mBgBitmap = bgBitmap;
	}

	public void setContentHolder(ContentHolder contentHolder) {
		this.contentHolder = contentHolder;
	}

	public void setContent(byte[] utf8) throws IOException {
		content = new String(utf8, "utf-8");
		layoutLines();
		pageIndex = 0;
	}

	/**
	 * 每个换行开始新的一行，空白段落（包括只有全角空格的）略去；段落按可用宽度断行
	 */
	private void layoutLines() {
		lines.clear();
		lineStarts.clear();
		float visibleWidth = mWidth - mMargin * 2;
		int paragraphStart = 0;
		// The -1 limit keeps trailing empty strings, so the offset count below covers every
		// newline in content.
		for (String paragraph : content.split("\n", -1)) {
			// Blank paragraphs produce no line but still advance paragraphStart, so later offsets
			// stay correct.
			if (paragraph.replace('\u3000', ' ').trim().length() > 0) {
				int start = 0;
				while (start < paragraph.length()) {
					// breakText measures forward from start and returns how many characters fit
					// within visibleWidth.
					int count = mPaint.breakText(paragraph, start, paragraph.length(), true,
							visibleWidth, null);
					if (count <= 0) {
						// Forcing at least one character keeps the loop moving when a single
						// character is wider than the line.
						count = 1;
					}
					lines.add(paragraph.substring(start, start + count));
					lineStarts.add(paragraphStart + start);
					start += count;
				}
			}
			// The +1 accounts for the newline removed by split, so each entry in lineStarts is a
			// true offset into content.
			paragraphStart += paragraph.length() + 1;
		}
	}

	private int getPageCount() {
		// Ceiling division: 51 lines at 25 per page gives 3 pages. An empty chapter still counts
		// as one page.
		return Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
	}

	/**
	 * 当前页的各行
	 */
	public List<String> getPageLines() {
		// Clamping keeps subList in range; if pageIndex points past the last line, the page comes
		// back empty instead of throwing.
		int from = Math.min(pageIndex * linesPerPage, lines.size());
		return lines.subList(from, Math.min(from + linesPerPage, lines.size()));
	}

	public void onDraw(Canvas canvas) {
		if (mBgBitmap != null) {
			canvas.drawBitmap(mBgBitmap, 0, 0, null);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		int y = mMargin;
		for (String line : getPageLines()) {
			// y moves down before each line is drawn, so the first baseline sits one line height
			// below the top margin.
			y += getLineHeight();
			canvas.drawText(line, mMargin, y, mPaint);
		}
	}

	public boolean prePage() throws IOException {
		if (pageIndex > 0) {
			pageIndex--;
			return true;
		}
		if (contentHolder == null || !contentHolder.pageUp()) {
			return false;
		}
		// setContent resets to page 0, and only then is pageIndex moved to the last page, so
		// paging backward into a chapter lands on its end.
		setContent(contentHolder.getCurrentContent().getBytes("utf-8"));
		pageIndex = getPageCount() - 1;
		return true;
	}

	public boolean nextPage() throws IOException {
		if (pageIndex < getPageCount() - 1) {
			pageIndex++;
			return true;
		}
		if (contentHolder == null || !contentHolder.pageDown()) {
			return false;
		}
		// Paging forward leaves the new chapter at page 0, as set by setContent.
		setContent(contentHolder.getCurrentContent().getBytes("utf-8"));
		return true;
	}

	public boolean isfirstPage() {
		// Counts as the first page only at page 0 of a chapter that the holder reports as first;
		// without a holder, the chapter alone decides.
		return pageIndex == 0 && (contentHolder == null || contentHolder.isFirstFrame());
	}

	public boolean islastPage() {
		return pageIndex == getPageCount() - 1
				&& (contentHolder == null || contentHolder.isLastFrame());
	}

	/**
	 * 换字号重排，停在原来页首文字所在的页
	 */
	public void resetFontSize(int fontSize) {
		int firstLine = pageIndex * linesPerPage;
		int offset = firstLine < lineStarts.size() ? lineStarts.get(firstLine) : 0;
		setFontSize(fontSize);
		layoutLines();
		int line = 0;
		while (line + 1 < lineStarts.size() && lineStarts.get(line + 1) <= offset) {
			line++;
		}
		pageIndex = line / linesPerPage;
	}
}
