/*
 * A frame holding the retry row layout, a description text and a retry button. Every constructor
 * inflates that layout into the frame and binds the two views, so the fields are set as soon as
 * construction ends.
 */
package com.calvezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;

/**
 * A failure message with a retry button. A tap on the button counts as a click on this view, so
 * the owner sets its retry action with setOnClickListener on the view itself.
 */
public class RetryView extends FrameLayout {

    /**
     * Package-private rather than private so that ButterKnife's generated binding can assign it.
     */
    @BindView(R.id.retry_button)
    Button mRetryButton;
    @BindView(R.id.retry_description)
    TextView mRetryDescription;

    public RetryView(Context context) {
        super(context);
        init(context);
    }

    public RetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RetryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The same content as the retry row of the premium lists.
        LayoutInflater.from(context).inflate(R.layout.list_item_retry, this, true);
        // Must run after inflation, because binding looks the ids up among this view's children.
        ButterKnife.bind(this);
        // performClick calls the listener set on this view, so a click from the button and a click
        // on the view itself behave the same.
        mRetryButton.setOnClickListener(v -> performClick());
    }

    /**
     * Replaces the message text; callers can change it on each failure.
     */
    public void setRetryDescription(String description) {
        mRetryDescription.setText(description);
    }
}
