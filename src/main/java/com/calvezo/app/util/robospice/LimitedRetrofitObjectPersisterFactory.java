/*
 * Creates RoboSpice Retrofit persister factories whose per-class persisters are
 * LimitedRetrofitObjectPersister instances carrying one byte limit. The three shorter constructors
 * pass null for the handled classes, the cache folder or both, and forward to the full
 * constructor. That constructor keeps the converter and limit, which createInFileObjectPersister
 * hands to each new persister.
 */
package com.calvezo.app.util.robospice;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.octo.android.robospice.persistence.retrofit.RetrofitObjectPersisterFactory;

import java.io.File;
import java.util.List;

import retrofit.converter.Converter;

public class LimitedRetrofitObjectPersisterFactory extends RetrofitObjectPersisterFactory {

    private final Converter mConverter;

    private final int mCacheSize;

    public LimitedRetrofitObjectPersisterFactory(Application application, Converter converter, int maxCacheSize)
            throws CacheCreationException {
        this(application, converter, null, null, maxCacheSize);
    }

    public LimitedRetrofitObjectPersisterFactory(Application application, Converter converter, File cacheFolder,
            int maxCacheSize) throws CacheCreationException {
        this(application, converter, null, cacheFolder, maxCacheSize);
    }

    public LimitedRetrofitObjectPersisterFactory(Application application, Converter converter,
            List<Class<?>> listHandledClasses, int maxCacheSize) throws CacheCreationException {
        this(application, converter, listHandledClasses, null, maxCacheSize);
    }

    public LimitedRetrofitObjectPersisterFactory(Application application, Converter converter,
            List<Class<?>> listHandledClasses, File cacheFolder, int maxCacheSize) throws CacheCreationException {
        super(application, converter, listHandledClasses, cacheFolder);
        mConverter = converter;
        // Must be positive: otherwise each persister creation fails with IllegalArgumentException
        // from FileCacheLimitCounter.getInstance.
        mCacheSize = maxCacheSize;
    }

    protected Converter getConverter() {
        return mConverter;
    }

    @Override
    public <DATA> InFileObjectPersister<DATA> createInFileObjectPersister(Class<DATA> clazz, File cacheFolder)
            throws CacheCreationException {
        // Every persister gets the same limit, but persisters on one folder share one counter, so
        // the limit applies to the folder as a whole.
        return new LimitedRetrofitObjectPersister<DATA>(getApplication(), getConverter(),
                clazz, cacheFolder, mCacheSize);
    }

}
