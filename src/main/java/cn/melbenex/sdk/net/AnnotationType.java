/*
 * Field annotation kept at runtime, so the RemoteRequest class that serves an API name can be read
 * by reflection.
 */
package cn.melbenex.sdk.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an API name field with the request class that serves it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AnnotationType {
    Class<? extends RemoteRequest> value();
}
