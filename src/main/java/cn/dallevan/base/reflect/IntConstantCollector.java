/*
 * Loads a class by name and reads every static int field, final or not, through reflection.
 */
package cn.dallevan.base.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects the values of a class's static int constants.
 */
public class IntConstantCollector {
    private final String className;

    public IntConstantCollector(String className) {
        this.className = className;
    }

    /**
     * The values, or null when the class can't be read.
     */
    public Set<Integer> collect() {
        try {
            Set<Integer> values = new HashSet<>();
            for (Field field : Class.forName(className).getDeclaredFields()) {
                // Only primitive int fields count; Integer or long fields are skipped.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    // Lets private constants be read as well.
                    field.setAccessible(true);
                    // The set drops repeats, so two fields with one value give one entry.
                    values.add(field.getInt(null));
                }
            }
            return values;
        } catch (Exception e) {
            // Any failure, such as an unknown class name, gives null rather than a partial set.
            return null;
        }
    }
}
