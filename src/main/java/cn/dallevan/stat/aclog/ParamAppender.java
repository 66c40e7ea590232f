/*
 * Supplies extra key/value pairs to log records from one map shared by all instances, and lists
 * its keys from a snapshot taken at refresh.
 */
package cn.dallevan.stat.aclog;

import cn.dallevan.aclog.aclog.IAcLogAppender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础统计参数
 */
public class ParamAppender implements IAcLogAppender {
	private static final Map<String, String> params = new ConcurrentHashMap<String, String>();
	private String[] keys = null;

	private void snapshotKeys() {
		// An empty map keeps the earlier snapshot, or null if none was ever taken.
		if(!params.isEmpty()) {
			
			keys = params.keySet().toArray(new String[0]);
		}
	}

	public void refresh() {
		snapshotKeys();
	}

	@Override
	public String[] appenderKeySets() {
		return this.keys;
	}

	@Override
	public String getAppenderValue(String key) {
		return params.get(key);
	}
	
	
}
