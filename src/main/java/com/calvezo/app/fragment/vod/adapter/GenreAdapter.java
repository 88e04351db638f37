/*
 * Shows genres as selectable rows with a title and a logo, with a select-all entry placed first
 * after each setGenres. The adapter keeps one selected genre, which defaults to that entry, and
 * highlights its row. Tapping a row posts a click event on the default EventBus and then makes
 * that genre the selection, which redraws every row.
 */
package com.calvezo.app.fragment.vod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.api.model.vod.Genre;
import com.calvezo.app.api.model.vod.Logo;
import com.calvezo.app.fragment.vod.event.GenreListFragmentEvent;
import com.calvezo.app.util.glide.Glide;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    static class GenreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.logo_image)
        ImageView mLogo;

        @BindView(R.id.title_text)
        TextView mTitle;

        GenreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private List<Genre> mGenres;
    private Genre mSelectedGenre;

    public GenreAdapter() {
        mGenres = Lists.newArrayList();
    }

    /**
     * Example: setGenres([A, B]) leaves [select-all, A, B], so getItemCount returns 3. A null list
     * throws in addAll.
     */
    public void setGenres(List<Genre> genres) {
        mGenres.clear();
        mGenres.addAll(genres);
        setSelectAllItem();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, select-all entry included, so changes made through it alter
     * the rows without a notify.
     */
    public List<Genre> getGenres() {
        return mGenres;
    }

    /**
     * A new select-all entry is created on each call. An earlier selection is kept, so only a null
     * selection falls back to this entry.
     */
    private void setSelectAllItem() {
        Genre selectAll = Genre.createSelectAll();
        mGenres.add(0, selectAll);
        if (mSelectedGenre == null) {
            mSelectedGenre = selectAll;
        }
    }

    public void setSelected(Genre genre) {
        mSelectedGenre = genre;
        notifyDataSetChanged();
    }

    public Genre getSelectedGenre() {
        return mSelectedGenre;
    }

    public boolean isEmpty() {
        return mGenres == null || mGenres.isEmpty();
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_list_item, parent, false);
        return new GenreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        final Genre genre = mGenres.get(position);
        // The highlighted row is found with indexOf, so the selected genre must equal an item in
        // the list, or no row is highlighted.
        holder.itemView.setBackgroundResource(position == mGenres.indexOf(mSelectedGenre) ?
            R.drawable.vod_item_selected_background : R.drawable.vod_item_background);
        holder.itemView.setOnClickListener(view -> {
            EventBus.getDefault().post(new GenreListFragmentEvent.Click(genre));
            setSelected(genre);
        });
        holder.mTitle.setText(genre.getTitle());
        // Fallback image when the genre has no logo
        String logoUrl = "drawable://2130838172";
        Logo.List list = genre.getLogos();
        if (list != null) {
            Logo logo = list.findByType(Logo.Type.LOGO);
            if (logo != null) {
                logoUrl = logo.getUrl();
            }
        }
        Glide.with(holder.itemView.getContext()).load(logoUrl).centerCrop().into(holder.mLogo);
    }

    @Override
    public int getItemCount() {
        return mGenres.size();
    }

}
