/*
 * Inflates and binds the biography row for a CastMemberExt item. A null or empty bio hides the
 * row. Otherwise the bio is rendered from HTML, the arrow and text visibility follow the holder's
 * expand flag, and a tap on the title flips the flag and reapplies that state.
 */
package com.calvezo.app.activity.vod_premium.person;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.abstraction.UniversalRecyclerViewPresenter;
import com.calvezo.app.api.model.premium.cast.CastMemberExt;
import com.calvezo.app.util.RecyclerViewUtils;

public class PersonInfoViewPresenter
                extends UniversalRecyclerViewPresenter<CastMemberExt, PersonInfoViewHolder> {

    @Override
    public PersonInfoViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        View view =
                        LayoutInflater.from(context).inflate(R.layout.premium_person_info_item,
                                        parent, false);
        return new PersonInfoViewHolder(view);
    }

    @Override
    public void bind(PersonInfoViewHolder holder, final CastMemberExt data) {
        if (TextUtils.isEmpty(data.getBio())) {
            RecyclerViewUtils.setItemViewVisibility(holder.itemView, false);
        } else {
                // API 24 and later take a mode flag, and legacy mode keeps the older parsing;
                // earlier versions only offer the one-argument form.
                holder.mPersonInfoTextView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? Html.fromHtml(data.getBio(), Html.FROM_HTML_MODE_LEGACY)
                                : Html.fromHtml(data.getBio()));
                setBiographyExpandState(holder);
                // The listener is replaced on each bind, so a recycled holder only ever toggles
                // its own flag.
                holder.mTitle.setOnClickListener(view -> {
                    holder.setExpand(!holder.isExpand());
                    setBiographyExpandState(holder);
                });

                // Visibility is set explicitly because a recycled holder may have been hidden by
                // an earlier bind with an empty bio.
                RecyclerViewUtils.setItemViewVisibility(holder.itemView, true);
        }
    }

    @Override
    public void unbind(PersonInfoViewHolder holder) {
        // empty
    }

    /**
     * Collapsed uses GONE rather than INVISIBLE, so the row shrinks to just the title bar.
     */
    private void setBiographyExpandState(PersonInfoViewHolder holder) {
        boolean isExpand = holder.isExpand();
        holder.mExpandButton.setImageResource(isExpand ? R.drawable.premium_arrow_collapse:R.drawable.premium_arrow_expand);
        holder.mPersonInfoTextView.setVisibility(isExpand ? View.VISIBLE: View.GONE);
    }
}
