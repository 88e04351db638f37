/*
 * Marks the enum constant EnumTypeAdapter returns for unrecognized strings; runtime retention
 * keeps it visible to reflection.
 */
package com.calvezo.app.api.converters.enums;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedDefaultValue {

}
