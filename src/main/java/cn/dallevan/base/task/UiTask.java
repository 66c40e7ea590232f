/*
 * Posts its work to the UI thread through UIHandler. run passes the current callback to
 * runWithCallback, while postExecute calls executeInUi with no callback.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.utils.UIHandler;

public abstract class UiTask extends Task {


    public UiTask(Callback callback) {
        super(callback);
    }

    /**
     * runs on the UI thread with this task's callback
     */
    protected abstract void runWithCallback(Callback callback);

    public void postExecute() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                executeInUi();
            }
        });
    }

    protected abstract void executeInUi();

    @Override
    public void run() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read on the UI thread when the post runs, not at the moment
                // run() is called.
                runWithCallback(getCallback());
            }
        });
    }
}
