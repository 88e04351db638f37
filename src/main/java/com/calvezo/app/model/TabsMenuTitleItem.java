/*
 * Describes one top-level tabs menu entry: title, icon data, a color string and its own array of
 * sub-items. The whole tree round-trips through a Parcel, with the sub-items written as a typed
 * array after the four strings.
 */
package com.calvezo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TabsMenuTitleItem implements Parcelable, TabsMenuItem {
    private final String mTitle;
    private final String mIcon;
    private final String mIconUrl;
    private final String mColor;
    private final TabsMenuSubItem[] mMenuSubItems;

    public TabsMenuTitleItem(String title, String icon, String iconUrl, String color,
                             TabsMenuSubItem[] menuSubItems) {
        mTitle = title;
        mIcon = icon;
        mIconUrl = iconUrl;
        mColor = color;
        mMenuSubItems = menuSubItems;
    }

    /**
     * Reads the four strings in write order, then rebuilds the sub-item array through
     * TabsMenuSubItem.CREATOR. A null array written by writeTypedArray reads back as null.
     */
    private TabsMenuTitleItem(Parcel parcel) {
        mTitle = parcel.readString();
        mIcon = parcel.readString();
        mIconUrl = parcel.readString();
        mColor = parcel.readString();
        mMenuSubItems = parcel.createTypedArray(TabsMenuSubItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mIcon);
        dest.writeString(mIconUrl);
        dest.writeString(mColor);
        dest.writeTypedArray(mMenuSubItems, flags);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    public String getColor() {
        return mColor;
    }

    /**
     * Returns the stored array itself, so changes to its elements show through in this item.
     */
    public TabsMenuSubItem[] getMenuSubItems() {
        return mMenuSubItems;
    }

    public static final Creator<TabsMenuTitleItem> CREATOR = new Creator<TabsMenuTitleItem>() {
        @Override
        public TabsMenuTitleItem createFromParcel(Parcel source) {
            return new TabsMenuTitleItem(source);
        }

        @Override
        public TabsMenuTitleItem[] newArray(int size) {
            return new TabsMenuTitleItem[size];
        }
    };
}
