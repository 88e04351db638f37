/*
 * Describes one leaf entry of the tabs menu: display text, icon data, a free flag, and a primary
 * and a fallback URL. All fields are final, and the class is parcelable so it can sit inside a
 * title item's typed array.
 */
package com.calvezo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TabsMenuSubItem implements Parcelable, TabsMenuItem {
    private final String mTitle;
    private final String mIcon;
    private final String mIconUrl;
    private final boolean mIsFree;
    private final String mUrl;
    private final String mFallbackUrl;

    public TabsMenuSubItem(String title, String icon, String iconUrl, boolean isFree, String url,
                           String fallbackUrl) {
        mTitle = title;
        mIcon = icon;
        mIconUrl = iconUrl;
        mIsFree = isFree;
        mUrl = url;
        mFallbackUrl = fallbackUrl;
    }

    /**
     * Field order here must match writeToParcel exactly, because a Parcel stores no field names.
     * Reading the flag out of place would shift every later string.
     */
    private TabsMenuSubItem(Parcel parcel) {
        mTitle = parcel.readString();
        mIcon = parcel.readString();
        mIconUrl = parcel.readString();
        // The boolean travels as one byte written as 1 or 0, and any non-zero byte reads back as
        // true.
        mIsFree = parcel.readByte() != 0;
        mUrl = parcel.readString();
        mFallbackUrl = parcel.readString();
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
        dest.writeByte((byte) (mIsFree ? 1 : 0));
        dest.writeString(mUrl);
        dest.writeString(mFallbackUrl);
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

    public boolean isFree() {
        return mIsFree;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFallbackUrl() {
        return mFallbackUrl;
    }

    public static final Creator<TabsMenuSubItem> CREATOR = new Creator<TabsMenuSubItem>() {
        @Override
        public TabsMenuSubItem createFromParcel(Parcel source) {
            return new TabsMenuSubItem(source);
        }

        @Override
        public TabsMenuSubItem[] newArray(int size) {
            return new TabsMenuSubItem[size];
        }
    };
}
