/*
 * View holder for one genre bubble. It caches the item view's context and the genre_name text
 * view, looked up once at construction. Its fields are package-visible so the bubble presenter can
 * fill and clear the label without repeated lookups.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.view.roboto.TextView;

/**
 * @see BubbleViewPresenter
 */
class BubbleViewHolder extends RecyclerView.ViewHolder {

    final Context mContext;

    final TextView mBubble;

    public BubbleViewHolder(View itemView) {
        super(itemView);
        mContext  = itemView.getContext();
        mBubble = (TextView) itemView.findViewById(R.id.genre_name);
    }
}
