/*
 * Holds a mutable path string built from segments joined with File.separator and kept normalized:
 * repeated separators collapse and a trailing one is dropped unless the path is just the root.
 * Appending runs through appendBuilder, which inserts one separator and then normalizes. join and
 * prependText build a new FilePath, append this one onto it and take over its buffer. Most
 * mutators return this for chaining, while getParent and getParentPath work on copies. Equality
 * and hashing use the string form, and equals also accepts a plain String.
 */
package cn.dallevan.base.file;

import android.text.TextUtils;

import java.io.File;

public class FilePath {
	protected StringBuilder path = new StringBuilder();
	private StringBuilder rawPath = new StringBuilder();
	/**
	 * After normalize this is true only when the path is the lone separator.
	 */
	private boolean trailingSeparator = false;
	
	public FilePath(String path) {
		if (!TextUtils.isEmpty(path)) {
			this.path.append(path);
			normalize();
		}
	}
	
	/**
	 * Copies the text into this object's own builder, so later changes to either path leave the
	 * other unchanged.
	 */
	public FilePath(FilePath p) {
		path.append(p.path);
		trailingSeparator = p.trailingSeparator;
	}
	
	private boolean endsWithSeparator(StringBuilder builder) {
		return builder.length() > 0 && builder.length() - 1 == builder.lastIndexOf(File.separator);
	}
	
	private StringBuilder removeLastSegment(StringBuilder builder) {
		int len = builder.length();
		// An empty path and the lone root have no parent segment and are returned unchanged.
		if (len == 0 || ((len == 1) && (File.separatorChar == builder.charAt(0)))) {
			return builder;
		}
		// Deletes from the last separator that is not the final character; "/a/b" becomes "/a",
		// "a" has no such separator and becomes empty, and "/a" also becomes empty.
		int max = len - 1;
		for (int i = len - 1; i >= 0; --i) {
			if ((builder.charAt(i) == File.separatorChar) && (i != len - 1)) {
				max = i;
				break;
			}
		}
		if (max == len - 1)
			max = 0;
		builder.delete(max, len);
		return builder;
	}
	
	// Puts the given path in front of this one.
	private FilePath assign(FilePath path) {
		// This mutates the argument, so callers pass a fresh FilePath; this object then takes over
		// the argument's builder.
		path.appendPath(this);
		this.path = path.path;
		this.trailingSeparator = path.trailingSeparator;
		return this;
	}
	
	private FilePath appendBuilder(StringBuilder b) {
		if (b == null || b.length() == 0)
			return this;
		// A separator is added only between two non-empty sides that both lack one. Any
		// duplicates are collapsed by normalize.
		if ((path.length() > 0) && (!trailingSeparator) && (b.charAt(0) != File.separatorChar))
			path.append(File.separator);
		path.append(b);
		normalize();
		return this;
	}
	
	// Collapses repeated separators and drops a trailing one unless the path is the root.
	private void normalize() {
		int len = path.length();
		boolean addSeparator = true;
		// Scanning from the end keeps one separator per run and deletes the rest, so "a//b///"
		// becomes "a/b/", and the step below turns that into "a/b".
		for (int i = len - 1; i >= 0; --i) {
			char c = path.charAt(i);
			if ((c == File.separatorChar) && addSeparator) {
				addSeparator = false;
			}
			else if (c == File.separatorChar) {
				path.deleteCharAt(i);
			}
			else {
				addSeparator = true;
			}
		}
		trailingSeparator = endsWithSeparator(path);
		// Keeps a lone "/" so the root is not emptied.
		if (trailingSeparator && path.length() > 1) {
			path.deleteCharAt(path.length() - 1);
			trailingSeparator = false;
		}
	}
	
	private FilePath toParent() {
		path = removeLastSegment(path);
		return this;
	}
	
	public FilePath appendPath(FilePath p) {
		return appendBuilder(p.path);
	}
	
	public FilePath join(FilePath p) {
		return assign(new FilePath(p));
	}
	
	public FilePath appendText(String path) {
		if (rawPath == null) {
			rawPath = new StringBuilder(path);
		}
		else {
			rawPath.delete(0, rawPath.length()).append(path);
		}
		return appendBuilder(new StringBuilder(path));
	}
	
	public String getParentPath() {
		// Works on a copy, so this path is unchanged; "/a/b" gives "/a".
		return (path.length() == 0) ? "" : removeLastSegment(new StringBuilder(path)).toString();
	}
	
	public FilePath getParent() {
		return new FilePath(this).toParent();
	}
	
	/**
	 * For a path "x/y", prependText("/root") gives "/root/x/y".
	 */
	public FilePath prependText(String path) {
		return assign(new FilePath(path));
	}
	
	public FilePath clear() {
		if (path.length() > 0) {
			int len = path.length();
			path.delete(0, len);
			trailingSeparator = false;
		}
		return this;
	}
	
	public FilePath setPath(String path) {
		this.clear();
		// The path is empty after clear, so no separator is put in front of the new text.
		this.appendText(path);
		this.normalize();
		return this;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		
		// Compares against the normalized form, so the String "a//b" does not equal a FilePath
		// built from "a//b", whose text is "a/b".
		if (o instanceof String) {
			return this.toString().equals(o);
		}
		if (o instanceof FilePath) {
			return this.toString().equals(((FilePath)o).toString());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		return path.toString();
	}
}
