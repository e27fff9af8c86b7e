// Stand-in for the Velocity API, which is not served: registers listeners and fires events to
// their @Subscribe methods in PostOrder, handing the event back when they are done.
package com.velocitypowered.api.event;

import standin.Handlers;

public class EventManager {
    private final Handlers handlers = new Handlers(Subscribe.class, m -> m.getAnnotation(Subscribe.class).order());

    public void register(Object plugin, Object listener) { handlers.register(listener); }

    public <E> E fire(E event) { return handlers.call(event); }
}
