/*
 * Measures its first child as a box 9 wide by 16 tall that fills one dimension of this layout. The
 * child is centred in the other dimension with margins, which go negative when the box overflows.
 * The last accepted measure specs are reused, and the child is not remeasured, when the height
 * shrinks by at least minBottomGap and the width does not grow.
 */
package com.dorvelio.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.AppHelper;

/**
 * 保持16:9的比例
 */
public class Video_16_9_FrameLayout extends FrameLayout {
  private int windowHeight;
  private int lastHeightSpec;
  private int lastWidthSpec;

  private int minBottomGap =AppHelper.dpToPx(30.0f);

  public Video_16_9_FrameLayout(Context context) {
    this(context, null);
  }

  public Video_16_9_FrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must be an Activity or this cast throws. windowHeight records the height of the
    // visible window frame at construction time.
    Activity activity = (Activity) context;
    Rect rect = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    windowHeight = rect.bottom - rect.top;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int lastW = MeasureSpec.getSize(lastWidthSpec);
    int lastH = MeasureSpec.getSize(lastHeightSpec);
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    // 首次测量、宽度变大或高度缩小不足minBottomGap时才重新测量子view,否则沿用上次的尺寸
    if (lastWidthSpec == 0 || lastHeightSpec == 0 || w > lastW || (lastH - h) < minBottomGap) {
      lastWidthSpec = widthMeasureSpec;
      lastHeightSpec = heightMeasureSpec;
      // Example: w=900 and h=1200 give a ratio of 1.33, below 1.78, so childW=900, childH=1600 and
      // topMargin=-200. w=900 and h=2000 give the tall branch: childW=1125, childH=2000 and
      // leftMargin=-112.
      float aspectRatio = h * 1.0f / w;
      // Assumes at least one child whose params are FrameLayout params.
      final View child = getChildAt(0);
      LayoutParams params = (LayoutParams) child.getLayoutParams();
      int childW, childH;
      if (aspectRatio < (16 * 1.0f / 9)) {
        // 较宽
        childH = 16 * w / 9;
        params.topMargin = (h - childH) / 2;
        params.leftMargin = 0;
        childW = w;
      } else {
        // 较高
        childW = h * 9 / 16;
        params.leftMargin = (w - childW) / 2;
        params.topMargin = 0;
        childH = h;
      }
      child.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
    }
    // Reports the stored specs. When the branch above is skipped, the view keeps its earlier size
    // and the child keeps its earlier measurement.
    setMeasuredDimension(lastWidthSpec, lastHeightSpec);
  }
}
