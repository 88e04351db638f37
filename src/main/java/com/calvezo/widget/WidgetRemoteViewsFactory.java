/*
 * Supplies the rows of a widget's recommendation list. onDataSetChanged fetches recommendations
 * from MediaInfoManager and turns each non-null one into a WidgetListItem with its image already
 * downloaded. It stores the items in mItems and then passes that same list to the registered
 * listener. getCount and getViewAt read mItems, so onCreate, which creates the manager and the
 * list, must run before them. When the widget id is valid, getViewAt attaches fill-in intents that
 * open the item's app resource URI.
 */
package com.calvezo.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calvezo.app.R;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.mediainfo.api.MediaInfoManager;
import com.calvezo.mediainfo.model.recomendation.Image;
import com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo;
import com.calvezo.util.Log;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory
{
    private static final String TAG = WidgetRemoteViewsFactory.class.getName();

    private Context mContext = null;
    private MediaInfoManager mMediaInfoManager;
    /**
     * Refilled in place on each data change. The listener gets this same list object, not a copy.
     */
    private List<WidgetListItem> mItems;
    /**
     * Stays INVALID_APPWIDGET_ID when the binding intent carries no id, and in that case rows get
     * no click intents.
     */
    private int mAppWidgetId;
    private IWidgetOnDataSetChangedListener<WidgetListItem> mOnDataSetChangedListener;

    public WidgetRemoteViewsFactory(Context context, Intent intent)
    {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate()
    {
        mMediaInfoManager = new MediaInfoManager(mContext);
        mItems = Lists.newArrayList();
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position)
    {
        // A new row view is built on every call. position must be below getCount(), or the list
        // lookup throws.
        RemoteViews listRow = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_row);
        WidgetListItem item = mItems.get(position);

        listRow.setBitmap(R.id.recommendationImage, "setImageBitmap", item.getImage());
        listRow.setTextViewText(R.id.recommendationTitle, item.getTitle());

        // Fill-in intents only add to a PendingIntent template set on the list. Without a widget
        // id, nothing is attached, and clicking a row does nothing.
        if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            // The same intent goes on the row container, the image and the title, so a tap on any
            // of them opens the item.
            Intent clickIntentRecommendation = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAppMediaResourceUri()));
            listRow.setOnClickFillInIntent(R.id.recommendationParent, clickIntentRecommendation);
            listRow.setOnClickFillInIntent(R.id.recommendationImage, clickIntentRecommendation);
            listRow.setOnClickFillInIntent(R.id.recommendationTitle, clickIntentRecommendation);
        }
        return listRow;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the row's position, so it follows the row's place in the current list.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public void onDataSetChanged()
    {
        List<RecommendedMediaInfo> recommendations;

        // The request runs under this process's identity instead of the remote caller's. The
        // finally block restores the caller's identity even if the request throws.
        final long token = Binder.clearCallingIdentity();
        try
        {
            recommendations = mMediaInfoManager.requestRecommendedMediaInfo();
        }
        finally
        {
            Binder.restoreCallingIdentity(token);
        }

        // Clearing comes after the request, so if the request throws, the previous items stay in
        // place.
        mItems.clear();

        for (RecommendedMediaInfo data: recommendations)
        {
            if (data != null)
            {
                String title = data.getTitle();
                String description = data.getDescription();
                // A missing description becomes an empty string. A null title is kept as it is.
                if (description == null)
                {
                    description = "";
                }

                Bitmap image = null;
                List<Image> recommendationImagesList = data.getImages();
                if (recommendationImagesList != null)
                {
                    // Picks the first non-null URL from the non-null images. For example, [null,
                    // an image with a null URL, an image with "u"] gives "u", and a list with no
                    // URL gives null.
                    String imageUri = FluentIterable.from(recommendationImagesList)
                            .filter(Predicates.notNull())
                            .transform(new Function<Image, String>()
                            {
                                @Override
                                public String apply(Image input)
                                {
                                    return input.getUrl();
                                }
                            })
                            .firstMatch(Predicates.notNull())
                            .orNull();

                    if (imageUri != null)
                    {
                        // The image is loaded synchronously, and this call blocks until the bitmap
                        // arrives or the load fails. On failure, only a log entry is written, and
                        // the item is still added without an image.
                        try
                        {
                            // Integer.MIN_VALUE requests the original image size
                            image = Glide.with(mContext).load(imageUri).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "Failed to load recommended media image: " + imageUri);
                        }
                    }
                }

                String appMediaResourceUri = data.getAppResourceUri();

                WidgetListItem item = new WidgetListItem(title, description, appMediaResourceUri, image);
                mItems.add(item);
            }
        }

        // The listener is notified only after the whole list has been rebuilt, so it sees the
        // final item count.
        if (mOnDataSetChangedListener != null)
        {
            mOnDataSetChangedListener.onDataSetChanged(mItems);
        }
    }

    public void setOnDataSetChangedListener(IWidgetOnDataSetChangedListener<WidgetListItem> onDataSetChangedListener)
    {
        mOnDataSetChangedListener = onDataSetChangedListener;
    }
}
