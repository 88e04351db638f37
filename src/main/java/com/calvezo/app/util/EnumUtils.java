/*
 * Maps an enum constant to the string in its Gson SerializedName annotation, by finding the public
 * field named after the constant through reflection.
 */
package com.calvezo.app.util;

import com.calvezo.app.api.util.GsonDeserializible;
import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class EnumUtils {

    public static String enumToString(Enum<? extends GsonDeserializible> enumConstant) {
        Preconditions.checkNotNull(enumConstant);
        String name = enumConstant.name();
        try {
            Field field = enumConstant.getClass().getField(name);
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            // For a constant without SerializedName, getAnnotation returns null and this line
            // throws NullPointerException.
            return annotation.value();
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
