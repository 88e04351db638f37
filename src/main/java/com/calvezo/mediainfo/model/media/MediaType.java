/*
 * Lists the media kinds the models share, with a lowercase text form and a case-insensitive parse
 * that turns an unrecognised string into UNKNOWN.
 */
package com.calvezo.mediainfo.model.media;

/** Enumerates possible media types. */
public enum MediaType {
    CHANNEL, MOVIE, SERIES, TVGUIDE, UNKNOWN;

    @Override
    public String toString() {
        // Gives "tvguide" for TVGUIDE, which determineResourceType parses back to the same
        // constant.
        return name().toLowerCase();
    }

    /**
     * Determines the resource type based on its plain text value
     * 
     * @param typeStr resource type as string
     * @return resource type appropriate for the incoming value
     */
    public static MediaType determineResourceType(String typeStr) {
        MediaType type;
        try {
            // valueOf throws IllegalArgumentException when no constant matches, and the catch
            // turns that into UNKNOWN; null input is checked first and returns null rather than
            // UNKNOWN.
            type = typeStr == null ? null : MediaType.valueOf(typeStr.toUpperCase());
        } catch (Exception e) {
            type = UNKNOWN;
        }
        return type;
    }
}
