/*
 * Holds a search URL and an array of top-level title items, and moves both through a Parcel. Each
 * title item in turn parcels its own sub-items.
 */
package com.calvezo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TabsMenu implements Parcelable {
    private final String mSearchUrl;
    private final TabsMenuTitleItem[] mMenuItems;

    public TabsMenu(String searchUrl, TabsMenuTitleItem[] menuItems) {
        mSearchUrl = searchUrl;
        mMenuItems = menuItems;
    }

    /**
     * Reads in the same order writeToParcel writes: the string first, then the typed array.
     * Changing one order without the other corrupts the rebuilt menu.
     */
    private TabsMenu(Parcel parcel) {
        mSearchUrl = parcel.readString();
        mMenuItems = parcel.createTypedArray(TabsMenuTitleItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSearchUrl);
        dest.writeTypedArray(mMenuItems, flags);
    }

    public String getSearchUrl() {
        return mSearchUrl;
    }

    public TabsMenuTitleItem[] getMenuItems() {
        return mMenuItems;
    }

    public boolean isValid() {
        return true;
    }

    public static final Creator<TabsMenu> CREATOR = new Creator<TabsMenu>() {
        @Override
        public TabsMenu createFromParcel(Parcel source) {
            return new TabsMenu(source);
        }

        @Override
        public TabsMenu[] newArray(int size) {
            return new TabsMenu[size];
        }
    };
}
