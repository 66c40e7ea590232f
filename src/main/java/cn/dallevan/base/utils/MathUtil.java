/*
 * Clamps a number into a range and tests range membership, for Number types that are also
 * Comparable, such as Integer or Double.
 */
package cn.dallevan.base.utils;

public class MathUtil {

    public static <T extends Number> T boundIn(T min, T value, T max) {
        Check.d(min != null && max != null);
        Check.d(value != null);

        if (min != null && max != null && value != null) {
            if (Comparable.class.isAssignableFrom(min.getClass())) {
                // Whichever bound compares lower becomes minnum, so swapped bounds work:
                // boundIn(10, 5, 3) uses 3..10 and returns 5, while boundIn(1, 5, 3) returns 3.
                Comparable minnum = ((Comparable) min).compareTo(max) == -1 ? (Comparable) min : (Comparable) max;
                Comparable maxnum = minnum == min ? (Comparable) max : (Comparable) min;
                if (((Comparable) value).compareTo(minnum) <= 0) {
                    value = (T) minnum;
                } else if (maxnum.compareTo(value) <= 0) {
                    value = (T) maxnum;
                }
            } else {
                Check.d(false, "Invalid argument type:" + min.getClass());
            }
        } else {
            // Any null argument gives null; a non-Comparable Number type is returned unchanged.
            value = null;
        }
        return value;
    }

    public static <T extends Number> boolean isBoundIn(T min, T value, T max) {
        boolean result = false;

        Check.d(min != null && max != null);
        Check.d(value != null);

        if (min != null && max != null && value != null) {
            if (Comparable.class.isAssignableFrom(min.getClass())) {
                Comparable minnum = ((Comparable) min).compareTo(max) == -1 ? (Comparable) min : (Comparable) max;
                Comparable maxnum = minnum == min ? (Comparable) max : (Comparable) min;
                // Both ends are inclusive, so isBoundIn(1, 3, 3) is true. Null arguments or a
                // non-Comparable type give false.
                if (minnum.compareTo(value) > 0 || ((Comparable) value).compareTo(maxnum) > 0) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                Check.d(false, "Invalid argument type:" + min.getClass());
            }
        }
        return result;
    }

}
