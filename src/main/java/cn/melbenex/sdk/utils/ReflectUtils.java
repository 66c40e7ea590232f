/*
 * Reads a static field by reflection, forcing access first so private fields can be read too.
 */
package cn.melbenex.sdk.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
    /**
     * The value of a static field of clazz, or null when it can't be read.
     */
    public static Object getFieldValue(Class<?> clazz, Field field) {
        try {
            field.setAccessible(true);
            // The null target works only for static fields; for an instance field, get throws and
            // null is returned.
            return field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
