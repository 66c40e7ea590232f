package cn.dallevan.stat.api;

import cn.dallevan.base.remote.RemoteResponse;

/**
 * The collector's reply to a log upload.
 */
public class UploadResponse extends RemoteResponse {
}
