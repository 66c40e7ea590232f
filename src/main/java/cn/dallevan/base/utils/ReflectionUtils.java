/*
 * Reads a field's value through reflection and turns any access failure into a null result.
 */
package cn.dallevan.base.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {
    /**
     * The field's value on target; for a static field target may be the class itself. Null when
     * it can't be read.
     */
    public static Object getFieldValue(Object target, Field field) {
        try {
            field.setAccessible(true);
            // A Class target is replaced by null, which Field.get ignores for a static field.
            return field.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            return null;
        }
    }
}
