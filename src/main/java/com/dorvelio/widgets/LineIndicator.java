/*
 * An Indicator that shows the current item as one colored bar inside a full-size child view. The
 * bar is one equal-width slice of the child's width, chosen by the current item. When the width is
 * not yet known, the computation is saved and run again in onLayout.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvelio.R;

import unnamed.SegmentRunnable;

public class LineIndicator extends Indicator {

	private int lineColor = 0xFF6F6BFF;
	private SegmentView segmentView;
	
	public LineIndicator(Context context) {
		super(context);
		init(context);
	}

	public LineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Replaces the field's initial color with the resource color.
		lineColor = getResources().getColor(R.color.color_ff6f6bff);
		segmentView = new SegmentView(context);
		segmentView.setDrawingCacheEnabled(true);
		addView(segmentView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	@Override
	protected void onTotalItemsChanged() {
		segmentView.setCount(getTotalItems());
	}
	
	@Override
	protected void onCurrentItemChanged() {
		segmentView.setSegment(getTotalItems(), getCurrentItem());
	}
	
	public class SegmentView extends View {

		private Runnable pendingLayout;
		private Rect segmentRect = new Rect();
		private Rect clipRect = new Rect();
		
		public SegmentView(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (pendingLayout != null) {
				pendingLayout.run();
			}
		}
		
		@Override
		public void draw(Canvas canvas) {
			clipRect.set(segmentRect);
			// The bar spans the full height; only its horizontal extent comes from the segment.
			clipRect.top = 0;
			clipRect.bottom = getHeight();
			
			// With no valid segment nothing is drawn, not even the background, since super.draw is
			// not called.
			if(clipRect.isEmpty()){
				return;
			}
			
			if(clipRect.left<0){
				clipRect.left=0;
			}else if(clipRect.right>getWidth()){
				clipRect.right=getWidth();
			}

			canvas.save();
			canvas.clipRect(clipRect);
			canvas.drawColor(lineColor);
			canvas.restore();

		}

		void setCount(int count) {

		}
		
		public void setSegment(int count, int currentItem) {
			if ((count <= 0) || (currentItem < 0) || (currentItem >= count)) {
				segmentRect.setEmpty();
				invalidate();
				return;
			}

			if (getWidth() == 0) {
				// Before the first layout the width is 0 and every slice would be empty, so the
				// work is deferred to onLayout.
				pendingLayout = new SegmentRunnable(this, count, currentItem);
				return;
			}
			pendingLayout = null;

			// Integer division: a width of 100 and 3 items give slices of 33, so item 2 spans 66
			// to 99 and is stretched to 100 below.
			int segmentWidth = getWidth() / count;
			segmentRect.left = segmentWidth * currentItem;
			segmentRect.right = segmentRect.left + segmentWidth;
			// the last segment extends to the right edge
			if (currentItem == (count - 1)) {
				segmentRect.right = getWidth();
			}
			invalidate();
		}
	}
}
