// Stand-in for the Bukkit API, which is not served: registers listeners and fires events to their
// @EventHandler methods in priority order.
package org.bukkit.plugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Handlers;

public class PluginManager {
    private final Handlers handlers = new Handlers(EventHandler.class, m -> m.getAnnotation(EventHandler.class).priority());

    public void registerEvents(Listener listener, JavaPlugin plugin) { handlers.register(listener); }

    public <T> T callEvent(T event) { return handlers.call(event); }
}
