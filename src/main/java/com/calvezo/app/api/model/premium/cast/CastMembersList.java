/*
 * Holds a title's cast list from JSON and turns it into a multimap of members grouped by role. It
 * removes duplicates, sorts by role priority and then indexes by role.
 */
package com.calvezo.app.api.model.premium.cast;

import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

public class CastMembersList extends BaseResult {

    @SerializedName("titleID")
    private int mTitleId;

    @SerializedName("castMembers")
    private List<CastMember> mCastMembers;

    public Multimap<String, CastMember> getGroupedCastMembers() {
        final Multimap<String, CastMember> index;
        // A null or empty cast list yields a mutable empty ArrayListMultimap. A non-empty list
        // yields the immutable multimap that Multimaps.index builds.
        if (isEmpty()) {
            index = ArrayListMultimap.create();
        } else {
            // Keeps the first of any entries equal by name and role, in their original order.
            final Set<CastMember> unique = Sets.newLinkedHashSet(mCastMembers);
            final List<CastMember> sorted = Ordering.natural().sortedCopy(unique);
            // Keys appear in order of first appearance in the sorted list, so roles follow
            // priority order. For example, Actor, Director, Actor gives Director first, then
            // Actor. A null role throws, because the index rejects null keys.
            index = Multimaps.index(sorted, new Function<CastMember, String>() {
                @Override
                public String apply(CastMember member) {
                    return member.getRole();
                }
            });
        }
        return index;
    }

    public boolean isEmpty() {
        return mCastMembers == null || mCastMembers.isEmpty();
    }

    public int getTitleId() {
        return mTitleId;
    }
}
