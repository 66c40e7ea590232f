/*
 * LogHelper calls stat for committed business points and exit when the SDK exits; both are skipped
 * when no collector is registered.
 */
package cn.dallevan.base.log;

import java.util.Map;

/**
 * Receives the records that LogHelper collects: business stats, crashes, errors, and the exit
 * signal that flushes them.
 */
public interface ILogCollector {
    void cache(int bizId, int bizType, int respCode, int result, Map<String, String> extraParams);

    void stat(int bizId, int bizType, int respCode, int result, Map<String, String> extraParams);

    void crash(String content, String className, String methodName);

    void error(String content, String className, String methodName);

    void exit();
}
