/*
 * Holds one File reference, replaced on each setFile call.
 */
package com.mibeza.sdk.android.richmedia.elements;

import java.io.File;

public class FileHolder {
    private File file;

    public void setFile(File file) {
        this.file = file;
    }
}
