/*
 * Holds one genre entry read from JSON through Gson field mappings: a numeric ID, a display name,
 * visibility and carousel flags, and a parent ID that links genres into a tree. Every mapped field
 * is final, and only the leaf flag can change after construction.
 */
package com.calvezo.app.api.model.premium.genre;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genre implements Serializable {

    @SerializedName("iD")
    private final int mId;

    @SerializedName("name")
    private final String mName;

    @SerializedName("visible")
    private final boolean mVisible;

    @SerializedName("isShowcase")
    private final boolean mShowcase;

    @SerializedName("parentId")
    private final int mParentId;

    @SerializedName("useInCarousel")
    private final boolean mUseInCarousel;

    /**
     * Carries no JSON key annotation and is the only mutable field; it starts false and changes
     * only through setIsLeaf.
     */
    private boolean mIsLeaf;

    /**
     * Short form that fills in visible true, showcase false, parent 0 and carousel false.
     */
    public Genre(int id, String name) {
        this(id, name, true, false, 0, false);
    }

    public Genre(int id, String name, boolean visible, boolean showcase, int parentId, boolean useInCarousel) {
        mId = id;
        mName = name;
        mVisible = visible;
        mShowcase = showcase;
        mParentId = parentId;
        mUseInCarousel = useInCarousel;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public boolean isShowcase() {
        return mShowcase;
    }

    public int getParentId() {
        return mParentId;
    }

    public boolean useInCarousel() {
        return mUseInCarousel;
    }

    public boolean isLeaf() {
        return mIsLeaf;
    }

    public void setIsLeaf(boolean isLeaf) {
        mIsLeaf = isLeaf;
    }

    @Override
    public String toString() {
        // With ID 12, parent 3 and name Drama this yields "12, 3, Drama".
        return mId + ", " + mParentId + ", " + mName;
    }

}
