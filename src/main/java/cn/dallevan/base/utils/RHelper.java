/*
 * Looks up a string resource id by name in this package; an unknown name gives 0.
 */
package cn.dallevan.base.utils;

/**
 * Resource ids looked up by name, for code that has no R of its own.
 */
public class RHelper {
    public static int getString(String name) {
        return AppContextHelper.resources().getIdentifier(name, "string", AppContextHelper.packageName());
    }
}
