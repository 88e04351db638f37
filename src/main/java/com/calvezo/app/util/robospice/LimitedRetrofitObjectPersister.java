/*
 * Keeps a file-backed Retrofit object cache under a byte limit by reporting each read, write and
 * removal to the FileCacheLimitCounter shared by its cache folder. Reads go through the parent and
 * then refresh the file's usage time. Saves turn the data into bytes with the converter, write
 * them to the cache file and then hand the file to the counter, which may delete least recently
 * used files to make room. Removals tell the counter before the parent deletes the files.
 */
package com.calvezo.app.util.robospice;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.retrofit.RetrofitObjectPersister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.converter.Converter;
import retrofit.mime.TypedOutput;

import roboguice.util.temp.Ln;

public class LimitedRetrofitObjectPersister<T> extends RetrofitObjectPersister<T> {

    private final FileCacheLimitCounter mFileCacheLimitCounter;

    private final Converter mConverter;

    public LimitedRetrofitObjectPersister(Application application, Converter converter, Class<T> clazz, int maxCacheSize)
            throws CacheCreationException {
        this(application, converter, clazz, null, maxCacheSize);
    }

    public LimitedRetrofitObjectPersister(Application application, Converter converter, Class<T> clazz, File cacheFolder,
            int maxCacheSize) throws CacheCreationException {
        super(application, converter, clazz, cacheFolder);
        mConverter = converter;
        // getCacheFolder() is called after super() so the counter is keyed on the folder the
        // parent resolved; persisters on the same folder get the same counter, whose limit is the
        // one passed when it was first created.
        mFileCacheLimitCounter = FileCacheLimitCounter.getInstance(getCacheFolder(), maxCacheSize);
    }

    protected Converter getConverter() {
        return mConverter;
    }

    @Override
    protected T readCacheDataFromFile(File file) throws CacheLoadingException {
        T result = super.readCacheDataFromFile(file);
        // Runs only after a successful read, so a failed load does not count as a use for
        // eviction.
        mFileCacheLimitCounter.updateAccessTime(file);
        return result;
    }

    @Override
    public T saveDataToCacheAndReturnData(final T data, final Object cacheKey) throws CacheSavingException {
        try {
            // In async mode the data is returned before anything is written, and save failures are
            // only logged, never thrown to the caller.
            if (isAsyncSaveEnabled()) {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            saveData(data, cacheKey);
                        } catch (IOException e) {
                            Ln.e(e, "An error occurred on saving request " + cacheKey + " data asynchronously");
                        } catch (CacheSavingException e) {
                            Ln.e(e, "An error occurred on saving request " + cacheKey + " data asynchronously");
                        }
                    }
                };
                t.start();
            } else {
                saveData(data, cacheKey);
            }
            return data;
        } catch (CacheSavingException e) {
            throw e;
        } catch (Exception e) {
            throw new CacheSavingException(e);
        }
    }

    private void saveData(T data, Object cacheKey) throws IOException, CacheSavingException {
        @SuppressWarnings("unchecked")
        TypedOutput typedBytes = getConverter().toBody(data);
        FileOutputStream out = null;
        File file = getCacheFile(cacheKey);
        try {
            out = new FileOutputStream(file);
            typedBytes.writeTo(out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // Called after the stream is closed so the counter measures the full written length; it
        // may delete older cache files first.
        mFileCacheLimitCounter.put(file);
    }

    @Override
    public boolean removeDataFromCache(Object cacheKey) {
        // Done before super deletes the file, because the counter reads the file's length, which
        // is 0 once the file is gone.
        mFileCacheLimitCounter.remove(getCacheFile(cacheKey));
        return super.removeDataFromCache(cacheKey);
    }

    @Override
    public void removeAllDataFromCache() {
        mFileCacheLimitCounter.removeAll();
        super.removeAllDataFromCache();
    }

}
