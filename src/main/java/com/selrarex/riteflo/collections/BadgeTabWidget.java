/*
 * Keeps a badge count per tab index and paints it over that tab as a bitmap with the number
 * centred in white text. setBadge stores the count and forces the tab to redraw. drawChild then
 * finds which tab is being drawn, reads its count through getBadge and paints the badge only when
 * the count is above -1.
 */
package com.selrarex.riteflo.collections;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import com.selrarex.riteflo.R;

import java.util.HashMap;

public class BadgeTabWidget extends TabWidget {
	/**
	 * Raw map from Integer tab index to BadgeCount, so values are cast on every read. Entries are
	 * added but never removed.
	 */
	HashMap badges;

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.badges = new HashMap();
	}

	public BadgeTabWidget(Context context) {
		super(context);
		this.badges = new HashMap();
	}

	/**
	 * Returns -1 when the index has no BadgeCount, and drawChild paints nothing for that value.
	 */
	public int getBadge(int tabIndex) {
		BadgeCount badgecount = (BadgeCount) badges.get(Integer.valueOf(tabIndex));
		if (badgecount == null)
			return -1;
		else
			return badgecount.getCount();
	}

	/**
	 * A tab must already exist at tabIndex.
	 */
	public void setBadge(int count, int tabIndex) {
		// The first call for an index creates and stores its BadgeCount, and later calls reuse it.
		BadgeCount badgecount = (BadgeCount) badges.get(Integer.valueOf(tabIndex));
		if (badgecount == null) {
			badgecount = new BadgeCount(this);
			badges.put(Integer.valueOf(tabIndex), badgecount);
		}
		badgecount.setCount(count);
		// Toggle visibility so the tab is redrawn with its new badge
		getChildAt(tabIndex).setVisibility(View.INVISIBLE);
		getChildAt(tabIndex).setVisibility(View.VISIBLE);
	}

	protected boolean drawChild(Canvas canvas, View view, long l) {
		boolean flag = super.drawChild(canvas, view, l);
		int i = 0;
		// Linear search for the tab index of the child being drawn, compared by reference.
		do {
			if (i >= getTabCount()) {
				// Not a tab view: fall back to the first tab
				i = 0;
				break;
			}
			if (getChildAt(i) == view)
				break;
			i++;
		} while (true);
		int j = getBadge(i);
		if (j > -1) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.badge_ifaux);
			Bitmap bitmap1 = Bitmap.createBitmap(bitmap);
			// Places the badge 5 px in from the tab's right edge at the top of the canvas: right
			// 200 and bitmap width 30 give k = 165.
			int k = (view.getRight() - bitmap1.getWidth()) - 5;
			int l1 = 0;
			canvas.drawBitmap(bitmap1, k, l1, new Paint());
			Typeface typeface = Typeface.create("Verdana",
					Typeface.BOLD);
			Paint paint = new Paint(1);
			paint.setTypeface(typeface);
			paint.setTextSize(18F);
			paint.setARGB(255, 255, 255, 255);
			String s = "" + j;
			Rect rect = new Rect();
			paint.getTextBounds(s, 0, s.length(), rect);
			// Centres the text on the bitmap: k 165, width 30 and text width 10 give x 170. A
			// height of 30 and a text height of 12 give baseline 19.
			int i1 = (bitmap1.getWidth() / 2 + k) - rect.width() / 2;
			int j1 = -2 + (bitmap1.getHeight() / 2 + rect.height() / 2);
			canvas.drawText(s, i1, j1, paint);
		}
		return flag;
	}
}
