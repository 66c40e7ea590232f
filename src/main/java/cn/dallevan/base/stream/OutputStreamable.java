/*
 * Lets a sink hand out an OutputStream that either starts over or appends after the content it
 * already holds.
 */
package cn.dallevan.base.stream;

import java.io.OutputStream;

/**
 * Something that can be written as a stream, from its start or after what it already holds.
 */
public interface OutputStreamable {
    OutputStream toOutputStream();

    OutputStream toAppendOutputStream();
}
