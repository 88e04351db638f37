/*
 * Keeps the tracking units for one played item and writes the first actual unit into the
 * last-watched media table. A dirty flag is raised at construction and by every successful add,
 * remove or time fixation. It is cleared only after a successful write, which lets callers skip
 * writing when nothing has changed. Each write is one content provider batch that first deletes
 * the table's rows and then inserts the chosen entry.
 */
package com.calvezo.app.statistics.lastwatched;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.api.model.Session;
import com.calvezo.mediainfo.dictionary.MediaInfoDictionary;
import com.calvezo.mediainfo.model.lastwatched.LastWatchedMediaInfo;
import com.calvezo.util.Log;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

class LastWatchedMediaInfoTracker {

    private static final String TAG = LastWatchedMediaInfoTracker.class.getName();

    /**
     * Volatile, so a read on one thread sees the latest value written on another.
     */
    private volatile boolean mDirty;

    private final List<LastWatchedMediaInfoTrackingUnit> mLastWatchedMediaInfoTrackingUnits;

    {
        mLastWatchedMediaInfoTrackingUnits = Lists.newArrayList();
    }

    /**
     * Starts dirty, so a persist is attempted on the first start even before any change; with no
     * units that attempt fails and the flag stays set.
     */
    public LastWatchedMediaInfoTracker() {
        setDirty(true);
    }

    /**
     * ArrayList add returns true, so each add marks the tracker dirty, and the same unit can be
     * added twice.
     */
    public boolean add(final LastWatchedMediaInfoTrackingUnit trackingUnit) {

        final boolean res = mLastWatchedMediaInfoTrackingUnits.add(trackingUnit);

        if (res) {
            setDirty(true);
        }

        return res;
    }

    /**
     * Removes only the first unit equal to the argument; the flag changes only when such a unit
     * was found.
     */
    public boolean remove(final LastWatchedMediaInfoTrackingUnit trackingUnit) {

        final boolean res = mLastWatchedMediaInfoTrackingUnits.remove(trackingUnit);

        if (res) {
            setDirty(true);
        }

        return res;
    }

    public int size() {
        return mLastWatchedMediaInfoTrackingUnits.size();
    }

    /**
     * Resets every unit's watch start to the current user time; an empty list leaves the flag
     * untouched.
     */
    public void fixateStartWatchTime() {
        for (LastWatchedMediaInfoTrackingUnit trackingUnit : mLastWatchedMediaInfoTrackingUnits) {
            trackingUnit.setWatchStart(Session.getUserTime());
            setDirty(true);
        }
    }

    public void fixateWatchTime() {
        for (LastWatchedMediaInfoTrackingUnit trackingUnit : mLastWatchedMediaInfoTrackingUnits) {
            trackingUnit.fixateWatchTime();
            setDirty(true);
        }
    }

    /**
     * Picks the first unit in insertion order whose isActual is true, or null when none is, so
     * earlier units take precedence.
     */
    public LastWatchedMediaInfo determineLastWatchedVideoInfo() {

        final LastWatchedMediaInfoTrackingUnit actualTrackingUnit = FluentIterable.from(mLastWatchedMediaInfoTrackingUnits).firstMatch(new Predicate<LastWatchedMediaInfoTrackingUnit>() {
            @Override
            public boolean apply(final LastWatchedMediaInfoTrackingUnit lastWatchedMediaInfoTrackingUnit) {
                return lastWatchedMediaInfoTrackingUnit.isActual();
            }
        }).orNull();

        return actualTrackingUnit == null ? null : actualTrackingUnit.getLastWatchedMediaInfo();
    }

    public boolean persistLastWatchedMediaInfo() {
        boolean res;

        // With no units nothing is written and the flag keeps its value.
        if (size() == 0) {
            Log.d(TAG, "No data to persist! Forgetting to call addTrackingUnit() method?");
            res = false;
        } else {
            final LastWatchedMediaInfo lastWatchedMediaInfo = determineLastWatchedVideoInfo();
            if (lastWatchedMediaInfo == null) {
                Log.e(TAG, "Failed to persist last watched media info, no relevant data found! Data is null!");
                res = false;
            } else {

                final ArrayList<ContentProviderOperation> operations = Lists.newArrayList();

                // The delete carries no selection and runs before the insert in the same batch, so
                // the table is cleared ahead of the new row.
                final ContentProviderOperation clearOperation = ContentProviderOperation.newDelete(MediaInfoDictionary.LastWatchedMediaTable.CONTENT_URI)
                        .build();
                operations.add(clearOperation);

                final ContentValues contentValues = new ContentValues();
                contentValues.put("_id", lastWatchedMediaInfo.getId());
                contentValues.put("title", lastWatchedMediaInfo.getTitle());
                contentValues.put("description", lastWatchedMediaInfo.getDescription());
                // A null type is left out rather than stored.
                if (lastWatchedMediaInfo.getType() != null) {
                    contentValues.put("type", lastWatchedMediaInfo.getType().toString());
                }
                contentValues.put("image_uri", lastWatchedMediaInfo.getImageUri());
                contentValues.put("app_resource_uri", lastWatchedMediaInfo.getAppResourceUri());
                contentValues.put("duration", lastWatchedMediaInfo.getDuration());
                contentValues.put("time_watched", lastWatchedMediaInfo.getTimeWatched());

                final ContentProviderOperation insertOperation = ContentProviderOperation.newInsert(MediaInfoDictionary.LastWatchedMediaTable.CONTENT_URI)
                        .withValues(contentValues)
                        .build();
                operations.add(insertOperation);

                res = true;

                final ContentResolver contentResolver = CalveZoTV.getInstance().getContentResolver();
                try {
                    // On a remote or operation failure the result turns false and the flag stays
                    // dirty, so the next start writes again.
                    contentResolver.applyBatch(MediaInfoDictionary.PROVIDER_NAME, operations);
                } catch (final RemoteException e) {
                    Log.e(TAG, e.toString());
                    res = false;
                } catch (final OperationApplicationException e) {
                    Log.e(TAG, e.toString());
                    res = false;
                }

                if (res) {
                    Log.d(TAG, "Last watched media info persisted successfully. Data: " + lastWatchedMediaInfo);
                    setDirty(false);
                }
            }
        }

        return res;
    }

    public boolean isDirty() {
        return mDirty;
    }

    private void setDirty(final boolean dirty) {
        mDirty = dirty;
    }

}
