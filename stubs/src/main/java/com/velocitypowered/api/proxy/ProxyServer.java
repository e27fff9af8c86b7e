// Stand-in for the Velocity API, which is not served: the proxy as LoginMe and
// standin.VelocityHost use it.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.scheduler.Scheduler;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Velocity's ProxyServer is an interface handed to the plugin, while this is a class that owns its
 * managers and a public map of players.
 */
public class ProxyServer {
    /** The players online, kept by the stand-in proxy. */
    public final Map<UUID, Player> players = new ConcurrentHashMap<>();
    private final EventManager eventManager = new EventManager();
    private final CommandManager commandManager = new CommandManager();
    private final ChannelRegistrar channelRegistrar = new ChannelRegistrar();
    private final Scheduler scheduler;

    public ProxyServer(ScheduledExecutorService timer) { this.scheduler = new Scheduler(timer); }

    public EventManager getEventManager() { return eventManager; }
    public CommandManager getCommandManager() { return commandManager; }
    public ChannelRegistrar getChannelRegistrar() { return channelRegistrar; }
    public Scheduler getScheduler() { return scheduler; }
    public Optional<Player> getPlayer(UUID id) { return Optional.ofNullable(players.get(id)); }

    /** The player leaves: DisconnectEvent, once. */
    public void remove(Player player) {
        if (players.remove(player.getUniqueId()) != null) eventManager.fire(new DisconnectEvent(player));
    }
}
