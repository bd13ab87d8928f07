/*
 * Hosts a VerticalSeekBar as its first child and sizes and places it to fit the wrapper. When the
 * bar reports useViewRotation, it is laid out horizontally with the wrapper's height as its
 * length, then rotated by 90 or -90 degrees and shifted into place. Otherwise it is stretched to
 * the wrapper's height and centred horizontally. onMeasure and onSizeChanged both branch on that
 * same flag. If the first child is not a VerticalSeekBar, the bar-specific steps are skipped and
 * the default FrameLayout behaviour remains.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VerticalSeekBarWrapper extends FrameLayout {

  public VerticalSeekBarWrapper(Context context) {
    this(context, null, 0);
  }

  public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (isBarRotated()) {
      sizeChangedRotated(w, h, oldw, oldh);
    } else {
      layoutBarCentered(w, h, oldw, oldh);
    }
  }

  /**
   * Measuring with spec 0 (UNSPECIFIED, size 0) gives the bar's natural width. For example, w=100
   * and a 40 px bar give leftMargin 30.
   */
  private void layoutBarCentered(int w, int h, int oldw, int oldh) {
    VerticalSeekBar seekBar = getSeekBar();
    if (null != seekBar) {
      FrameLayout.LayoutParams lp = (LayoutParams) seekBar.getLayoutParams();
      lp.width = LayoutParams.WRAP_CONTENT;
      lp.height = h;
      seekBar.setLayoutParams(lp);
      seekBar.measure(0, 0);
      lp.gravity = Gravity.TOP | Gravity.LEFT;
      final int barWidth = seekBar.getMeasuredWidth();
      lp.leftMargin = (w - barWidth) / 2;
      seekBar.setLayoutParams(lp);
    }
    super.onSizeChanged(w, h, oldw, oldh);
  }

  private void sizeChangedRotated(int w, int h, int oldw, int oldh) {
    layoutBarRotated(w, h);
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // We just need to make sure that the size of the view doesn't changes when this wrapper
    // rotates it's contained VerticalSeekBar when the widthMeasureSpec is not EXACTLY.
    // NOTE: If the widthMeasureSpec is EXACTLY, we skip all of this...
    final VerticalSeekBar bar = getSeekBar();
    final int wMode = MeasureSpec.getMode(widthMeasureSpec);
    // When rotated, the bar is measured with the specs swapped. Its measured height then becomes
    // the wrapper's width and its measured width the wrapper's height. When not rotated, the bar's
    // measured width and height are reported unchanged.
    if (bar != null && wMode != MeasureSpec.EXACTLY) {
      final int w;
      final int h;
      if (isBarRotated()) {
        bar.measure(heightMeasureSpec, widthMeasureSpec);
        h = bar.getMeasuredHeight();
        w = bar.getMeasuredWidth();
      } else {
        bar.measure(widthMeasureSpec, heightMeasureSpec);
        h = bar.getMeasuredWidth();
        w = bar.getMeasuredHeight();
      }

      setMeasuredDimension(
          ViewCompat.resolveSizeAndState(h, widthMeasureSpec, 0),
          ViewCompat.resolveSizeAndState(w, heightMeasureSpec, 0));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Lets code in this package re-apply the rotated layout at the current size without waiting for
   * onSizeChanged.
   */
  void relayoutBar() {
    layoutBarRotated(getWidth(), getHeight());
  }

  /**
   * The bar's length is set to the wrapper's height, then the bar is rotated and translated into
   * the wrapper. For example, w=60 and h=300 give translationX -(240)/2 = -120, and translationY
   * 150 minus the bar's end or start padding. Any angle other than 90 or 270 leaves rotation and
   * translation unchanged.
   */
  private void layoutBarRotated(int w, int h) {
    VerticalSeekBar bar = getSeekBar();
    if (bar == null) {
      return;
    }

    final int rot = bar.getRotationAngle();

    final ViewGroup.LayoutParams lp = bar.getLayoutParams();
    lp.width = h;
    lp.height = LayoutParams.WRAP_CONTENT;
    bar.setLayoutParams(lp);
    if (rot == 90) {
      final int paddingRight = ViewCompat.getPaddingEnd(bar);
      ViewCompat.setRotation(bar, 90);
      ViewCompat.setTranslationX(bar, -(h - w) / 2);
      ViewCompat.setTranslationY(bar, h / 2 - paddingRight);
    } else if (rot == 270) {
      final int paddingLeft = ViewCompat.getPaddingStart(bar);
      ViewCompat.setRotation(bar, -90);
      ViewCompat.setTranslationX(bar, -(h - w) / 2);
      ViewCompat.setTranslationY(bar, h / 2 - paddingLeft);
    }
  }

  /**
   * Only the first child counts. Returns null when there are no children or the first child is not
   * a VerticalSeekBar.
   */
  private VerticalSeekBar getSeekBar() {
    final View child = getChildCount() > 0 ? getChildAt(0) : null;
    return (child instanceof VerticalSeekBar) ? (VerticalSeekBar) child : null;
  }

  private boolean isBarRotated() {
    final VerticalSeekBar bar = getSeekBar();
    return bar != null ? bar.useViewRotation() : false;
  }
}
