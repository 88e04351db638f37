/*
 * Gives data source identities value equality: two identities match when their content ids and
 * their content types (each subclass supplies its own through getContentType) are equal, so the
 * same id can appear under different content types without clashing.
 */
package com.calvezo.app.source.identity;

import com.calvezo.player.source.DataSourceIdentity;

import java.io.Serializable;

/**
 * Abstraction of identity of data sources
 */
public abstract class AbstractDataSourceIdentity implements DataSourceIdentity, Serializable {

    private final long mContentId;

    protected AbstractDataSourceIdentity(final long contentId) {
        mContentId = contentId;
    }

    @Override
    public final long getContentId() {
        return mContentId;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbstractDataSourceIdentity)) {
            return false;
        }
        AbstractDataSourceIdentity that = (AbstractDataSourceIdentity) o;
        if (getContentId() == that.getContentId()) {
            if (getContentType() != null ? getContentType().equals(that.getContentType())
                    : that.getContentType() == null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves; for id 5 the high
        // half is zero, giving 5, then 31 * 5 plus the type's hash.
        int result = (int) (getContentId() ^ (getContentId() >>> 32));
        result = 31 * result + (getContentType() != null ? getContentType().hashCode() : 0);
        return result;
    }
}
