/*
 * Maps enum constants to and from JSON strings by their @SerializedName values. One constant may
 * be marked with @SerializedDefaultValue as the fallback for unknown input. The constructor
 * reflects over the constants once and fills two lookup maps, which read and write then consult.
 */
package com.calvezo.app.api.converters.enums;

import com.google.common.collect.Maps;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {

    private final Map<String, T> nameToConstant = Maps.newHashMap();
    private final Map<T, String> constantToName = Maps.newHashMap();
    private T constantDefaultValue = null;

    public EnumTypeAdapter(Class<T> classOfT) {
        try {
            for (T constant : classOfT.getEnumConstants()) {
                final String name = constant.name();
                // Enum constants are public fields, so getField finds them. A constant without
                // @SerializedName is left out of both maps, so read never returns it and write
                // emits null for it.
                final SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                final SerializedDefaultValue annotationDefault = classOfT.getField(name).getAnnotation(SerializedDefaultValue.class);
                if (annotationDefault != null) {
                    // A second marked constant stops construction, so there is at most one
                    // fallback.
                    if (constantDefaultValue != null) {
                        throw new IllegalStateException("Only one field may be marked as default!");
                    }
                    constantDefaultValue = constant;
                }
                if (annotation != null) {
                    final String serializedValue = annotation.value();
                    nameToConstant.put(serializedValue, constant);
                    constantToName.put(constant, serializedValue);
                }
            }
        } catch (NoSuchFieldException e) {
            throw new AssertionError();
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        final T result;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            result = null;
        } else {
            // Example: with A named "a" and B marked default, "a" gives A, "x" gives B, and a JSON
            // null gives null rather than B.
            result = nameToConstant.get(in.nextString());
            if (result == null) {
                return constantDefaultValue;
            }
        }
        return result;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value == null ? null : constantToName.get(value));
    }

}
