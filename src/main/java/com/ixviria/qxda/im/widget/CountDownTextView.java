/*
 * Wraps a text view around a countdown whose ticks and completion go to an optional Callback
 * rather than being drawn by the view itself. startCountDown replaces any running timer with a new
 * one, and cancelTimer stops the current one.
 */
package com.ixviria.qxda.im.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {

    /**
     * Spacing between ticks, passed to each new CountDownTimer; changing it only affects
     * countdowns started afterwards.
     */
    public long intervalMillis = 1000;
    private CountDownTimer timer;
    private Callback callback;

    public interface Callback {
        void onTick(CountDownTextView view, long secondsLeft);

        void onFinish(CountDownTextView view);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void startCountDown(long seconds) {
        // Cancelling the previous timer first means only one countdown feeds the callback at a
        // time.
        if (timer != null) {
            timer.cancel();
        }

        // Seconds are scaled to milliseconds for the timer; the remaining time reported to the
        // callback is truncated by integer division, so 2999 ms left reports 1 and 3000 ms reports
        // 3.
        timer = new CountDownTimer(seconds * 1000, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick(CountDownTextView.this, millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish(CountDownTextView.this);
                }
            }
        };
        timer.start();
    }

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
