/*
 * Holds the biography row's views, which are the text, the expand arrow and the tappable title
 * bar, plus an expanded flag that the presenter reads and flips.
 */
package com.calvezo.app.activity.vod_premium.person;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvezo.app.R;

public class PersonInfoViewHolder extends RecyclerView.ViewHolder {

    final TextView mPersonInfoTextView;
    final ImageView mExpandButton;
    final RelativeLayout mTitle;

    /**
     * Starts true, so a new holder shows the biography open. The flag belongs to the holder rather
     * than the data item, so a recycled holder keeps its last state.
     */
    private boolean mExpand = true;

    public PersonInfoViewHolder(View itemView) {
        super(itemView);
        mPersonInfoTextView = (TextView) itemView.findViewById(R.id.person_info_tv);
        mExpandButton = (ImageView) itemView.findViewById(R.id.btn_expand);
        mTitle = (RelativeLayout) itemView.findViewById(R.id.person_title_biography);
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }
}
