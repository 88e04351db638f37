/*
 * Kinds of recording image; logo rows are further told apart by size.
 */
package com.calvezo.app.database.table;

public enum ImageType {

    // VALUES


    CHANNEL_LOGO,
    POSTER;

}
