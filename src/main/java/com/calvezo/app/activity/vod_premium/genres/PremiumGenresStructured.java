/*
 * Turns a flat genre list linked by parent ids into spinner groups and their genres. The
 * constructor runs four steps in order: mark leaves, take out the root, collect groups, then fill
 * one genre list per group at the same index. The root and the subgroup map are cleared afterwards
 * because only the build uses them. For root 1, group 2 under 1, leaf 3 and subgroup 4 under 2,
 * and leaf 5 under 4, the groups are [2] and the lists are [[3, 4, 5]].
 */
package com.calvezo.app.activity.vod_premium.genres;

import com.calvezo.app.api.model.premium.genre.Genre;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PremiumGenresStructured {
    private Genre mRootGenre;
    private List<Genre> mGenreGroupsList = new ArrayList<>();
    private LinkedHashMap<Genre, Integer> mGenreSubGroupsList = new LinkedHashMap<>();
    private List<List<Genre>> mGenreLeavesList = new ArrayList<>();
    private List<Genre> mSourceGenreList;

    public PremiumGenresStructured(final List<Genre> sourceGenreList) {
        // Copying the list lets findRoot remove from it without touching the caller's list; the
        // Genre objects are still shared, so setIsLeaf changes them.
        mSourceGenreList = new ArrayList<>(sourceGenreList);
        checkAndSetIfIsLeaf();
        findRoot();
        fillGenreGroupsList();
        fillGenreLeavesList();

        //clean up
        mRootGenre = null;
        mGenreSubGroupsList = null;
    }

    public List<Genre> getGenreGroupsList() {
        return new ArrayList<>(mGenreGroupsList);
    }

    public List<List<Genre>> getGenreLeavesList() {
        final List<List<Genre>> genreLeavesListCopy = new ArrayList<>(mGenreLeavesList.size());
        for (List<Genre> list : mGenreLeavesList) {
            final ArrayList<Genre> listCopy = new ArrayList<>(list);
            genreLeavesListCopy.add(listCopy);
        }
        return genreLeavesListCopy;
    }

    /**
     * A genre is a leaf when no genre in the list names its id as parent; every pair is compared,
     * so cost grows with the square of the list size.
     */
    private void checkAndSetIfIsLeaf() {
        for (final Genre genreBeingChecked : mSourceGenreList) {
            genreBeingChecked.setIsLeaf(true);

            for (final Genre genreInList : mSourceGenreList) {
                if (genreBeingChecked.getId() == genreInList.getParentId()) {
                    genreBeingChecked.setIsLeaf(false);
                    break;
                }
            }
        }
    }

    private void findRoot() {
        for (final Genre genre : mSourceGenreList) {
            // The first genre with parent id 0 becomes the root; returning right after the removal
            // means the loop never continues over the changed list.
            if (genre.getParentId() == 0) {
                mRootGenre = genre;
                mSourceGenreList.remove(genre);
                return;
            }
        }
        throw new IllegalArgumentException("GenresList request does not have Root");
    }

    private void fillGenreGroupsList() {
        for (final Genre genre : mSourceGenreList) {
            // Leaf children of the root are skipped and never shown.
            if (genre.getParentId() == mRootGenre.getId() && !genre.isLeaf()) {
                mGenreGroupsList.add(genre);
                mGenreLeavesList.add(new ArrayList<>());
            }
        }
    }

    private void fillGenreLeavesList() {
        for (final Genre genre : mSourceGenreList) {
            for (int i = 0; i < mGenreGroupsList.size(); i++) {
                if (genre.getParentId() == mGenreGroupsList.get(i).getId()) {
                    if (genre.isLeaf()) {
                        mGenreLeavesList.get(i).add(genre);
                    } else {
                        // A LinkedHashMap keeps the subgroups in source order, and they are
                        // appended only after all direct leaves.
                        mGenreSubGroupsList.put(genre, i);
                    }
                }
            }
        }
        for (Map.Entry<Genre, Integer> entry : mGenreSubGroupsList.entrySet()) {
            final Integer index = entry.getValue();
            final Genre genreSubGroup = entry.getKey();

            // Each subgroup is listed itself, followed only by its direct children; deeper levels
            // are not added.
            mGenreLeavesList.get(index).add(genreSubGroup);

            for (final Genre genre : mSourceGenreList) {
                if (genre.getParentId() == genreSubGroup.getId()) {
                    mGenreLeavesList.get(index).add(genre);
                }
            }
        }
    }

}
