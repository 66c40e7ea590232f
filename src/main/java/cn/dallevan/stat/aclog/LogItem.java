/*
 * Wraps AcLogItem so that builders can only be made through create within this package; its
 * overrides just call the superclass.
 */
package cn.dallevan.stat.aclog;

import cn.dallevan.aclog.aclog.AcLog;
import cn.dallevan.aclog.aclog.AcLogItem;

public class LogItem extends AcLogItem {
	private LogItem(AcLog acLog, String accode) {
		super(acLog, accode);
	}
	
	static LogItem create(AcLog acLog, String accode) {
		return new LogItem(acLog, accode);
	}
	
	@Override
	protected String buildUploadContent() {
		return super.buildUploadContent();
	}
	
	@Override
	public void commit() {
		super.commit();
	}
}
