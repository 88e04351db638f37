/*
 * Models one cast or crew entry read from JSON. Equality and hashing use only the name and role,
 * while natural ordering ranks entries by role against a fixed priority list. CastMembersList
 * relies on both: equality to remove duplicates and ordering to sort before grouping by role.
 */
package com.calvezo.app.api.model.premium.cast;

import android.support.annotation.NonNull;

import com.calvezo.app.api.model.premium.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CastMember extends BaseResult implements Comparable<CastMember> {

    /**
     * The position in this list sets the sort priority. indexOf matches exactly and is
     * case-sensitive, so a role of "actor" counts as unknown.
     */
    private static final List<String> sPreDefinedRoles = Collections.unmodifiableList(Arrays.asList(
            "Director",
            "Producer",
            "Actor",
            "Writer",
            "Voice"));

    @SerializedName("castID")
    private long mCastId;

    @SerializedName("name")
    private String mName;

    @SerializedName("role")
    private String mRole;

    public long getCastId() {
        return mCastId;
    }

    public String getName() {
        return mName;
    }

    public String getRole() {
        return mRole;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CastMember that = (CastMember) o;

        // mCastId is ignored, so two entries with the same name and role but different IDs are
        // equal. A null name or role throws NullPointerException here.
        if (!mName.equals(that.mName)) return false;
        if (!mRole.equals(that.mRole)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal members hash alike in the
        // LinkedHashSet used by CastMembersList.
        int result = mName.hashCode();
        result = 31 * result + mRole.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CastMember{");
        sb.append("mCastId=").append(mCastId);
        sb.append(", mName='").append(mName).append('\'');
        sb.append(", mRole='").append(mRole).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Two predefined roles order by list position, e.g. Director(0) before Actor(2). Unknown
     * roles come after all predefined roles and order among themselves by plain String
     * comparison. A null role counts as unknown and throws when compared with another unknown role.
     */
    @Override
    public int compareTo(@NonNull CastMember another) {
        final int firstValIndex = sPreDefinedRoles.indexOf(getRole());
        final int secondValIndex = sPreDefinedRoles.indexOf(another.getRole());
        if (firstValIndex == -1 && secondValIndex == -1) return getRole().compareTo(another.getRole());
        if (firstValIndex == -1) return 1;
        if (secondValIndex == -1) return -1;
        // The indices fall between 0 and 4, so subtracting them cannot overflow. Members sharing a
        // predefined role compare as 0 whatever their names, so a stable sort keeps their input
        // order.
        return firstValIndex - secondValIndex;
    }
}
