package com.calvezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.calvezo.view.roboto.Button;

/**
 * This button behaves like a simple button in the idle state, and like a disabled button
 * with a countdown text during countdown execution.
 *
 * The usage is pretty simple:
 * 1) Keep an instance of the object.
 * 2) Call the method reset() to put the button in the normal state.
 * 3) Call startCountDown() to put the button in the countdown state.
 * 4) cancelCountDown() will cancel the countdown process
 */
public class CountDownButton extends Button {
    private final Resources mResources;

    private CharSequence mText;
    private String mCountDownText;
    private int mTimeout;
    private CountDownTimer mCounter;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mResources = getResources();
        mText = getText();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        if (a != null) {
            mCountDownText = a.getString(R.styleable.CountDownButton_countDownText);
            a.recycle();
        }
    }

    public void setCountDownText(int resId) {
        setCountDownText(mResources.getString(resId));
    }

    public void setCountDownText(CharSequence countDownText) {
        // Any CharSequence is stored as its plain String form.
        mCountDownText = countDownText == null ? null : countDownText.toString();
    }

    public CharSequence getCountDownText() {
        return mCountDownText;
    }

    public void setDefaultText(int resId) {
        setDefaultText(mResources.getString(resId));
    }

    public void setDefaultText(CharSequence text) {
        mText = text;
    }

    public CharSequence getDefaultText() {
        return mText;
    }

    /**
     * Takes whole seconds and stores milliseconds. Zero or negative turns the countdown off.
     */
    public void setTimeout(int timeout) {
        if (timeout > 0) {
            mTimeout = timeout * 1000;
        } else {
            mTimeout = 0;
        }
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void reset() {
        cancelCountDown();
        // After a cancel the counter is null, so this applies the state: disabled and showing the
        // countdown text when a timeout is set.
        updateCountDownState(mTimeout > 0);
    }

    public void startCountDown() {
        if (mTimeout <= 0) {
            updateCountDownState(false);
        } else {
            updateCountDownState(true);

            mCounter = new CountDownTimer(mTimeout, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // mCountDownText is a format string that receives the remaining whole seconds.
                    // Integer division rounds down.
                    setText(String.format(mCountDownText, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // The counter must be cleared first, because updateCountDownState does nothing
                    // while a counter exists.
                    mCounter = null;
                    updateCountDownState(false);
                }
            };
            mCounter.start();
        }
    }

    public void cancelCountDown() {
        if (mCounter != null) {
            mCounter.cancel();
            mCounter = null;
            updateCountDownState(false);
        }
    }

    private void updateCountDownState(boolean active) {
        // While a counter runs, state changes are ignored. startCountDown sets the state before
        // creating the counter for this reason.
        if (mCounter == null) {
            setEnabled(!active);
            setFocusable(!active);

            if (active) {
                setText(String.format(mCountDownText, mTimeout / 1000));
            } else {
                setText(mText);
            }
        }
    }
}
