package cn.melbenex.sdk.event;

/**
 * Names of the XData APIs, each a public static String field annotated with the request class
 * that serves it. This SDK sends its logs through LogUploader and calls no such API yet.
 */
public class DefaultService {
}
