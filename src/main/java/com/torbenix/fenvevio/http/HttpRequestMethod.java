/*
 * Three verbs whose enum names are upper case, so name() yields GET, POST or PUT.
 */
package com.torbenix.fenvevio.http;

/**
 * HTTP verbs; toString gives the verb as HttpURLConnection takes it.
 */
public enum HttpRequestMethod {
    GET, POST, PUT
}
