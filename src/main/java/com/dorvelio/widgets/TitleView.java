/*
 * Inflates a shared title bar into this layout and drives its child views: back and action
 * buttons, title text, a background image, a badge, and a progress spinner. The two- and
 * three-argument constructors inflate the layout and copy XML attributes into fields.
 * onFinishInflate then finds the children and applies those values, and the public setters change
 * the same views afterwards. A resource id of -1 means "none" and hides the matching view. Static
 * helpers let code outside the class reach the private slide-in/slide-out animations and the
 * external scroll listener.
 */
package com.dorvelio.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TitleScrollListener;

/**
 * 应用公用的标题栏view
 */

public class TitleView extends LinearLayout {
  private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
  private TextView titleTxt, rightPoint, rightTxt,leftTxt;
  private View leftBtn, rightBtn;
  private ImageView leftImg, rightImg, background;
  private View rootView;
  private View leftRedBtn;
  private ProgressBar rightProgress;
  private int leftImgRes, rightImgRes, leftBgRes, rightBgRes, titleBgRes;
  private ColorStateList leftTextColor, rightTextColor, titleTextColor;
  private String titleText, leftBtnText, rightBtnText;
  private boolean initialized;
  private AbsListView.OnScrollListener externalScrollListener;
  int scrollThreshold = 10;
  AnimatorSet slideOutAnimator;
  AnimatorSet slideInAnimator;
  /**
   * Created during field initialisation with this view, before any constructor body runs.
   */
  AbsListView.OnScrollListener scrollListener = new TitleScrollListener(this);

  /**
   * These static accessors give code outside the class the private externalScrollListener and the
   * private show/hide animations without making them public instance members.
   */
  public static AbsListView.OnScrollListener getExternalScrollListener(TitleView view) {
    return view.externalScrollListener;
  }

  public static void showTitle(TitleView view) {
    view.playShowAnimation();
  }

  public static void hideTitle(TitleView view) {
    view.playHideAnimation();
  }

  /**
   * Unlike the other two constructors, this one neither inflates layout_common_title nor reads
   * attributes.
   */
  public TitleView(Context context) {
    super(context);
  }

  public TitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  public TextView getRightBtnTextView() {
    return rightTxt;
  }

