/*
 * Holds one recommendation row: a title, a description, a URI string that is opened on click, and
 * a bitmap that is already loaded. All four are set once in the constructor, and
 * WidgetRemoteViewsFactory reads them when it builds a row.
 */
package com.calvezo.widget;

import android.graphics.Bitmap;

public class WidgetListItem
{
    private String mTitle;
    private String mDescription;
    private String mAppMediaResourceUri;
    /**
     * Null when the recommendation had no usable image URL or the image failed to load.
     */
    private Bitmap mImage;

    public WidgetListItem(String title, String description, String appMediaResourceUri, Bitmap image)
    {
        mTitle = title;
        mDescription = description;
        mAppMediaResourceUri = appMediaResourceUri;
        mImage = image;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getAppMediaResourceUri()
    {
        return mAppMediaResourceUri;
    }

    public Bitmap getImage()
    {
        return mImage;
    }

    @Override
    public String toString()
    {
        return "WidgetListItem{" +
                "mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mAppMediaResourceUri='" + mAppMediaResourceUri + '\'' +
                ", mImage=" + mImage +
                '}';
    }
}
