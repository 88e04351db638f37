package com.calvezo.app.api.converters;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses dates given in several string layouts, always as UTC, and can return Timestamp or
 * java.sql.Date when the target type asks for one.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    private final Object mLock = new Object();

    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT,
                            final JsonDeserializationContext context) throws JsonParseException {
        Date result = null;
        // Null, JSON null, objects and arrays all give null instead of an error; so does an empty
        // string.
        if (json != null && json.isJsonPrimitive()) {
            final String stringRepresentation = json.getAsJsonPrimitive().getAsString();
            if (!TextUtils.isEmpty(stringRepresentation)) {
                result = deserializeToDate(stringRepresentation);
                if (result != null) {
                    if (typeOfT == Date.class) {
                        // do nothing
                    } else if (typeOfT == Timestamp.class) {
                        result = new Timestamp(result.getTime());
                    } else if (typeOfT == java.sql.Date.class) {
                        result = new java.sql.Date(result.getTime());
                    } else {
                        // Only reached when parsing succeeded, so an unparseable string for an
                        // unsupported type still returns null.
                        throw new IllegalArgumentException(getClass() + " cannot deserialize to " + typeOfT);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Try to deserialize string to date.
     * If failed, return null
     *
     * @param stringRepresentation date as string, which supposed to be deserialized
     * @return Date or null, if parsing has been failed
     */
    private Date deserializeToDate(final String stringRepresentation) {
        final List<SimpleDateFormat> supportedFormats = createFormatsCollection();
        // SimpleDateFormat reads the fraction as a millisecond count, so digits beyond
        // milliseconds are cut off before parsing.
        final String input = stringRepresentation.replaceFirst("(T\\d{2}:\\d{2}:\\d{2}\\.\\d{3})\\d+", "$1");
        for (SimpleDateFormat currentDateFormat : supportedFormats) {
            // SimpleDateFormat is not thread safe; the lock keeps each parse exclusive.
            synchronized (mLock) {
                final ParsePosition parsePosition = new ParsePosition(0);
                final Date parsedDate = currentDateFormat.parse(input, parsePosition);
                // A format counts as a match only when it consumes the whole string, so
                // "2015-3-05junk" is rejected by every format and gives null.
                if (parsePosition.getIndex() == input.length()) {
                    return parsedDate;
                }
            }
        }
        return null;
    }

    /**
     * Create supported date formats
     *
     * @return date formats collection
     */
    private List<SimpleDateFormat> createFormatsCollection() {
        // Order matters: the first format that consumes the entire input wins. New formats are
        // built on each call, so no instance is ever shared between calls.
        return ImmutableList.of(
                createFormatByTemplate("s"),
                createFormatByTemplate("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ"),
                createFormatByTemplate("M/dd/yyyy hh:mm:ss aaa"),
                createFormatByTemplate("yyyy-M-dd")
        );
    }

    /**
     * Create date format with fixed time zone "UTC"
     *
     * @param template date format template
     * @return created date format
     */
    private SimpleDateFormat createFormatByTemplate(final String template) {
        final SimpleDateFormat resultDateFormat = new SimpleDateFormat(template, Locale.US);
        resultDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return resultDateFormat;
    }
}
