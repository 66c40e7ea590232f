/*
 * Lets a source expose its content as an InputStream for a reader to consume.
 */
package cn.dallevan.base.stream;

import java.io.InputStream;

/**
 * Something that can be read as a stream.
 */
public interface InputStreamable {
    InputStream toInputStream();
}
