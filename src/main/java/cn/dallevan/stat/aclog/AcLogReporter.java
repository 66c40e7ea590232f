/*
 * Uploads stored log records as one gzip-compressed, Base64-encoded text batch through the
 * "log.collect.commonlog" remote call. The single-string upload wraps its content in a list and
 * passes it to the collection upload. That method flattens each JSON record into a line of
 * key=value fields, appends the common params, and reports the remote result back to the listener.
 */
package cn.dallevan.stat.aclog;

import android.text.TextUtils;
import android.util.Base64;

import cn.dallevan.aclog.aclog.IAcLogReport;
import cn.dallevan.aclog.aclog.IAcLogReportListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.utils.GZIP;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.stat.model.CommonParams;
import cn.dallevan.stat.model.LogRecord;
import cn.dallevan.stat.api.UploadResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class AcLogReporter implements IAcLogReport {
	public AcLogReporter() {
	}
	
	@Override
	public void upload(String logContent, IAcLogReportListener reportListener) {
    	// Empty content or a null listener ends the call with only a warning, and no listener is
    	// told.
    	if(TextUtils.isEmpty(logContent)) {
    		LogHelper.w("data is null!!!");
    		return;
    	}
    	
    	if(null == reportListener) {
    		LogHelper.w("IAcLogReportListener is null!!!");
    		return;
    	}
    	
    	try {
    		Collection<String> collection = new ArrayList<String>();
    		collection.add(logContent);
    		
    		this.upload(collection, reportListener);
    	} catch(Exception e) {
    		LogHelper.w(e.getMessage());
    		reportListener.onUploadFailed(e);
    	}		
	}

	
	@Override
	public void upload(Collection<String> collection, final IAcLogReportListener reportListener) {
		if(null == collection || collection.isEmpty()) {
			LogHelper.w("collection is empty!");
			
			return;
		}
		
		if(null == reportListener) {
			LogHelper.w("IAcLogReportListener is null!");
			
			return;
		}
		
		try {
			// Until the stored "ft_inited" flag is true, every batch fails at once through the
			// listener and nothing is sent.
			Boolean isSdkReady = PersistStore.getOrDefault("ft_inited", false);
			if(!isSdkReady) {
				LogHelper.w("Sdk not ready upload!");
				
				reportListener.onUploadFailed(new RuntimeException("Sdk not ready upload!"));
				
				return;
			}
			
			final StringBuffer builder = new StringBuffer(1024 * 10);
			LogHelper.d("AcLogReport#upload log count=" + collection.size());
			final Map<String, String> commonParams = CommonParams.getAll();
			for(String json : collection) {
				LogHelper.d("AcLogReport#upload log:", json);
				final JsonObject jo = GsonUtil.toJsonObject(json);
				// Each record becomes one line. For example, {"a":"1","ac_param":{"b":"2"}} with
				// common params {c=3} gives a=1`b=2`c=3` followed by a newline.
				final Iterator<Entry<String, JsonElement>> it = jo.entrySet().iterator();
				while(it.hasNext()) {
					Entry<String, JsonElement> entry = it.next();
					// ac_param 中的字段平铺到同一行
					if("ac_param".equalsIgnoreCase(entry.getKey())) {
						// Values are read with getAsString, so every field here and inside
						// ac_param must be a JSON primitive. Any other value throws, and the catch
						// below fails the whole batch.
						Iterator<Entry<String, JsonElement>> itParam = entry.getValue().getAsJsonObject().entrySet().iterator();
						while(itParam.hasNext()) {
							Entry<String, JsonElement> entryParam = itParam.next();
							builder.append(entryParam.getKey()).append('=').append(entryParam.getValue().getAsString()).append('`');
						}
					} else {
						builder.append(entry.getKey()).append('=').append(entry.getValue().getAsString()).append('`');
					}
				}
				
				Iterator<Entry<String, String>> commItor = commonParams.entrySet().iterator();
				while(commItor.hasNext()) {
					Entry<String, String> entry = commItor.next();
					builder.append(entry.getKey()).append('=').append(entry.getValue()).append('`');
				}
				
				builder.append('\n');
			}
			
			final String finallyLogContent = builder.toString();
			final LogRecord record = new LogRecord();
			record.version = 1;
			
			byte[] zipBuf = GZIP.compressToByte(finallyLogContent);
			// If compression yields nothing, the method logs an error and returns without calling
			// the listener.
			if (null != zipBuf && zipBuf.length >= 1) {
                String data = new String(Base64.encode(zipBuf, Base64.DEFAULT));
                record.compressed = 1;
                record.content = data;
            }else {
                LogHelper.e("上传日志压缩时出错");

				return;
            }
			
			final SDKParams params = new SDKParams();
			params.put("dataStructure", record);
			RemoteObject.request("log.collect.commonlog", UploadResponse.class, params).get(new RemoteObject.GetCallback() {
				// A null or unsuccessful response is failed with the server message when there is
				// one, and otherwise with a network-error message.
				public void apiGet(UploadResponse o) {
					if (null != o && o.success()) {
						reportListener.onUploadSuccess();
					} else {
						if (null != o) {
							reportListener.onUploadFailed(new RuntimeException(o.message()));
						} else {
							reportListener.onUploadFailed(new RuntimeException("上传日志网络出错!"));
						}
					}
				}

				@Override
				public void done(Object o) {
					// done is the callback's entry point, and it casts the result to
					// UploadResponse before handling it.
					apiGet((UploadResponse) o);
				}
				
			});
		} catch(Exception e) {
			LogHelper.w(e.getMessage());
			reportListener.onUploadFailed(e);
		}
	}

}
