/*
 * Runs a list of tasks one after another, starting each only after the previous one reports back.
 * Before each task runs, ChainCallback installs itself as that task's callback, forwards the
 * result to the task's own callback, then starts the next task through run(). When the list is
 * empty, the outer callback gets onSuccess(null). A failure of a task marked by stopWhenFailed, or
 * an external cancel, drops the remaining tasks and gives onFailed(null). Either outcome clears
 * the callbacks, so later completions do not reach the outer callback again.
 */
package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序执行任务。全部任务执行完后回调onSuccess；
 * 被cancel或被stopWhenFailed标记的任务失败时回调onFailed。
 */
public class SequentialTask extends Task {

    /**
     * One shared instance serves each child task in turn; attach points it at the task about to
     * run.
     */
    private final ChainCallback chainCallback = new ChainCallback();

    /**
     * This is the builder's own list. run consumes it from the front, so remainingCount shrinks as
     * tasks start.
     */
    private List<Task> pending;

    /**
     * Set once every task has been consumed. After that, cancel and the chain's continuation do
     * nothing.
     */
    private boolean finished;

    private SequentialTask(List<Task> tasks, Callback callback) {
        super(callback);
        this.pending = tasks;
    }

    /**
     * Synchronized with cancel so a clear cannot interleave with the removal. Returns null when
     * nothing is left, which run treats as completion.
     */
    private synchronized Task pollNext() {
        return !pending.isEmpty() ? pending.remove(0) : null;
    }

    private void runNext() {
        run();
    }

    private void clearCallbacks() {
        setCallback(null);
        chainCallback.reset();
    }

    public int remainingCount() {
        return pending.size();
    }

    /**
     * Once an outcome has been delivered the callback is null, so a repeated cancel does not
     * notify again. A task already running is not stopped. Its later result is not forwarded to
     * its own callback, and the following run finds the list empty and finishes silently.
     */
    public synchronized void cancel() {
        if (!finished) {
            pending.clear();
            if (getCallback() != null) {
                getCallback().onFailed(null);
                clearCallbacks();
            }
        }
    }

    @Override
    public void run() {
        Task nextTask = pollNext();

        if (nextTask != null) {
            // Must come before run(). A task that completes synchronously would otherwise report
            // only to its own callback, and the chain would never continue.
            chainCallback.attach(nextTask);
            nextTask.run();
        } else {
            //all tasks done
            synchronized (this) {
                finished = true;
                if (getCallback() != null) {
                    getCallback().onSuccess(null);
                    clearCallbacks();
                }
            }
        }
    }

    /**
     * Forwards first and continues second, so a child's own callback sees its result before the
     * next task starts.
     */
    private class ChainCallback implements Task.Callback<Object> {
        private Task current;

        private Task.Callback originalCallback;

        private void reset() {
            originalCallback = null;
            current = null;
        }

        public void attach(Task task) {
            this.current = task;
            originalCallback = current.getCallback();
            current.setCallback(this);
        }

        @Override
        public void onFailed(Object t) {
            if (originalCallback != null) {
                originalCallback.onFailed(t);
            }
            if (!finished) {
                // Only a marked FlaggedTask stops the chain. Any other failure simply moves on to
                // the next task.
                if (current instanceof FlaggedTask) {
                    if (((FlaggedTask) current).isMarked()) {
                        cancel();
                        return;
                    }
                }
                runNext();
            }
        }

        @Override
        public void onSuccess(Object t) {
            if (originalCallback != null) {
                originalCallback.onSuccess(t);
            }
            if (!finished) {
                runNext();
            }
        }
    }

    public static class Builder {

        private List<Task> tasks = new ArrayList<Task>();

        private Task lastTask;

        private Task.Callback callback;

        /**
         * Wraps the most recently appended task and replaces it in place. Because lastTask is
         * cleared, calling this twice in a row, or before any append, throws.
         */
        public SequentialTask.Builder stopWhenFailed() {
            if (lastTask == null) {
                throw new IllegalAccessError("Must call append() before stopWhenFailed method.");
            }
            FlaggedTask flaggedTask = new FlaggedTask(lastTask);
            flaggedTask.mark();
            int index = tasks.size() - 1;
            tasks.set(index, flaggedTask);
            lastTask = null;
            return this;
        }

        public SequentialTask.Builder setCallback(Task.Callback callback) {
            this.callback = callback;
            return this;
        }

        public SequentialTask.Builder append(Task task) {
            // Rejects a task equal to one already added.
            if (tasks.contains(task)) {
                throw new IllegalArgumentException("Do not append the same task.");
            }
            lastTask = task;
            tasks.add(lastTask);
            return this;
        }

        /**
         * Hands the list to the new task and starts a fresh one, so later appends cannot change a
         * built sequence.
         */
        public SequentialTask build() {
            if (tasks.isEmpty()) {
                throw new IllegalAccessError("Must call append() before build method.");
            }
            SequentialTask sequentialTask = new SequentialTask(tasks, callback);
            tasks = new ArrayList<Task>();
            lastTask = null;
            return sequentialTask;
        }
    }

    private static class FlaggedTask extends TaskWrapper {

        private boolean marked;

        private FlaggedTask(Task task) {
            super(task);
        }

        void mark() {
            this.marked = true;
        }

        boolean isMarked() {
            return marked;
        }
    }

}
