/*
 * Lets Gson read and write ContentItem values as one polymorphic JSON object, using a type_id
 * field to tell the subtypes apart. Reading looks at type_id and hands the whole object to the
 * context for Movie or Series. Writing builds the tree with the Gson given to the constructor,
 * then adds type_id from the item's content type.
 */
package com.calvezo.app.api.converters;

import com.calvezo.app.api.model.vod.ContentItem;
import com.calvezo.app.api.model.vod.Movie;
import com.calvezo.app.api.model.vod.Series;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ContentItemJsonTransformer
        implements JsonDeserializer<ContentItem>, JsonSerializer<ContentItem> {

    public static final String TYPE_ID = "type_id";
    public final Gson mDefaultGson;

    public ContentItemJsonTransformer(Gson gson) {
        mDefaultGson = gson;
    }

    @Override
    public ContentItem deserialize(final JsonElement json, final Type typeOfT,
                                   final JsonDeserializationContext context) throws JsonParseException {
        final ContentItem contentItem;

        // Throws if the element isn't an object or has no type_id. A numeric 1 and the string "1"
        // both read as "1" here, so either form selects Series.
        String typeId = json.getAsJsonObject().get(TYPE_ID).getAsString();
        if ("0".equals(typeId)) {
            contentItem = context.deserialize(json, Movie.class);
        } else if ("1".equals(typeId)) {
            contentItem = context.deserialize(json, Series.class);
        } else {
            // Any other id ends parsing with a RuntimeException, not a JsonParseException.
            throw new RuntimeException("Unsupportable type id: " + typeId);
        }

        return contentItem;
    }

    @Override
    public JsonElement serialize(final ContentItem src,
                                 final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        JsonElement element = mDefaultGson.toJsonTree(src);
        element.getAsJsonObject().addProperty(TYPE_ID, src.getContentType());
        return element;
    }
}
