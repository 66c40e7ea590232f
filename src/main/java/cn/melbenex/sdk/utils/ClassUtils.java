/*
 * Sorts classes into scalar types and container types with two separate checks.
 */
package cn.melbenex.sdk.utils;

import java.util.Collection;
import java.util.Map;

public class ClassUtils {
    /**
     * Primitives, their boxes and String.
     */
    public static boolean isBasicType(Class<?> clazz) {
        // Number also covers types such as BigDecimal and AtomicInteger, and char counts through
        // Character.
        return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class
                || clazz == Character.class || Number.class.isAssignableFrom(clazz);
    }

    /**
     * Collections, maps and arrays.
     */
    public static boolean isCollectionType(Class<?> clazz) {
        // Arrays of any element type count, and so do maps, even though Map is not a Collection.
        return clazz.isArray() || Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz);
    }
}
