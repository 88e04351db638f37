/*
 * Wraps the filesystem path a web server serves files from, and checks whether that path can be
 * used.
 */
package com.calvezo.mediaserver;

import java.io.File;

public class ResourceBase {
    private final String mPath;

    public ResourceBase(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * True only when the path is non-null and points to an existing, readable file or directory.
     */
    public boolean isValid() {
        boolean valid = false;

        if (mPath != null) {
            File res = new File(mPath);
            if (res.exists() && res.canRead()) {
                valid = true;
            }
        }

        return valid;
    }
}
