/*
 * File helpers for sanitising names, checking external storage, resolving a Uri to a file path,
 * setting permission bits and deleting trees. Each method stands alone and shares no state apart
 * from the log tag. setFilePermissions and deleteRecursively walk directories depth-first by
 * calling themselves on each child. getFilePathByUri handles only file and content schemes and
 * returns null otherwise.
 */
package com.calvezo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public abstract class FileUtils {
    private static final String TAG = Log.makeLogTag(FileUtils.class);

    /**
     * Each listed character becomes an underscore, one replace pass per character; for example
     * a:b/c?.txt becomes a_b_c_.txt.
     */
    public static String verifyFileName(String filename) {
        if (filename == null) {
            return null;
        }
        final String invalids = "|\\?*<\":>+[]'/";
        final char to = '_';
        for (char ch : invalids.toCharArray()) {
            filename = filename.replace(ch, to);
        }
        return filename;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns null for a null Uri, a scheme other than file or content, a null Context on content
     * Uris, or an empty query result.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equalsIgnoreCase(uri.getScheme()) && context != null) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Throws IllegalArgumentException when the provider has no data column;
                        // the finally block still closes the cursor.
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        path = Uri.parse(cursor.getString(columnIndex)).getPath();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns false at the first failure; because of the short-circuit chain, once one of the
     * three setters fails the later ones are not attempted, and in a directory later siblings are
     * left unchanged.
     */
    public static boolean setFilePermissions(File file, boolean isRecursive, boolean readable,
                                             boolean writable, boolean executable, boolean ownerOnly) {
        if (file == null) {
            Log.e(TAG, "The argument must not be null.");
            return false;
        }
        if (!file.exists()) {
            Log.e(TAG, "File does not exist. Nothing to set permissions to. Path: " + file.getPath());
            return false;
        }

        // Children are listed before the directory's own bits change, as a cleared read bit blocks listing.
        File[] files = file.isDirectory() && isRecursive ? file.listFiles() : null;
        boolean success = file.setReadable(readable, ownerOnly)
                && file.setWritable(writable, ownerOnly)
                && file.setExecutable(executable, ownerOnly);
        if (!success) {
            Log.e(TAG, "Failed to set permissions for file. Path: " + file.getPath());
            return false;
        }

        if (file.isDirectory() && isRecursive) {
            // A directory that was unreadable before its bits changed is listed now; listFiles may
            // still return null on an I/O error, which is reported as a failure.
            if (files == null) {
                files = file.listFiles();
            }
            if (files == null) {
                Log.e(TAG, "Failed to list files in directory. Path: " + file.getPath());
                return false;
            }
            for (File current : files) {
                if (!setFilePermissions(
                        current, isRecursive, readable, writable, executable, ownerOnly)) {
                    Log.e(TAG, "Failed to set permissions for file. Path: " + current.getPath());
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A plain string prefix test against the external storage root, so paths are not normalised
     * first.
     */
    public static boolean isLocalPath(String path) {
        if (path == null) {
            return false;
        }
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.startsWith(sdcard);
    }

    /**
     * Children are removed before their parent because a directory must be empty to delete; the
     * result of each delete is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
