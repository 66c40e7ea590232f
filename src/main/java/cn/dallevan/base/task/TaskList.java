/*
 * Runs each task in list order on the calling thread, without waiting for any task to report back.
 * It has no callback of its own.
 */
package cn.dallevan.base.task;

import java.util.ArrayList;
import java.util.List;

public class TaskList extends Task {

    private List<Task> tasks;

    public TaskList(List<Task> tasks) {
        super(null);
        this.tasks = tasks;
    }

    @Override
    public void run() {
        for (Task task : tasks) {
            task.run();
        }
    }

    public static class Builder {
        private List<Task> tasks = new ArrayList<Task>();

        private Task lastTask;

        /**
         * Rejects a task equal to one already added. build hands over this same list, so appends
         * made after build also change the built TaskList.
         */
        public Builder append(Task task) {
            if (tasks.contains(task)) {
                throw new IllegalArgumentException("Do not append the same task.");
            }
            lastTask = task;
            tasks.add(lastTask);
            return this;
        }


        public TaskList build() {
            return new TaskList(tasks);
        }
    }
}
