/*
 * Runs one background action and hands its result to an optional UI-thread action. start submits
 * the background action through TaskExecutor.submitTask on the thread type set by
 * setRunWithBackground, or IO when none is set. It stores the result in a field, then posts
 * onResult to the UI thread. cancel acts on the stored future. TaskExecuteJobBuilder assembles a
 * job from the three settings, and start reads the actions when it is called, so they must be set
 * before then.
 */
package cn.dallevan.base.thread;

import cn.dallevan.base.thread.task.NGRunnable;
import cn.dallevan.base.thread.task.NGRunnableEnum;

import java.util.concurrent.FutureTask;

/**
 * TaskExecutorJob 执行任务的封装与调用
 */
public class TaskExecutorJob<JobResult> {
    private AsyncAction actionInBackground;

    private AsyncResultAction actionOnMainThread;

    /**
     * Written on the background thread and read by the UI runnable that is posted afterwards.
     */
    private JobResult result;

    /**
     * A null value means IO; start fills it in when it runs.
     */
    private NGRunnableEnum mRunnableEnum;

    /**
     * Set only by start, so cancel does nothing before start has submitted work.
     */
    private FutureTask asyncFutureTask;

    public AsyncAction getActionInBackground() {
        return actionInBackground;
    }

    public AsyncResultAction getActionOnResult() {
        return actionOnMainThread;
    }

    public void setActionInBackground(AsyncAction actionInBackground) {
        this.actionInBackground = actionInBackground;
    }

    public void setActionOnResult(AsyncResultAction actionOnMainThread) {
        this.actionOnMainThread = actionOnMainThread;
    }
    public void setRunWithBackground(NGRunnableEnum runnableEnum) {
        this.mRunnableEnum = runnableEnum;
    }

    /**
     * Skipped entirely when no result action is set, so nothing is posted to the UI thread.
     */
    private void onResult() {
        if (actionOnMainThread != null) {
            TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                @Override
                public void run() {
                    actionOnMainThread.onResult(result);
                }
            });
        }
    }

    public void start() {
        // Without a background action, start submits nothing and no result action ever runs.
        if (actionInBackground != null ) {
            if (mRunnableEnum == null) {
                mRunnableEnum = NGRunnableEnum.IO;
            }
            asyncFutureTask = TaskExecutor.submitTask(new NGRunnable(mRunnableEnum) {
                @Override
                public void run() {
                    // onResult runs only if executeJob returns normally; an exception ends the run
                    // with no UI call.
                    result = (JobResult) actionInBackground.executeJob();
                    onResult();
                }
            });
        }
    }



    //结果运行在UI线程上
    public interface AsyncResultAction<JobResult> {
        void onResult(JobResult result);
    }

    //任务运行在后台 例如：IO线程等
    public interface AsyncAction<JobResult> {
        JobResult executeJob();
    }

    //在后台执行
    public interface OnBackgroundJob {
        void doOnBackground();
    }

    // 在UI线程执行
    public interface OnMainThreadJob {
        void doInUIThread();
    }

    public void cancel() {
        if (actionInBackground != null && asyncFutureTask != null) {
            try {
                // Passing true also interrupts a running job. Whether the job stops depends on
                // executeJob reacting to the interrupt, and a job that still returns will post its
                // result.
                asyncFutureTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class TaskExecuteJobBuilder<JobResult> {
        private AsyncAction<JobResult> asyncAction;

        private AsyncResultAction asyncResultAction;
        private NGRunnableEnum runnableEnum;

        public TaskExecuteJobBuilder<JobResult> doInBackground(
                AsyncAction<JobResult> asyncAction) {
            this.asyncAction = asyncAction;
            return this;
        }

        public TaskExecuteJobBuilder<JobResult> doWhenFinished(
                AsyncResultAction<JobResult> asyncResultAction) {
            this.asyncResultAction = asyncResultAction;
            return this;
        }

        public TaskExecuteJobBuilder<JobResult> runWithBackground(
                NGRunnableEnum runnableEnum) {
            this.runnableEnum = runnableEnum;
            return this;
        }

        /**
         * Each call makes a new job from the builder's current settings, so one builder can
         * produce several jobs.
         */
        public TaskExecutorJob<JobResult> create() {
            TaskExecutorJob<JobResult> taskExecuteJob = new TaskExecutorJob<>();
            taskExecuteJob.setActionInBackground(asyncAction);
            taskExecuteJob.setActionOnResult(asyncResultAction);
            taskExecuteJob.setRunWithBackground(runnableEnum);
            return taskExecuteJob;
        }
    }

}
