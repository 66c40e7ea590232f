/*
 * Invokes a method by name through reflection, reaching private and inherited methods that a
 * normal call can't.
 */
package com.brinovio.common.util.reflect;

import java.lang.reflect.Method;

public class ReflectionHelper {
    /**
     * Calls the named method of target, looked up in its class and superclasses whatever its
     * access; null types and args mean a method without arguments.
     */
    public static Object invokeObjectMethod(Object target, String name, Class[] types, Object[] args)
            throws Exception {
        Class<?>[] parameterTypes = types == null ? new Class[0] : types;
        // Searches from the target's own class upward, so a method redeclared in a subclass is
        // found before the superclass version.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly: a method taking int is not
                // found when Integer.class is given.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                // Exceptions thrown by the invoked method itself are not caught here and propagate
                // to the caller.
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
}
