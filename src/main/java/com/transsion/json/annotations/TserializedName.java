package com.transsion.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON name of a bean field; empty keeps the field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TserializedName {
    /**
     * Runtime retention is required, because Tson reads this annotation by reflection when naming
     * fields.
     */
    String name() default "";
}
