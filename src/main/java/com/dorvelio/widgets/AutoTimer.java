/*
 * TextView that counts up seconds and shows them as HH:MM:SS by posting itself as a Runnable every
 * second. setRunning(0) starts or resumes the count, any other value removes the pending tick, and
 * setBaseTime seeds it from a wall-clock start time. Each tick adds one second, refreshes the text
 * when visible and calls the listener.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoTimer extends TextView implements Runnable {
    private long startTime = Long.MIN_VALUE;
    private long stopTime = Long.MIN_VALUE;
    /**
     * Seconds shown, incremented by each run tick.
     */
    private int elapsedSeconds = 0;
    private OnSecondFrameListener listener;

    public AutoTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTimer(Context context) {
        super(context);
    }

    public void setOnSecondFrameListener(OnSecondFrameListener listener) {
        this.listener = listener;
    }

    /**
     * 0 starts or resumes the timer, any other value stops it.
     */
    public void setRunning(int running) {
        if (running == 0 && stopTime == Long.MIN_VALUE) {
            if (startTime == Long.MIN_VALUE) {
                startTime = SystemClock.elapsedRealtime();
                elapsedSeconds = 0;
            } else {
                // Resuming recomputes from startTime, so time that passed while stopped is
                // counted.
                elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            }
            setText(formatElapsed());
            // Removing first keeps repeated starts from stacking several tick chains.
            removeCallbacks(AutoTimer.this);
            post(AutoTimer.this);
        } else if (running != 0) {
            removeCallbacks(AutoTimer.this);
        }
    }

    private String formatElapsed() {
        int hours = elapsedSeconds / (60 * 60);
        int minutes = (elapsedSeconds - (hours * (60 * 60))) / 60;
        int seconds = elapsedSeconds - (hours * (60 * 60)) - (minutes * 60);
        // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 設置基本記時間點，轉爲秒單位
     *
     * @param base System.currentTimeMills();
     */
    public void setBaseTime(long base) {
        elapsedSeconds = (int) ((System.currentTimeMillis() - base) / 1000);
        // A base time in the future is clamped to zero.
        if (elapsedSeconds < 0) elapsedSeconds = 0;
        // Moves the monotonic start back by the elapsed seconds, so a later setRunning(0) resumes
        // from the same count.
        startTime = SystemClock.elapsedRealtime() - elapsedSeconds * 1000L;
    }

    @Override
    public void run() {
        elapsedSeconds++;
        // The count keeps advancing while hidden; only the text update is skipped.
        if (isShown()) setText(formatElapsed());
        if (listener != null) listener.onSecondFrame();
        if (stopTime == Long.MIN_VALUE) {
            // Reschedules itself one second later, so ticks go on until setRunning stops them.
            postDelayed(AutoTimer.this, 1000);
        }
    }

    public interface OnSecondFrameListener {
        void onSecondFrame();
    }
}
