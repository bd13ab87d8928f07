/*
 * Inflates a bottom-of-list bar into itself and switches its single text view between a loading
 * message, a tappable error message and hidden. The view is looked up once in initView, which
 * every constructor reaches through the chained calls, so the show and hide methods require that
 * lookup to have found it.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvelio.R;

/**
 * @Description: list 滚动到底部的动画进度条
 */
public class LoadingMoreBar extends FrameLayout {

    private TextView tipView;

    public LoadingMoreBar(Context context) {
        this(context, null);
    }

    public LoadingMoreBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingMoreBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_list_loading_bottom,
                this,
                true);
        tipView = (TextView) this.findViewById(R.id.pb_tip);
    }

    /**
     * Unlike showLoading, this leaves the text clickable so the error state can accept taps.
     */
    public void showError() {
        tipView.setText(R.string.loading_err);
        tipView.setClickable(true);
        tipView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        tipView.setText(R.string.loading);
        // 设置不可点击
        tipView.setClickable(false);
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    /**
     * Exposes the same view whose text and clickability the show methods change, so callers can
     * attach to it directly.
     */
    public View getTipView() {
        return tipView;
    }

}
