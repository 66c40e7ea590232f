/*
 * Turns the business, error and crash records handed to it as LogHelper's collector into
 * AcLogFacade items, and drives the log store's lifecycle. init must run first, because it opens
 * the store that the item builders write to. exit then persists and uploads what is held, and
 * shuts the store down.
 */
package cn.dallevan.stat;

import android.content.Context;

import cn.dallevan.aclog.aclog.StatService;
import cn.dallevan.stat.aclog.AcLogFacade;
import cn.dallevan.base.log.ILogCollector;
import cn.dallevan.base.log.LogHelper;

import java.util.Map;

public class StatLogger implements ILogCollector {
	private static final String STAT_PREFIX = "stat#";

	/**
	 * Holder is loaded only on the first getInstance call, so the one instance is built lazily and
	 * only once, without locking.
	 */
	private static class Holder {
		private static StatLogger instance = new StatLogger();
	}
	
	private StatLogger() {
	}
	
	public static StatLogger getInstance() {
		return Holder.instance;
	}
	
	/**
	 * Opens the stat log and makes this the collector of LogHelper's records.
	 */
	public void init(Context context) {
		AcLogFacade.init(context);
		LogHelper.setLogCollector(this);
	}
	
	@Override
	public void cache(int bizId, int bizType, int respCode, int result,
			Map<String, String> extraParams) {
		// Writes the same fields as stat, but leaves out addLt.
		AcLogFacade.createItem("dallevan_stat")
			.add("bizId", String.valueOf(bizId))
			.add("bizType", String.valueOf(bizType))
			.add("bizResult", String.valueOf(result))
			.add("bizRespCode", String.valueOf(respCode))
			.add(extraParams)
			.commit();
	}

	@Override
	@Deprecated
	public void crash(String content, String className, String methodName) {
		// Unlike the other record kinds, this one ends with upload instead of commit.
		AcLogFacade.createItem("dallevan_crash")
			.add("clazz", className)
			.add("method", methodName)
			.add("content", content)
			.addLt()
			.upload();
	}
	
	@Override
	public void error(String content, String className, String methodName) {
		AcLogFacade.createItem("dallevan_error")
			.add("clazz", className)
			.add("method", methodName)
			.add("content", content)
			.commit();
	}
	
	@Override
	public void exit() {
		// Pending records are persisted before the upload with limit 1 runs, and both happen
		// before the store is closed below.
		AcLogFacade.persist();
		AcLogFacade.upload(1);
		// the timers stop before the store closes, so no flush reaches a closed database
		StatService.stopStat();
		AcLogFacade.close();
	}

	@Override
	public void stat(int bizId, int bizType, int respCode, int result,
			Map<String, String> extraParams) {
		AcLogFacade.createItem("dallevan_stat")
		.add("bizId", String.valueOf(bizId))
		.add("bizType", String.valueOf(bizType))
		.add("bizResult", String.valueOf(result))
		.add("bizRespCode", String.valueOf(respCode))
		.add(extraParams)
		.addLt()
		.commit();
	}
}
