// Stand-in for the Velocity API, which is not served: tasks run after their real delay.
package com.velocitypowered.api.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Scheduler {
    private final ScheduledExecutorService timer;

    public Scheduler(ScheduledExecutorService timer) { this.timer = timer; }

    /**
     * Ignores the plugin, which Velocity's scheduler checks and ties the task to.
     */
    public TaskBuilder buildTask(Object plugin, Runnable task) { return new TaskBuilder(task); }

    public final class TaskBuilder {
        private final Runnable task;
        private long delay;
        private TimeUnit unit = TimeUnit.SECONDS;

        private TaskBuilder(Runnable task) { this.task = task; }

        public TaskBuilder delay(long time, TimeUnit unit) {
            this.delay = time;
            this.unit = unit;
            return this;
        }

        public ScheduledFuture<?> schedule() { return timer.schedule(task, delay, unit); }
    }
}
