/*
 * Builds one Gson for API models and caches it in a static field, so every GsonFactoryImpl
 * instance returns the same object after the first create(). That Gson registers custom handling
 * for ContentItem, stream quality, Date and three enum types. A second, plain Gson from the same
 * base builder is handed to the ContentItem transformer.
 */
package com.calvezo.app.api.util;

import com.calvezo.app.api.converters.ContentItemJsonTransformer;
import com.calvezo.app.api.converters.DateDeserializer;
import com.calvezo.app.api.converters.StreamDeserializer;
import com.calvezo.app.api.converters.enums.EnumTypeAdapter;
import com.calvezo.app.api.model.channel.ChannelType;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.tvguide.Image;
import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.player.source.Stream;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonFactoryImpl implements GsonFactory {
    /**
     * Static, so it is shared by all instances; it stays null until the first create() finishes.
     */
    private static Gson sGson;

    @Override
    public Gson create() {

        if (sGson != null) {
            return sGson;
        }

        // Carries only the base builder settings, so ContentItemJsonTransformer gets a Gson
        // without the ContentItem adapter that wraps it.
        final Gson defaultGson = createGsonBuilder().create();

        final Gson finalGson = createGsonBuilder()
            .registerTypeAdapter(ContentItem.class, new ContentItemJsonTransformer(defaultGson))
            .registerTypeAdapter(Stream.StreamQuality.class, new StreamDeserializer())
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .registerTypeAdapter(ChannelType.class, new EnumTypeAdapter<>(ChannelType.class))
            .registerTypeAdapter(Recording.Status.class, new EnumTypeAdapter<>(Recording.Status.class))
            .registerTypeAdapter(Image.Type.class, new EnumTypeAdapter<>(Image.Type.class))
            .create();

        sGson = finalGson;

        return finalGson;
    }

    private GsonBuilder createGsonBuilder() {
        // With this setting Gson writes maps whose keys are objects as arrays of key/value pairs
        // instead of using the keys' toString().
        return new GsonBuilder().enableComplexMapKeySerialization();
    }
}
