/*
 * Recycler adapter that lists genres, choosing a group or leaf row layout from each genre's isLeaf
 * flag. setGenres replaces the whole list and redraws every row. Binding sets the genre name and,
 * for leaf rows only, a click listener that posts a GenreMoreEvent on the default EventBus.
 */
package com.calvezo.app.activity.vod_premium.genres;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.GenreMoreEvent;
import com.calvezo.app.api.model.premium.genre.Genre;
import com.calvezo.app.util.RtlUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PremiumGenresAdapter extends RecyclerView.Adapter<PremiumGenresAdapter.GenreViewHolder> {

    private static final int GROUP = 0;

    private static final int LEAF = 1;

    /**
     * Starts empty so counts and bindings work before setGenres is called. setGenres later keeps
     * the caller's list itself, not a copy.
     */
    private List<Genre> mGenres = new ArrayList<>();

    private final Context mContext;

    public PremiumGenresAdapter(Context context) {
        mContext = context;
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final GenreViewHolder vh;
        final View view;
        // Both branches build the same holder class and only the layout differs; for example, a
        // leaf genre gets type 1 and the leaf item layout.
        switch (viewType) {
            case GROUP:
                view = LayoutInflater.from(mContext).inflate(R.layout.premium_genre_group_list_item, parent, false);
                vh = new GenreViewHolder(view);
                break;
            case LEAF:
                view = LayoutInflater.from(mContext).inflate(R.layout.premium_genre_list_item, parent, false);
                vh = new GenreViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("Unrecognized ViewHolder type");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        final Genre genre = mGenres.get(position);
        holder.genre.setText(genre.getName());
        // Group rows get a null listener, so only leaf rows post an event. For example, a leaf
        // genre at position 3 yields type LEAF, and a click posts a GenreMoreEvent for that genre.
        final View.OnClickListener listener = getItemViewType(position) == LEAF ?
                v -> EventBus.getDefault().post(new GenreMoreEvent(genre))
                : null;
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mGenres.size();
    }

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public void setGenres(List<Genre> genres) {
        mGenres = genres;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mGenres.get(position).isLeaf() ? LEAF : GROUP;
    }

    class GenreViewHolder extends RecyclerView.ViewHolder {

        private final TextView genre;

        public GenreViewHolder(View itemView) {
            super(itemView);
            genre = (TextView) itemView.findViewById(R.id.genre_name);
            // Alignment is set once per holder here rather than on every bind.
            RtlUtils.setTextAlignmentByViewStart(genre);
        }
    }
}
