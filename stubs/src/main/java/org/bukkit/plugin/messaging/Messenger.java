// Stand-in for the Bukkit API, which is not served: the plugin channels of the one plugin loaded.
package org.bukkit.plugin.messaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {
    private final Map<String, PluginMessageListener> incoming = new ConcurrentHashMap<>();
    private final Set<String> outgoing = ConcurrentHashMap.newKeySet();

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) { incoming.put(channel, listener); }
    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) { outgoing.add(channel); }
    public void unregisterIncomingPluginChannel(JavaPlugin plugin) { incoming.clear(); }
    public void unregisterOutgoingPluginChannel(JavaPlugin plugin) { outgoing.clear(); }
    public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) { return outgoing.contains(channel); }

    /** A message from the proxy reaches only a listener registered on its channel. */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        PluginMessageListener listener = incoming.get(channel);
        if (listener != null) listener.onPluginMessageReceived(channel, source, message);
    }
}
