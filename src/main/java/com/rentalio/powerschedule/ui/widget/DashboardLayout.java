/*
 * Lays out the visible children in an evenly spaced grid of equal cells. onMeasure records the
 * largest child width and height in two fields and forces every visible child to that size.
 * onLayout reads those fields to pick a column count and padding, so it depends on a measure pass
 * having run first. Children marked GONE are skipped in both passes.
 */
package com.rentalio.powerschedule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {
	private int maxChildWidth		= 0;
	private int maxChildHeight		= 0;
	
	public DashboardLayout(Context ctx){
		super(ctx, null);
	}

	public DashboardLayout(Context ctx, AttributeSet attrs){
		super(ctx, attrs, 0);
	}

	public DashboardLayout(Context ctx, AttributeSet attrs, int def){
		super(ctx, attrs, def);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			               int right, int bottom) {
		int width		= right - left;
		int height		= bottom - top;
		int childCount	= this.getChildCount();
		int actualChildCount	= 0;
		for(int i=0;i<childCount;++i){
			View child = this.getChildAt(i);
			if(child.getVisibility() != View.GONE) ++actualChildCount;
		}
		// With no visible children there is nothing to place, and going on would divide by zero
		// columns.
		if(actualChildCount==0) return;
		
		// Pick the column count whose horizontal and vertical spacing are closest
		int cols		= 0;
		int rows		= 0;
		int padx		= 0;
		int pady		= 0;
		int lastdiff	= Integer.MAX_VALUE;
		// Example: 4 children of 100x100 in 400x400 gives 1 column with diff 150, then 2 columns
		// with 66/66 and diff 0, then 3 columns with diff 41*10; the worse score stops the loop at
		// 2x2.
		for(int i=1;;++i){
			// Rows needed for i columns, rounded up: 5 children in 2 columns gives 4/2+1 = 3.
			int tr = (actualChildCount-1)/i + 1;
			int ppx = (width-maxChildWidth*i)/(i+1);
			int ppy = (height-maxChildHeight*tr)/(tr+1);
			int diff = Math.abs(ppy-ppx);
			// Grids with empty trailing cells score ten times worse, so a full grid wins unless
			// its spacing is far less even.
			if(tr*i != actualChildCount) diff *= 10;
			if(diff < lastdiff){
				lastdiff = diff;
				cols = i;
				rows = tr;
				padx = ppx;
				pady = ppy;
			}
			else {
				// The first count that does not improve ends the search, and the previous count is
				// restored with its rows and padding recomputed.
				cols = i-1;
				rows = (actualChildCount-1)/cols+1;
				padx = (width-maxChildWidth*cols)/(cols+1);
				pady = (height-maxChildHeight*rows)/(rows+1);
				break;
			}
			// Once one row holds every child, more columns cannot be needed.
			if(tr == 1) break;
		}
		// Negative padding means the cells do not fit, so they share all the space with no gaps.
		if(padx < 0) padx = 0;
		if(pady < 0) pady = 0;
		// Cells fill whatever the padding leaves, so they can be larger than the measured
		// children.
		int dx = (width-padx*(cols+1))/cols;
		int dy = (height-pady*(rows+1))/rows;
		int actualIndex = 0;
		for(int i=0;i<childCount;++i){
			View child = this.getChildAt(i);
			if(child.getVisibility() == View.GONE) continue;
			
			int row = actualIndex/cols;
			int col = actualIndex % cols;
			int xstart = col*dx + (col+1)*padx;
			int ystart = row*dy + (row+1)*pady;
			int r = xstart + dx, b = ystart + dy;
			// With no padding, the last column or row takes the remainder lost to integer division
			// so the grid reaches the edge.
			if(padx == 0 && col == cols-1) r = width;
			if(pady == 0 && row == rows-1) b = height;
			child.layout(xstart, ystart, r, b);
			++actualIndex;
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		maxChildWidth = maxChildHeight = 0;
		// First pass lets each child choose its own size, up to the parent's size.
		int atMostWSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.AT_MOST);
		int atMostHSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
		int count = this.getChildCount();
		for(int i=0;i<count;++i){
			View child = this.getChildAt(i);
			if(child.getVisibility() == View.GONE) continue;
			
			child.measure(atMostWSpec, atMostHSpec);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int exactWSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
		int exactHSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
		for(int i=0;i<count;++i){
			View child = this.getChildAt(i);
			if(child.getVisibility() == View.GONE) continue;
			
			child.measure(exactWSpec, exactHSpec);
		}
		// Only one cell's size is requested; resolveSize then applies the parent's constraint.
		int w = resolveSize(maxChildWidth, widthSpec);
		int h = resolveSize(maxChildHeight, heightSpec);
		this.setMeasuredDimension(w, h);
	}

}
