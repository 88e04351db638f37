package com.calvezo.app.util.robospice;

import com.calvezo.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class implements size limit logic and has internal static counter map
 * which stores a counter-instance for every cache limited cache directory.
 * 
 */
public final class FileCacheLimitCounter {

    private static final String TAG = Log.makeLogTag(FileCacheLimitCounter.class);
    private static boolean LOG_ENABLED = false;

    private static final int INVALID_SIZE = -1;

    /**
     * Collection which stores all file cache counters.
     * Every entry contains following: key: cache directory, value: counter instance.
     */
    private static Map<File, FileCacheLimitCounter> sInstanceMap 
        = Collections.synchronizedMap(new HashMap<File, FileCacheLimitCounter>());

    private final int mSizeLimit;

    /** Cache size in bytes. */
    private final AtomicInteger mCacheSize;

    /**
     * Contains last modified date (usage date) for every file in the cache directory.
     */
    private final Map<File, Long> mLastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());

    /**
     * The directory scan runs on its own thread, so right after construction the size reads 0 and
     * the usage map may be partly filled until the scan ends.
     */
    private FileCacheLimitCounter(File cacheDir, int maxCacheSize) {
        mSizeLimit = maxCacheSize;
        mCacheSize = new AtomicInteger();
        if (LOG_ENABLED) {
            Log.i(TAG, "File cache limiter initialized.  Cache folder: " + cacheDir +
                    ", limit: " + (maxCacheSize / 1024) + " kb");
        }
        calculateCacheSizeAndFillUsageMap(cacheDir);
    }

    /**
     * Get or add counter responsible for cache directory size.
     * If instance wasn't exists, it will be created.
     * 
     * @param cacheDir Cache directory.
     * @param maxCacheSize Cache limit.
     * @return Counter instance.
     */
    public static FileCacheLimitCounter getInstance(File cacheDir, int maxCacheSize) {
        // Both a null directory and a non-positive limit are rejected, though the message names
        // only the directory.
        if (cacheDir == null || maxCacheSize <= 0) {
            throw new IllegalArgumentException("Cache directory can't be null.");
        }
        // One counter per directory: a later call with a different limit gets the existing
        // instance and its first limit. The get and put are two separate map calls, so two threads
        // can each build a counter for the same directory and the last put wins.
        FileCacheLimitCounter instance = sInstanceMap.get(cacheDir);
        if (instance == null) {
            instance = new FileCacheLimitCounter(cacheDir, maxCacheSize);
            sInstanceMap.put(cacheDir, instance);
        }
        return instance;
    }

    /**
     * Calculate current cache directory size and fill internal usage dates collection.
     * 
     * @param cacheDir Cache directory.
     */
    private void calculateCacheSizeAndFillUsageMap(final File cacheDir) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Only direct children are counted; for a subdirectory, File.length gives an
                // unspecified value, not its contents' total.
                int size = 0;
                File[] cachedFiles = cacheDir.listFiles();
                if (cachedFiles != null) {
                    for (File cachedFile : cachedFiles) {
                        size += getSize(cachedFile);
                        mLastUsageDates.put(cachedFile, cachedFile.lastModified());
                    }
                    // The total is set at the end, replacing any put() or remove() adjustments
                    // made while the scan ran.
                    mCacheSize.set(size);
                    if (LOG_ENABLED) {
                        Log.w(TAG, "Total cache size: " + (size / 1024) + " kb");
                    }
                }
            }
        }).start();
    }

    /**
     * Return size of the cache file.
     * 
     * @param file Cache file.
     * @return File size in bytes.
     */
    private int getSize(File file) {
        // The length is truncated to int, so a single file of 2 GB or more gives a wrong or
        // negative size, and the running total is an int as well.
        return (int) file.length();
    }

    /**
     * Update file usage date (last modified data).
     * 
     * @param file Cache file.
     */
    public void updateAccessTime(File file) {
        // The file's modified time and the map entry get the same timestamp, so a rescan in a
        // later run orders files the same way as this run.
        Long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
        mLastUsageDates.put(file, currentTime);
        if (LOG_ENABLED) {
            Log.v(TAG, "Update file: " + file);
        }
    }

    /**
     * Adds a new cache file and makes the necessary calculations.
     * 
     * @param file A new cache file.
     */
    public void put(File file) {
        int valueSize = getSize(file);
        int curCacheSize = mCacheSize.get();
        // Least recently used files are evicted until the new file fits. With a 1000-byte limit,
        // 900 bytes cached and a 300-byte file, at least 200 bytes must go.
        while (curCacheSize + valueSize > mSizeLimit) {
            int freedSize = removeNext();
            if (LOG_ENABLED && freedSize > 0) {
                Log.v(TAG, "Remove old file with size: " + (freedSize / 1024) + " kb");
            }
            // With nothing tracked, the loop stops and the file is still added, so the total can
            // go over the limit.
            if (freedSize == INVALID_SIZE) break; // if we can't free any space
            // A tracked file that was already gone frees 0 bytes but is dropped from the map, so
            // the loop still moves on to the next candidate.
            curCacheSize = mCacheSize.addAndGet(-freedSize);
        }
        mCacheSize.addAndGet(valueSize);

        Long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
        mLastUsageDates.put(file, currentTime);

        if (LOG_ENABLED) {
            Log.v(TAG, "Old total cache size: " + (curCacheSize / 1024) + " kb");
            Log.v(TAG, "Put file to cache: " + (valueSize / 1024) + " kb");
            Log.v(TAG, "New total cache size: " + (mCacheSize.get() / 1024) + " kb");
        }
    }

    /**
     * Remove cache file params from internal usage map and update total cache size.
     * 
     * @param file Cache file.
     */
    public void remove(File file) {
        // The size is read from disk, so this must run before the file is deleted; on a missing
        // file length() is 0 and the total is not reduced.
        mLastUsageDates.remove(file);
        mCacheSize.addAndGet(-getSize(file));
        if (LOG_ENABLED) {
            Log.v(TAG, "Remove cached file: " + getSize(file) + " kb");
        }
    }

    /**
     * Remove all items from tracking map and reset total cache size.
     */
    public void removeAll() {
        // Only the tracking is reset; the files are not deleted here.
        mLastUsageDates.clear();
        mCacheSize.set(0);
        if (LOG_ENABLED) {
            Log.v(TAG, "Remove all!");
        }
    }

    /**
     * Find the least recently used file and delete it.
     * 
     * @return The freed space size in bytes, or INVALID_SIZE if no files are tracked.
     */
    private int removeNext() {
        if (mLastUsageDates.isEmpty()) {
            return INVALID_SIZE;
        }
        File mostLongUsedFile = null;
        Long oldestUsage = null;
        Set<Map.Entry<File, Long>> entries = mLastUsageDates.entrySet();
        // Iterating a synchronized map's entry set requires holding the map's own lock.
        synchronized (mLastUsageDates) {
            for (Map.Entry<File, Long> entry : entries) {
                if (mostLongUsedFile == null) {
                    mostLongUsedFile = entry.getKey();
                    oldestUsage = entry.getValue();
                } else {
                    Long lastValueUsage = entry.getValue();
                    if (lastValueUsage < oldestUsage) {
                        oldestUsage = lastValueUsage;
                        mostLongUsedFile = entry.getKey();
                    }
                }
            }
        }

        int removedFileSize = 0;
        if (mostLongUsedFile != null) {
            // If delete fails, the entry stays in the map and its size is still returned, so put()
            // subtracts it even though the file remains and may pick it again.
            if (mostLongUsedFile.exists()) {
                removedFileSize = getSize(mostLongUsedFile);
                if (mostLongUsedFile.delete()) {
                    mLastUsageDates.remove(mostLongUsedFile);
                }
            } else {
                mLastUsageDates.remove(mostLongUsedFile);
            }
        }
        return removedFileSize;
    }

}
