// Stand-in for Cling 2.0's org.fourthline.cling.model.ModelUtil: UPnP time strings (H:MM:SS).
package org.fourthline.cling.model;

public class ModelUtil {

    public static String toTimeString(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Reads "H+:MM:SS" with optional fractions of a second, which are dropped.
     */
    public static long fromTimeString(String time) {
        String[] parts = time.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Can't parse time string: " + time);
        }
        int dot = parts[2].indexOf('.');
        String seconds = dot < 0 ? parts[2] : parts[2].substring(0, dot);
        return Long.parseLong(parts[0].trim()) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(seconds);
    }
}
