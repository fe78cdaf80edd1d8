package com.quanotra.clock.template.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown that calls onTick every countDownInterval and onFinish at the end, both on the main
 * thread. Unlike android.os.CountDownTimer it can be paused, keeping the time left, and resumed
 * from that time; a cancelled timer stays stopped until start is called again.
 */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    /**
     * Absolute deadline on the elapsedRealtime clock, which keeps counting during deep sleep.
     */
    private long mStopTimeInFuture;
    /**
     * Meaningful only while paused. It can be zero or negative if the timer is paused after the
     * deadline, and resume then finishes at once.
     */
    private long mMillisLeft;
    private boolean mCancelled = false;
    private boolean mPaused = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            onTick(millisLeft);
            // The last tick waits only for what is left, so onFinish comes on time.
            if (!mCancelled && !mPaused)
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        mCancelled = false;
        mPaused = false;
        go(mMillisInFuture);
        return this;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mStep);
    }

    public synchronized final void pause() {
        if (mCancelled || mPaused)
            return;
        mPaused = true;
        mHandler.removeCallbacks(mStep);
        // For example, a deadline of 10000 ms paused at 7500 ms leaves 2500 ms for resume.
        mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
    }

    public synchronized final void resume() {
        if (mCancelled || !mPaused)
            return;
        mPaused = false;
        go(mMillisLeft);
    }

    private void go(long millis) {
        // Drops any pending step first, so calling start twice never runs two tick chains.
        mHandler.removeCallbacks(mStep);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        // Posted without delay, so the first onTick comes right away with nearly the full time.
        mHandler.post(mStep);
    }
}
