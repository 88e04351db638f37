/*
 * Holds the retry button and failure-message views for a retry row; ButterKnife binds them by id
 * when the holder is built.
 */
package com.calvezo.app.activity.vod_premium.defaults.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;

class RetryItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.retry_button)
    Button mRetryBtn;
    @BindView(R.id.retry_description)
    TextView mRetryDescription;

    public RetryItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
