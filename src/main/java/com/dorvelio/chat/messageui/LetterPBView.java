/*
 * Shows a message's send status as a loading view that can switch to a failed icon or hide itself.
 * ChatAdapter calls reset on every bind and then start, sendFailed or sendSuccess, and reads
 * isLoading in its click handler to decide whether a tap resends.
 */
package com.dorvelio.chat.messageui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvelio.R;
import com.dorvelio.chat.model.LetterItem;

import java.util.Timer;

/**
 * 私信发送进度条的自定义View
 */

public class LetterPBView extends LinearLayout {

    private LayoutInflater mInflater;
    private Context mContext;
    private ImageView mIV;

    private Timer mTimer;

    private static final int SHOW_TIME = 20;

    private LetterItem mItem;

    private ResultListener mListener;

    private int mShowTime = 0;

    private boolean mSendSuccess = false;

    /**
     * Set true by reset and false only by sendFailed; sendSuccess leaves it as it is.
     */
    private boolean isLoading = true;// 是否正在发送

    public LetterPBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LetterPBView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.loading_view, null);
        addView(view);
        mIV = (ImageView) view.findViewById(R.id.letter_failed_iv);
        mTimer = new Timer();
    }


    /**
     * 发送中，显示进度
     */

    public void start() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Undoes state left from a recycled row: hides the failed icon and replaces the cancelled
     * Timer, because a cancelled java.util.Timer cannot be scheduled again.
     */
    public void reset() {
        this.mIV.setVisibility(View.GONE);
        isLoading = true;
        mShowTime = 0;
        mSendSuccess = false;
        mTimer.cancel();
        mTimer = new Timer();
    }

    /**
     * 发送失败，显示重发的图标
     */
    public void sendFailed() {
        setVisibility(View.VISIBLE);
        isLoading = false;
        mIV.setVisibility(View.VISIBLE);
        mSendSuccess = false;
        mShowTime = 0;
        // The Timer stays cancelled until the next reset creates a fresh one.
        mTimer.cancel();

    }

    /**
     * 成功，消失
     */
    public void sendSuccess() {
        mSendSuccess = true;
        setVisibility(View.GONE);
        mShowTime = 0;
        mTimer.cancel();
    }

    /**
     * 消息结果监听
     */
    public interface ResultListener {
        void onFailed(LetterItem item);
    }

    public void setResultListener(ResultListener listener, LetterItem item) {
        this.mListener = listener;
        this.mItem = item;
    }

    /**
     * 是否正在发送
     * @return
     */
    public boolean isLoading() {
        return this.isLoading;
    }

}
