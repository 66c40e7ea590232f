/*
 * Wraps a FilePath as a local file that can be read, written, appended to, moved, deleted and
 * checked for existence. The stream openers return null instead of throwing, so callers must check
 * for null and close what they get.
 */
package cn.melbenex.sdk.storage;

import cn.melbenex.sdk.io.FileStreams;
import cn.melbenex.sdk.io.OutputSource;
import cn.melbenex.sdk.io.StreamSource;
import cn.melbenex.sdk.utils.FileUtils;

import cn.dallevan.aclog.log.NGLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件操作类
 */
public class LocalFile implements StreamSource, OutputSource {
    private static NGLog log = NGLog.createNGLog(LocalFile.class.getName());

    protected FilePath path;

    public LocalFile(FilePath path) {
        this.path = path;
    }

    public LocalFile(String path) {
        this.path = new FilePath(path);
    }

    /**
     * The parent folder given by path.resolve() is created first. If that fails, or if opening
     * throws, the method returns null.
     */
    private OutputStream openOutput(boolean append) {
        if (!FileUtils.ensureFolder(path.resolve())) {

            log.w("Create OutputStream of " + path + " failed, because of ensuring folder.");
            return null;
        }

        OutputStream os = null;
        try {
            os = FileStreams.openOutputStream(path.toString(), append);
        } catch (Throwable e) {

            log.w("Create OutputStream of " + path + " failed.");
        }
        return os;
    }

    @Override
    public InputStream openInput() {
        // A missing file returns null without logging, and an open failure is logged and also
        // returns null.
        if (!exists()) {
            return null;
        }

        InputStream is = null;
        try {
            is = FileStreams.openInputStream(path.toString());
        } catch (Throwable e) {

            log.w("File " + path + " doesn't exist.");
        }
        return is;
    }

    @Override
    public OutputStream openWriteStream() {
        return openOutput(false);
    }

    @Override
    public OutputStream openAppendStream() {
        return openOutput(true);
    }

    /**
     * 移动本地文件到指定路径.
     *
     * @param dir 目标路径
     * @return true 目标路径与当前路径相同，或成功移动到目标路径<br>
     * false dir为null / 无法确保目标所在文件夹存在 / 重命名失败
     */
    public boolean moveTo(FilePath dir) {
        if (dir == null) {
            return false;
        }
        return moveTo(dir.toString());
    }

    /**
     * dir is the full destination path, not a folder: the file is renamed to exactly that path
     * once its parent folder is ensured. dest is built on an emptied FilePath, so a relative dir
     * gains a leading separator, e.g. "x/y" becomes "/x/y". The equality check compares raw text,
     * so "a//b" is not seen as equal to a current path "a/b".
     */
    public boolean moveTo(String dir) {
        // 1. 数据校验
        if (dir == null) {
            return false;
        }

        // 2. 如果目标路径就是当前路径，则直接返回true
        if (path.equals(dir)) {
            return true;
        }

        // 3. 生成目标路径dest并确保其所在文件夹存在
        FilePath dest = new FilePath(path).clear()
                .append(dir);
        if (FileUtils.ensureFolder(dest.resolve())) {

            if (new File(this.path.toString()).renameTo(new File(dest.toString()))) {
                // This object points at the new path only after a successful rename.
                this.path = dest;
                return true;
            }
        }

        return false;
    }

    /**
     * 删除文件
     */
    public void deleteFile() {
        FileUtils.delete(path);
    }

    /**
     * 检查当前记录的文件是否存在
     *
     * @return 存在返回true
     */
    public boolean exists() {
        return FileUtils.exists(this.path);
    }

    @Override
    public String toString() {
        return path.toString();
    }

    /**
     * 使用当前路径创建一个新的File
     *
     * @return
     */
    public File asFile() {
        return new File(this.path.toString());
    }

    public FilePath getPath() {
        return path;
    }
}
