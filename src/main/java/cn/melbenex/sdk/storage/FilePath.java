/*
 * Mutable file path held in a StringBuilder and normalized after each change: runs of separators
 * collapse to one, and a trailing separator is dropped except on the bare root. Append, prepend
 * and join combine paths with one separator between the parts, while resolve and copy strip the
 * last segment to get the parent. Methods change this object and return it for chaining.
 */
package cn.melbenex.sdk.storage;

import android.text.TextUtils;

import java.io.File;

public class FilePath {

    protected StringBuilder path = new StringBuilder();
    private StringBuilder raw = new StringBuilder();

    /**
     * After normalize this is true only when the path is the root separator alone, because any
     * other trailing separator is stripped.
     */
    private boolean trailingSeparator;

    private boolean endsWithSeparator(StringBuilder input) {
        return input.length() > 0 && input.length() - 1 == input.lastIndexOf(File.separator);
    }

    /**
     * Deletes everything from the last separator that is not the final character. If there is no
     * such separator, the whole text goes. Examples: "/a/b" becomes "/a", while "/a" and "a" both
     * become "". Empty and root input are returned unchanged.
     */
    private StringBuilder removeLastSegment(StringBuilder input) {
        int len = input.length();
        boolean isEmpty = len == 0;
        boolean isRoot = len == 1
                && File.separatorChar == input.charAt(0);
        if (!isEmpty && !isRoot) {
            int startIndex = len - 1;
            for (int i = len - 1; i >= 0; --i) {
                char c = input.charAt(i);
                if (c == File.separatorChar && i != len - 1) {
                    startIndex = i;
                    break;
                }
            }

            if (startIndex == len - 1) {
                startIndex = 0;
            }
            return input.delete(startIndex, len);
        }

        return input;
    }

    /**
     * 把当前path追加到src之后，并以结果作为当前path.
     *
     * @param src
     * @return
     */
    private FilePath assignFrom(FilePath src) {
        src.append(this);
        this.path = src.path;
        this.trailingSeparator = src.trailingSeparator;
        return this;
    }

    /**
     * 追加path
     *
     * @param subpath
     * @return
     */
    private FilePath appendPath(StringBuilder subpath) {
        // A separator is inserted unless one is already on either side of the join. An empty path
        // given "a" therefore becomes "/a", with a leading separator.
        if (subpath != null && subpath.length() != 0) {
            if (!trailingSeparator) {
                if (subpath.charAt(0) != File.separatorChar) {
                    path.append(File.separator);
                }
            }
            path.append(subpath);
            normalize();
        }
        return this;
    }

    /**
     * 规范化path,
     * <p/>
     * 连续的分隔符视为一个 <br>
     * 去除尾部分隔符
     */
    private void normalize() {
        // Scans right to left and keeps a separator only when the character to its right is not
        // also one. Example: "a//b/" becomes "a/b/" and then "a/b", while "/" stays "/".
        int end = path.length();
        boolean nextSeparator = true;
        for (int i = end - 1; i >= 0; --i) {
            char next = path.charAt(i);
            if (next == File.separatorChar && nextSeparator) {
                nextSeparator = false;
            } else if (next == File.separatorChar) {
                path.deleteCharAt(i);
            } else {
                nextSeparator = true;
            }
        }
        trailingSeparator = endsWithSeparator(path);
        if (trailingSeparator && path.length() > 1) {
            path.deleteCharAt(path.length() - 1);
            trailingSeparator = false;
        }
    }

    public FilePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.path.append(path);
            normalize();
        }
    }

    public FilePath(FilePath filepath) {
        path.append(filepath.path);
        trailingSeparator = filepath.trailingSeparator;
    }

    private FilePath trimTrailing() {
        removeLastSegment(path);
        return this;
    }

    // 路径相关方法
    /**
     * 清空当前path
     *
     * @return 返回清空后的当前对象
     */
    public FilePath clear() {
        if (path.length() > 0) {
            path.delete(0, path.length());
            trailingSeparator = false;
        }
        return this;
    }

    /**
     * 追加相对路径
     *
     * @param partPath
     * @return
     */
    public FilePath append(FilePath partPath) {
        return appendPath(partPath.path);
    }

    /**
     * 相对路径赋值
     *
     * @param filepath 相对路径
     * @return
     */
    public FilePath setPath(String filepath) {
        // The cleared path is empty, so the new path gets a leading separator: setPath("a") yields
        // "/a".
        clear();
        append(filepath);
        normalize();
        return this;
    }

    /**
     * 把当前路径追加到partPath之后
     *
     * @param partPath 前置路径
     * @return 返回原来的对象
     */
    public FilePath prepend(FilePath partPath) {
        // Copies partPath first so the argument stays unchanged. With this as "b" and partPath
        // "/a", the result is "/a/b".
        return assignFrom(new FilePath(partPath));
    }

    /**
     * 路径后追加路径
     *
     * @param filepath 相对路径
     * @return 返回原来的对象
     */
    public FilePath append(String filepath) {
        // filepath must not be null, since building a StringBuilder from null throws.
        if (raw == null) {
            raw = new StringBuilder(filepath);
        } else {
            raw.delete(0, raw.length()).append(filepath);
        }

        return appendPath(new StringBuilder(filepath));
    }

    /**
     * 去掉路径的最后一段，得到所在文件夹路径
     *
     * @return 所在文件夹路径
     */
    public String resolve() {
        // Works on a copy, so this path stays as it is; "/a/b" gives "/a".
        if (path.length() == 0) {
            return "";
        }
        return removeLastSegment(new StringBuilder(path)).toString();
    }

    /**
     * 复制当前路径并去掉最后一段
     */
    public FilePath copy() {
        return new FilePath(this).trimTrailing();
    }

    /**
     * The given subpath becomes the leading part: on a path "a", join("x") leaves this as "x/a".
     */
    public FilePath join(String subpath) {
        return assignFrom(new FilePath(subpath));
    }

    // 对象相关方法
    @Override
    public boolean equals(Object o) {
        // Compares string forms, so a FilePath equals a String with the same text, and other types
        // never match.
        boolean result = false;
        if (o != null) {
            if (o instanceof String) {
                result = this.toString().equals(o);
            } else if (o instanceof FilePath) {
                result = this.toString().equals(((FilePath) o).toString());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return path.toString();
    }

}
