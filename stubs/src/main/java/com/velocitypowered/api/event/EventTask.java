// Stand-in for the Velocity API, which is not served: a task that a handler returns, which the
// stand-in runs before the next handler and before the event's result is read.
package com.velocitypowered.api.event;

public interface EventTask extends Runnable {
    static EventTask async(Runnable task) {
        return task::run;
    }
}
