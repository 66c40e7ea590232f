package cn.dallevan.base.task;

import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.taskpool.FileTaskPool;
import cn.dallevan.base.utils.Check;

import java.io.InputStream;

/**
 * <pre>
 * 在线程池中执行
 * 1.从{@link InputStreamable#toInputStream()}中拿到数据流
 * 2.解析数据流 {@link #parse(InputStream)}
 * 3.解析完成后回调的人{@link Task.Callback}
 *
 *
 */
public abstract class StreamTask <Result> extends Task {

    private InputStreamable source;

    public StreamTask(InputStreamable source, Callback<Result> callback) {
        super(callback);
        Check.d(source != null);
        this.source = source;
    }

    /**
     * process decode stream,return the data Result of stream source
     * @param source
     * @return
     */
    protected abstract Result parse(InputStream source);

    /**
     * judge result is success status
     * @param result
     * @return true : success , false: otherwise
     */
    protected boolean isSuccess(Result result) {
        return result != null;
    }

    /**
     * Runs on the file pool thread. An exception from opening or parsing is caught and printed.
     * The finally block still closes the stream and delivers, so the callback fires exactly once.
     * The result is null unless parse() returned.
     */
    protected void process() {
        Result result = null;
        InputStream inputStream = null;
        try {
            inputStream = source.toInputStream();
            result = parse(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly
            StreamUtil.close(inputStream);
            deliver(result);
        }
    }

    /**
     * With a null callback the result is dropped.
     */
    protected void deliver(Result result) {
        Callback cb = getCallback();
        if (cb != null) {
            if (isSuccess(result)) {
                cb.onSuccess(result);
            } else {
                cb.onFailed(result);
            }
        }
    }
    /**
     * run() only enqueues the work. Parsing happens on FileTaskPool's single thread, so
     * StreamTasks are parsed one at a time in submission order. If that pool is shut down, the
     * work is dropped and no callback fires.
     */
    @Override
    public void run() {
        FileTaskPool.execute(new Runnable() {
            @Override
            public void run() {
                process();
            }
        });
    }

}
