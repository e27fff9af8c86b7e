// Stand-in for the Bukkit API, which is not served: the server as LoginMe and standin.BukkitHost use it.
package org.bukkit;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    /** The players online, kept by the stand-in server. */
    public final Map<UUID, Player> players = new ConcurrentHashMap<>();

    public PluginManager getPluginManager() { return pluginManager; }
    public Messenger getMessenger() { return messenger; }
    public Player getPlayer(UUID id) { return players.get(id); }
}