  /**
   * -1 means "no image" and hides the view instead of loading a resource. Each of the four image
   * setters does nothing if the views were not found, for example before onFinishInflate or in
   * edit mode.
   */
  public void setRightBtnImage(int resId) {
    if (rightImg != null) {
      if (resId == -1) {
        rightImg.setVisibility(GONE);
      } else {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * On -1 this hides the same rightImg as setRightBtnImage, so clearing the background also hides
   * any image set separately.
   */
  public void setRightBtnBackground(int resId) {
    if (rightImg != null) {
      if (resId == -1) {
        rightImg.setVisibility(GONE);
      } else {
        rightImg.setBackgroundResource(resId);
        rightImg.setVisibility(VISIBLE);
      }
    }
  }

  public void setLeftBtnImage(int resId) {
    if (leftImg != null) {
      if (resId == -1) {
        leftImg.setVisibility(GONE);
      } else {
        leftImg.setImageResource(resId);
        leftImg.setVisibility(VISIBLE);
      }
    }
  }

  public void setLeftBtnBackground(int resId) {
    if (leftImg != null) {
      if (resId == -1) {
        leftImg.setVisibility(GONE);
      } else {
        leftImg.setBackgroundResource(resId);
        leftImg.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * The text is also kept in titleText. titleTxt is only found in onFinishInflate, so this must
   * run after it.
   */
  public void setTitleText(String txt) {
    titleText = txt;
    titleTxt.setText(txt);
  }

  public void setTitleSize(int sp) {
    titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
  }

  @Override
  protected void onFinishInflate() {
    // This runs after a constructor has inflated layout_common_title into this view, so the ids
    // resolve to those children and the values stored by initAttributes can be applied. In the
    // layout editor it is skipped and every child field stays null.
    super.onFinishInflate();
    if (!isInEditMode()) {
      rootView = findViewById(R.id.title_root);
      leftRedBtn = findViewById(R.id.title_left_redbtn);
      background = (ImageView) findViewById(R.id.title_background);
      rightImg = (ImageView) findViewById(R.id.title_right_img);
      leftImg = (ImageView) findViewById(R.id.title_left_img);
      titleTxt = (TextView) findViewById(R.id.title_txt);
      rightPoint = (TextView) findViewById(R.id.title_right_point);
      rightBtn = findViewById(R.id.title_right_btn);
      leftBtn = findViewById(R.id.title_left_btn);
      rightTxt = (TextView) findViewById(R.id.title_right_txt);
      leftTxt=(TextView)findViewById(R.id.title_left_txt);
      rightProgress = (ProgressBar) findViewById(R.id.title_right_progress);

      titleTxt.setText(titleText);

      // A missing right image (-1) also hides the rightPoint badge.
      if (rightImgRes == -1) {
        rightImg.setVisibility(GONE);
        rightPoint.setVisibility(GONE);
      } else {
        rightImg.setImageResource(rightImgRes);
        rightImg.setVisibility(VISIBLE);
      }

      // The background is applied even when the image was hidden above; a background alone does
      // not make rightImg visible.
      if (rightBgRes != -1) {
        rightImg.setBackgroundResource(rightBgRes);
      }

      if (leftImgRes == -1) {
        leftImg.setVisibility(GONE);
      } else {
        leftImg.setImageResource(leftImgRes);
        leftImg.setVisibility(VISIBLE);
      }

      if (leftBgRes != -1) {
        leftImg.setBackgroundResource(leftBgRes);
      }

      if (titleBgRes != -1) {
        background.setBackgroundResource(titleBgRes);
      }

      if (titleTextColor != null) {
        titleTxt.setTextColor(titleTextColor);
      }

      // Null or empty text hides the label instead of showing an empty view. The left label below
      // follows the same rule.
      if (!TextUtils.isEmpty(rightBtnText)) {
        rightTxt.setVisibility(VISIBLE);
        rightTxt.setText(rightBtnText);
      } else {
        rightTxt.setVisibility(GONE);
      }

      if (rightTextColor != null) {
        rightTxt.setTextColor(rightTextColor);
      }
        if (!TextUtils.isEmpty(leftBtnText)) {
            leftTxt.setVisibility(VISIBLE);
            leftTxt.setText(leftBtnText);
        } else {
            leftTxt.setVisibility(GONE);
        }

        if (leftTextColor != null) {
            leftTxt.setTextColor(leftTextColor);
        }
    }
  }

  /**
   * Alpha is set on the background image only, so the title text and buttons stay opaque; 0.5
   * makes just the bar image half transparent.
   */
  public void setBackgroundAlpha(float progress) {
    if (background != null) {
      background.setAlpha(progress);
    }
  }

  /**
   * height is in dp: at display density 2, 48 becomes 96 px. The background gets new
   * RelativeLayout params that replace its old ones, while rootView's existing params are changed
   * in place. requestLayout then applies both.
   */
  public void setTitleHeight(float height) {
    if (background != null) {
      int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getContext().getResources().getDisplayMetrics());
      background.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
      ViewGroup.LayoutParams params = rootView.getLayoutParams();
      if (params != null) {
        params.height = h;
      }

      requestLayout();
    }
  }

  /**
   * leftRedBtn is looked up in onFinishInflate, so this must be called after it.
   */
  public void setLeftRedBtnVisible(boolean visible) {
    if (visible) {
      leftRedBtn.setVisibility(VISIBLE);
    } else {
      leftRedBtn.setVisibility(GONE);
    }
  }

  /**
   * Inflates the shared title layout into this view with attachToRoot true, then copies styled
   * attributes into fields for onFinishInflate to apply. Values are read by position in
   * R.styleable.TitleView. A missing resource defaults to -1, and missing strings and colours to
   * null. The TypedArray is recycled once every value has been copied.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    initialized = true;
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_common_title, this, true);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
    rightImgRes = a.getResourceId(2, -1);
    leftImgRes = a.getResourceId(1, -1);
    rightBgRes = a.getResourceId(4, -1);
    leftBgRes = a.getResourceId(3, -1);
    titleText = a.getString(6);
    rightBtnText = a.getString(7);
    leftBtnText = a.getString(8);
    titleBgRes = a.getResourceId(5, -1);
    rightTextColor = a.getColorStateList(10);
    leftTextColor = a.getColorStateList(9);
    titleTextColor = a.getColorStateList(11);
    a.recycle();
  }

  /**
   * The listener goes on the whole right button container, not the image or text inside it. It is
   * dropped without notice if the container has not been found yet.
   */
  public void setRightBtnClick(OnClickListener listener) {
    if (rightBtn != null) {
      rightBtn.setOnClickListener(listener);
    }
  }

  public void setLeftBtnClick(OnClickListener listener) {
    if (leftBtn != null) {
      leftBtn.setOnClickListener(listener);
    }
  }

  /**
   * The spinner and the right button replace each other. hideProgress always makes the button
   * VISIBLE, whatever visibility it had before.
   */
  public void showProgress() {
    rightProgress.setVisibility(VISIBLE);
    rightBtn.setVisibility(GONE);
  }

  public void hideProgress() {
    rightProgress.setVisibility(GONE);
    rightBtn.setVisibility(VISIBLE);
  }

  /**
   * Once this is false, setRightPoint ignores every count until setShowPoint(true).
   */
  private boolean showPoint = true;

  /**
   * A count of 0 hides the badge, but its text is still set to "0". Any other value, negative
   * included, shows it.
   */
  public void setRightPoint(int count) {
    if (!showPoint) {
      return;
    }

    if (count == 0) {
      rightPoint.setVisibility(GONE);
    } else {
      rightPoint.setVisibility(VISIBLE);
    }

    rightPoint.setText(String.valueOf(count));
  }

  /**
   * Same rule as the attribute-time left label: null or empty text hides it.
   */
  public void setmLeftBtnTxt(String txt){
      if(TextUtils.isEmpty(txt)){
          leftTxt.setVisibility(GONE);
      }else {
          leftTxt.setVisibility(VISIBLE);
          leftTxt.setText(txt);
      }
  }


  public void setRightBtnText(String txt) {
    if (TextUtils.isEmpty(txt)) {
      rightTxt.setVisibility(GONE);
    } else {
      rightTxt.setVisibility(VISIBLE);
      rightTxt.setText(txt);
    }
  }

  /**
   * Cancels a running hide, then starts a 300 ms slide from the current translationY back to 0. A
   * show that is already running is left alone, not restarted. Starting from the current offset
   * keeps a reversal smooth: after half of a hide on a 120 px bar, translationY is -60 and this
   * animates from -60 to 0.
   */
  private void playShowAnimation() {
    if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
      slideOutAnimator.cancel();
    }
    if (slideInAnimator == null || !slideInAnimator.isRunning()) {
      slideInAnimator = new AnimatorSet();
      ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
          getTranslationY(), 0);
      List<Animator> animatorSet = new ArrayList<>();
      animatorSet.add(animator);
      slideInAnimator.setDuration(300);
      slideInAnimator.playTogether(animatorSet);
      slideInAnimator.start();
    }
  }

  /**
   * Mirror of playShowAnimation: slides the bar up by its full height in 200 ms, so it ends just
   * above its laid-out position.
   */
  private void playHideAnimation() {
    if (slideInAnimator != null && slideInAnimator.isRunning()) {
      slideInAnimator.cancel();
    }
    if (slideOutAnimator == null || !slideOutAnimator.isRunning()) {
      slideOutAnimator = new AnimatorSet();
      ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",
          getTranslationY(), -getHeight());
      List<Animator> animatorSet = new ArrayList<>();
      animatorSet.add(animator);
      slideOutAnimator.setDuration(200);
      slideOutAnimator.playTogether(animatorSet);
      slideOutAnimator.start();
    }
  }

  public void setTitleClick(OnClickListener listener) {
    titleTxt.setOnClickListener(listener);
  }

  /**
   * Sets visibility directly, so passing true shows the badge even when the count is 0, until the
   * next setRightPoint call.
   */
  public void setShowPoint(boolean bool) {
    this.showPoint = bool;
    rightPoint.setVisibility(bool ? VISIBLE : GONE);
  }
}
