/*
 * Turns a JSON value into a Stream.StreamQuality by reading it as a string and passing that string
 * to StreamQuality.create; a JSON object fails in getAsString.
 */
package com.calvezo.app.api.converters;

import com.calvezo.player.source.Stream;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StreamDeserializer implements JsonDeserializer<Stream.StreamQuality> {

    public StreamDeserializer() {
    }

    @Override
    public Stream.StreamQuality deserialize(
            final JsonElement json, final Type typeOfT, final JsonDeserializationContext context
    ) throws JsonParseException {
        return Stream.StreamQuality.create(json.getAsString());
    }

}
