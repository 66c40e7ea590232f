/*
 * Static helpers for local files: deleting, making sure a folder or an empty file exists, sizing
 * and listing directory trees, and reading or writing whole files as byte arrays. Most helpers
 * treat a null or empty path as a no-op and print I/O errors instead of throwing, so callers see
 * failure only as a null, false or zero result. write depends on ensureNewFile to create parent
 * folders and clear old content before the bytes go in.
 */
package cn.dallevan.base.utils;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileUtil {

    public static void deleteIfExist(FilePath file) {
        if (file != null) {
            deleteIfExist(file.toString());
        }
    }

    public static void deleteIfExist(String path) {
        if (!StringUtil.isEmpty(path)) {
            try {
                // The boolean from delete is dropped, so a missing file, a non-empty directory or
                // a refused delete all pass silently.
                new File(path).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确保是一个存在的相应文件夹，如果存在只是文件，将会变成文件夹
     *
     * @param path 文件路径
     * @return true 文件夹已存在或创建成功，false 创建失败
     */
    public static boolean ensureFolder(String path) {
        boolean result = false;
        if (!StringUtil.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    // A plain file at the path is removed so the folder can take its name; mkdir
                    // is enough here because the parent had to exist for the file to be there.
                    file.delete();
                    result = file.mkdir();
                } else {
                    result = true;
                }
            } else {
                result = file.mkdirs();
            }
        }
        return result;
    }

    /**
     * Returns an existing, empty File at path: missing parent folders are created, and an existing
     * file is deleted and recreated, which drops its content. Returns null for an empty path or
     * when createNewFile throws IOException; the booleans from mkdirs, delete and createNewFile
     * are not checked.
     */
    public static File ensureNewFile(String path) {
        File file = null;
        if (!StringUtil.isEmpty(path)) {
            file = new File(path);
            try {
                if (!file.exists()) {
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    public static boolean exist(FilePath filePath) {
        return exist(filePath.toString());
    }

    public static boolean exist(String path) {
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }

    /**
     * 取得目录的字节数大小
     */
    public static long getDirSize(File dir) {
        long sum = 0;
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                sum += file.length();
            } else if (file.isDirectory()) {
                // A subdirectory's own length, as the file system reports it, is added before its
                // contents. For example, a folder holding a 100-byte file and a subfolder with a
                // 50-byte file gives 150 plus the subfolder's length.
                sum += file.length();
                sum += getDirSize(file);
            }
        }
        return sum;
    }

    /**
     * 判断文件夹是否为空
     */
    public static boolean isDirEmpty(String folderPath) {
        // Starts true, so an empty path, a missing path, a plain file or a folder that cannot be
        // listed all report empty.
        boolean result = true;
        if (!StringUtil.isEmpty(folderPath)) {
            File file = new File(folderPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Depth-first walk that appends every non-directory below dir to result. If dir itself is not
     * a directory, it is added as is, and a null argument does nothing.
     */
    public static void listFiles(File dir, List<File> result) {
        if (null != dir && null != result) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (null != files && files.length > 0) {
                    for (File file : files) {
                        listFiles(file, result);
                    }
                }
            } else {
                result.add(dir);
            }
        }
    }

    /**
     * Same walk, but filter is applied to each directory's children, directories included. A
     * filter that rejects directories therefore prunes those subtrees, and the starting argument
     * itself is never filtered.
     */
    public static void listFiles(File dir, List<File> result, FileFilter filter) {
        if (null != dir && null != result) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles(filter);
                if (null != files && files.length != 0) {
                    for (File file : files) {
                        listFiles(file, result, filter);
                    }
                }
            } else {
                result.add(dir);
            }
        }
    }

    /**
     * Returns the whole file as bytes, or null when path is null or nothing exists there. On an
     * I/O error the trace is printed and whatever was copied before it is returned, because the
     * array is taken after the finally block.
     */
    public static byte[] read(String path) {
        byte[] returnBytes = null;
        // 读取文件并返回
        if (path != null && new File(path).exists()) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(path);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(inputStream);
                StreamUtil.close(outStream);
            }
            returnBytes = outStream.toByteArray();
        }

        return returnBytes;
    }


    public static byte[] readAssetFile(String assetPath) {
        byte[] result = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            inputStream = AppContextHelper.assets().open(assetPath);
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            result = outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(inputStream);
            StreamUtil.close(outStream);
        }
        return result;
    }

    public static void write(String path, byte[] data) {
        FileOutputStream out = null;
        // Any old file is truncated first, so data replaces its content rather than appending.
        // Write errors are printed, not thrown.
        File file = FileUtil.ensureNewFile(path);
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(out);
        }
    }
}
