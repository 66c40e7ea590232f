/*
 * Small file helpers; a FilePath is turned into a File through its toString.
 */
package cn.melbenex.sdk.utils;

import cn.melbenex.sdk.storage.FilePath;

import java.io.File;

public class FileUtils {
    /**
     * Makes the folder if it is missing; true when it exists afterwards.
     */
    public static boolean ensureFolder(String path) {
        File folder = new File(path);
        // isDirectory is checked first so an existing folder returns true at once. If a plain file
        // sits at the path, mkdirs fails and false is returned.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static void delete(FilePath path) {
        // The boolean result of delete is dropped.
        new File(path.toString()).delete();
    }

    public static boolean exists(FilePath path) {
        return new File(path.toString()).exists();
    }
}
