/*
 * Represents a file on local storage, addressed by a FilePath, with input, output and append
 * streams plus delete, rename and existence checks delegated to FileUtil and StreamUtil. Each
 * stream method returns null instead of throwing on failure. Output streams first make sure the
 * parent folder exists, so writing to a new nested path works. rename replaces the held path only
 * after the move succeeds.
 */
package cn.dallevan.base.file;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.OutputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFile implements InputStreamable, OutputStreamable {
	protected FilePath path;
	
	public LocalFile(FilePath path) {
		this.path = path;
		Check.d(this.path != null);
	}
	
	private OutputStream openOutputStream(boolean append) {
		OutputStream stream;
		// If the parent folder cannot be made, no open is attempted and null is returned.
		if (!FileUtil.ensureFolder(path.getParentPath())) {
			LogHelper.w("Create OutputStream of " + path + " failed, because of ensuring folder.");
			stream = null;
		} else {
			stream = null;
			try {
				stream = StreamUtil.createOutputStream(path.toString(), append);
			} catch (Throwable err) {
				LogHelper.w("Create OutputStream of " + path + " failed.");
			}
		}
		return stream;
	}
	
	public void delete() {
		FileUtil.deleteIfExist(path);
	}
	
	public boolean rename(FilePath newPath) {
		return (newPath == null) ? false : this.rename(newPath.toString());
	}
	
	public boolean rename(String newPath) {
		if (newPath != null) {
			// Compares the normalized current path with the raw string, so an identical path
			// counts as already renamed.
			if (path.equals(newPath)) return true;
			// The copy is cleared, so newPath replaces the whole path rather than being added to
			// it, and it comes out normalized; this.path itself is not touched until the move
			// succeeds.
			FilePath fullNewPath = new FilePath(path).clear().appendText(newPath);
			if (FileUtil.ensureFolder(fullNewPath.getParentPath())
					&& new File(path.toString()).renameTo(new File(fullNewPath.toString()))) {
				path = fullNewPath;
				return true;
			}
		}
		return false;
	}
	
	public boolean exists() {
		return FileUtil.exist(path);
	}
	
	public FilePath getPath() {
		return path;
	}
	
	public File toFile() {
		return (path == null) ? null : new File(path.toString());
	}
	
	@Override
	public OutputStream toAppendOutputStream() {
		return this.openOutputStream(true);
	}
	
	@Override
	public InputStream toInputStream() {
		InputStream stream;
		// A missing file yields null without trying to open it.
		if (!this.exists()) {
			stream = null;
		} else {
			try {
				stream = StreamUtil.createInputStream(path.toString());
			} catch (Throwable err) {
				stream = null;
				LogHelper.w("File " + path + " doesn't exist.");
			}
		}
		return stream;
	}
	
	@Override
	public OutputStream toOutputStream() {
		return this.openOutputStream(false);
	}
	
	@Override
	public String toString() {
		return path.toString();
	}
}
